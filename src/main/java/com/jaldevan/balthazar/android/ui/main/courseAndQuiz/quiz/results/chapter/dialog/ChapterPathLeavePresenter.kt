/*
 * Presenter for a dialog shown on leaving a chapter path. It shows the chapter title, loads
 * adaptive recommendations for the chapter's discipline, lets the user switch level groups, and
 * closes the page. Adaptive work goes to adaptiveDelegate, which the class also exposes through
 * Kotlin interface delegation, and the delegate's view is attached and detached together with the
 * presenter's own. onIRTLevelSelected reads the fields that loadData fills, so it does nothing
 * until a result has loaded.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.chapter.dialog

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveSessionNavigationHelper
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointPresenter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ChapterPathLeavePresenter(
        private val adaptiveDelegate: IAdaptiveEntryPointPresenter,
        private val contentDatasource:       ILibraryBookContentDatasource): BaseCoroutinePresenter<ChapterPathLeaveMvp.IView>(), ChapterPathLeaveMvp.IPresenter, IAdaptiveEntryPointPresenter by adaptiveDelegate {

    /**
     * The level group the user is currently viewing. It starts equal to the result's own group and
     * changes with each selection.
     */
    private var currentIRTLevelGroup: AdaptiveIRTLevelGroup? = null
    private var currentAdaptiveResult: AdaptiveResult? = null
    /**
     * The result's own level group. It is kept so a later selection can be compared with it.
     */
    private var defaultIRTLevelGroup: AdaptiveIRTLevelGroup?    = null
    private var chapterCategory: Category?          = null

    private var disciplineCategory: Category? = null

    /**
     * The delegate gets the same view, so its display calls reach this dialog.
     */
    override fun attachView(view: ChapterPathLeaveMvp.IView) {
        super.attachView(view)

        adaptiveDelegate.attachViewToDelegate(view)
    }

    override fun detachView() {
        super.detachView()

        adaptiveDelegate.detachViewFromDelegate()
    }

    override fun loadData(chapterCategory: Category?) {
        AdaptiveSessionNavigationHelper.isClosingActivitiesInAdaptiveSession()
        checkAdaptiveSession()

        this.chapterCategory = chapterCategory

        // A null chapter skips all loading and leaves every adaptive field null.
        if (chapterCategory == null) {
            view?.displayButtonQuit()

            return
        }

        view?.displayChapterTitle(chapterCategory.title ?: "")

        // The discipline and recommendations lookups run on the background dispatcher, and the
        // quit button is shown only after they finish, back on the UI scope.
        uiScope?.launch {
            withContext(dispatcherBackground) {
                disciplineCategory = contentDatasource.getParentDiscipline(chapterCategory)

                // Fall back on the discipline opened earlier in the session
                if (disciplineCategory == null) {
                    disciplineCategory = SharedSessionBundle.getTempDisciplineOpened()
                }
                // If neither lookup yields a discipline, no recommendations are requested and
                // currentAdaptiveResult stays null.
                currentAdaptiveResult = disciplineCategory?.let { adaptiveDelegate.loadAdaptiveRecommendations(it, chapterCategory, AdaptiveRecommendationsOrigin.CHAPTER_PATH_NOT_COMPLETED) }
            }

            // The recommendations open on the member's own level, the default one
            currentAdaptiveResult?.let {
                defaultIRTLevelGroup = it.levelGroup
                currentIRTLevelGroup = it.levelGroup
                view?.displayAdaptiveRecommendations(it.displayMultiLevelsEnabled, it.mapBestRecommendationsByLevel, it.levelGroup,
                        it.getTopBestRecommendationsForLevel(currentIRTLevelGroup).toMutableList(),
                        currentIRTLevelGroup, it.bestEssential, it.bestChallengeRecommended)
            }
            // The quit button appears whether or not a result was loaded.
            view?.displayButtonQuit()
        }
    }

    override fun onIRTLevelSelected(level: AdaptiveIRTLevelGroup) {
        // While the load is still running, or when no discipline was found, a selection is
        // ignored.
        if (currentAdaptiveResult != null) {
            currentIRTLevelGroup = level
            view?.displayAdaptiveRecommendations(currentAdaptiveResult!!.displayMultiLevelsEnabled,
                    currentAdaptiveResult!!.mapBestRecommendationsByLevel,
                    currentAdaptiveResult!!.levelGroup,
                    currentAdaptiveResult!!.getTopBestRecommendationsForLevel(currentIRTLevelGroup).toMutableList(),
                    currentIRTLevelGroup, currentAdaptiveResult!!.bestEssential,
                    currentAdaptiveResult!!.bestChallengeRecommended)


            // The delegate is told of every switch, including a switch back to the default level.
            adaptiveDelegate.onAnotherIRTLevelSelectedByUser(currentAdaptiveResult!!, level)

            // This is an identity comparison with the result's own group object. Switching away
            // and then back to that group fires the viewed event again.
            if (defaultIRTLevelGroup === currentIRTLevelGroup) {
                adaptiveDelegate.trackRecommendationViewedAppEvent(currentIRTLevelGroup!!)
            }
        }
    }

    override fun onQuitButtonClicked() {
        // The delegate is told the page is closing before any navigation state changes.
        adaptiveDelegate.onPageWithAdaptivePausedOrClosed()

        // A null or empty id means no adaptive session is running, so the page simply closes.
        val adaptiveSessionIdBeforeExit = AdaptiveSessionNavigationHelper.getCurrentAdaptiveSessionId(false)

        if (adaptiveSessionIdBeforeExit != null && adaptiveSessionIdBeforeExit.isNotEmpty()) {
            Timber.w("Closing from an Adaptive session : must return to original Chapter page")

            // The session is flagged before closePage, so the navigation that follows can return
            // to the original chapter page.
            AdaptiveSessionNavigationHelper.setAdaptiveSessionToClose()
        }

        view?.closePage()
    }

}
