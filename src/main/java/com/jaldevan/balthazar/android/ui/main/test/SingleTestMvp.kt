/*
 * Defines the contract between the test screen fragment and its presenter. The view exposes
 * rendering and navigation callbacks, while the presenter receives the category through loadData
 * and reacts to the user's button clicks.
 */
package com.jaldevan.balthazar.android.ui.main.test

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface SingleTestMvp {
    interface IView : Mvp.IView {
        fun displayAsNotStarted()
        fun displayAsInProgress()
        fun displayAsFinished()
        fun displayTutorial(category: Category)
        fun openDimensionTestQuizPage(category: Category)
        fun openResultsPage(category: Category)
        fun toggleProgress(show: Boolean)
        fun displayShareAppDialog()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(category: Category)
        fun onStartOrContinueTestClicked()
        fun onResultsButtonClicked()
        fun onResetButtonClicked()
        fun onShareAppClicked()
    }
}
