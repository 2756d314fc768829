/*
 * Presents a single test category. It records a page view in analytics when created and keeps the
 * category passed to loadData. It answers the view's clicks with navigation, sharing or a
 * progression reset. Resets run off the main thread inside a scope tied to a Job that detachView
 * cancels.
 */
package com.jaldevan.balthazar.android.ui.main.test

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SingleTestPresenter(
    private val analyticsManager: IAnalyticsManager,
    private val contentDatasource: ILibraryBookContentDatasource,
    internal val exerciseProgressionsService: ExerciseProgressionsService,
    private val sharedPreferenceUtils: SharedPreferencesUtils
) : BasePresenter<SingleTestMvp.IView>(), SingleTestMvp.IPresenter {

    /**
     * Set only by loadData. The start, results and reset handlers read it, and the first two throw
     * through !! if it is still null.
     */
    internal var category: Category? = null

    /**
     * Runs once per presenter instance, so each new presenter sends its own page event.
     */
    init {
        analyticsManager.sendPage(AnalyticsPage.DIMENSION_TEST)
    }

    override fun loadData(category: Category) {
        this.category = category
    }

    val job = Job()
    val uiScope = CoroutineScope(Dispatchers.Main + job)

    override fun detachView() {
        // Cancelling the job stops a running reset coroutine, so its steps after the IO work never
        // reach a detached view.
        job.cancel()
        super.detachView()
    }

    private fun checkTutorialDisplay() {
        if (!sharedPreferenceUtils.isInstructionsPopupDisplayed()) {
            val instructionsCategory =
                contentDatasource.getFirstCategoryForContentType(ContentType.INSTRUCTIONS)
            if (instructionsCategory != null) {
                view?.displayTutorial(instructionsCategory)
                sharedPreferenceUtils.setInstructionsPopupDisplayed(true)
            }
        }
    }

    override fun onStartOrContinueTestClicked() {
        view?.openDimensionTestQuizPage(category!!)
    }

    override fun onResultsButtonClicked() {
        view?.openResultsPage(category!!)
    }

    override fun onResetButtonClicked() {
        view?.toggleProgress(true)
        // The reset runs on the IO dispatcher. Back on the main thread, the progress indicator is
        // hidden and the view is sent to the quiz page, so the user goes straight into the test
        // again.
        uiScope.launch {
            withContext(Dispatchers.IO) {
                exerciseProgressionsService.resetExercisesProgressionInCategory(category)
            }
            view?.toggleProgress(false)
            onStartOrContinueTestClicked()
        }
    }

    override fun onShareAppClicked() {
        // The share is tagged with the fixed source "app_home" before the dialog is requested.
        AnalyticsUtils.trackShareActionFrom(analyticsManager, "app_home")
        view?.displayShareAppDialog()
    }
}
