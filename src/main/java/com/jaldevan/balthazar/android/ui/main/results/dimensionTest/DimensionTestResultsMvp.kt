/*
 * Defines the contract between the dimension test results screen and its presenter. The view
 * passes loading, page selection, reset, share and empty-state clicks to IPresenter. The presenter
 * then drives the screen through IView: it shows posts or the empty state, navigates, closes the
 * page and shows the share or reset controls.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface DimensionTestResultsMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadCategory(category: Category?, categoryDimensionResults: Category?)
        fun onEmptyViewActionButtonClicked()
        fun onPageSelected(position: Int)
        fun onResetButtonClicked()
        fun onShareGlobalResultsButtonClicked()
    }

    interface IView : Mvp.IView {

        fun setupPosts(posts: List<Post>)
        fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean)
        fun displayAsEmpty(quizStarted: Boolean)
        fun openTestQuizPage(dimensionTestCategory: Category): Any
        fun openVideoReviewPage(videoRecorderCategory: Category)
        fun closePage()
        fun hideResetButton()
        fun displayShareGlobalResultButton()
        fun displayShareGlobalResultsDialog()

    }
}
