/*
 * Defines the contract between the training screen and its presenter. The presenter drives the
 * view through the toolbar and display calls, and the view reports the load request and page
 * changes back.
 */
package com.jaldevan.balthazar.android.ui.main.training

import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

@Deprecated("Merged inside DisciplineListFragment")
interface TrainingMvp {
    interface IView : Mvp.IView {
        fun setupToolbar(title: String?, displayUpArrow: Boolean)
        /**
         * The presenter passes null here when only one subcategory is shown.
         */
        fun setupToolbar(title: String?, displayUpArrow: Boolean, tabLayoutViewPager: ViewPager?)
        fun displayTrainingCategories(trainingCategoryList: List<Category>)
        fun displayExamInstructions()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadCategory(categoryId: String?)
        fun onPageSelected(selectedCategory: Category?)
    }
}
