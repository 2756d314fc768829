/*
 * Loads a category's child posts for the view and looks up the first dimension test category,
 * hiding the start button once the member has finished that test. The start click reuses the
 * stored category, so it opens a quiz only after loadPosts has run and found one.
 */
package com.jaldevan.balthazar.android.ui.main.instructions

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class PagerPostsPresenter(private val contentDatasource: ILibraryBookContentDatasource,
                          private val exerciseProgressionsService: ExerciseProgressionsService): BasePresenter<PagerPostsMvp.IView>(), PagerPostsMvp.IPresenter {

    private var categoryDimensionTest: Category? = null

    override fun loadPosts(category: Category) {
        val posts = contentDatasource.getCategoryPostChildren(category)
        view?.displayPosts(posts)

        categoryDimensionTest = contentDatasource.getFirstCategoryForContentType(ContentType.DIMENSION_TEST)
        categoryDimensionTest?.let {
            // Only a finished progression hides the button; an unfinished one, or a missing test
            // category, leaves it shown.
            val progression = exerciseProgressionsService.getMemberProgressionForCategory(it, null)
            if (progression.isCategoryFinished) {
                view?.hideStartQuizButton()
            }
        }
    }

    override fun onStartButtonClicked(isEmbedded: Boolean) {
        if (isEmbedded) {
            // Closing comes before opening the quiz, so an embedded page dismisses its modal and
            // then navigates.
            view?.close()
        }

        categoryDimensionTest?.let {
            view?.openTestQuiz(it)
        }
    }
}
