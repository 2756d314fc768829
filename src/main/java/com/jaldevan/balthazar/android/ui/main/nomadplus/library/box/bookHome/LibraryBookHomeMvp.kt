/*
 * Contract between the list screen for a library book or category and its presenter. The view asks
 * for data with one of the two load calls. The presenter then drives the view through progress,
 * empty, list and navigation callbacks. IView extends DisciplineListCommonMvp.IView, so
 * implementers also satisfy that shared contract.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.DisciplineListCommonMvp

@Deprecated("use DisciplineListPresenter")
interface LibraryBookHomeMvp {
    interface IView : DisciplineListCommonMvp.IView {
        fun toggleProgress(showProgress: Boolean)
        fun showEmpty()
        /**
         * The display type may be null; the fragment then uses a two-column grid.
         */
        fun displayChildrenList(disciplineList: MutableList<CategoryWithIcon>, displayType: CategoryDisplayType?)
        fun openDisciplinePage(item: CourseDisciplineListItem?)
        fun openCategoryChildrenListPage(category: Category)
        fun openSingleQuizOfDiscipline(item: CourseDisciplineListItem)
        fun openVideoRecorderPage(videoRecorderCategory: Category, tutoPost: Post?)
        fun openVideoRecorderResultsPage(videoRecorderResultCategory: Category, videoRecorderCategory: Category)
    }

    interface IPresenter: Mvp.IPresenter<IView> {
        /**
         * The fragment calls exactly one of these two from onResume, this one only when it has no
         * category.
         */
        fun loadLibraryBookDisciplines(bookId: String)
        fun loadCategoryChildren(category: Category)

        fun getCategoryWarningMessage(category: Category): Int
        fun isCategoryItemEnabled(category: Category): Boolean
        fun onItemClicked(category: Category)
    }
}
