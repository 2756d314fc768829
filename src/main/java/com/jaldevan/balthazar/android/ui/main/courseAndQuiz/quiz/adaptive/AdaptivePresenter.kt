/*
 * Drives an adaptive recommendations screen for a chapter or a quiz. It loads an AdaptiveResult on
 * a background dispatcher, marks its entries with star-path flags, and sends it to the view along
 * with the chosen IRT level group and the score flag. User actions come back through the
 * presenter, which navigates and records app events. The field lastAppEventSentType alternates
 * between ENTER and EXIT so that each "recommendation viewed" event is closed by one click event
 * or one "left without click" event. When a recommended category belongs to a library book that is
 * not downloaded, the presenter starts a foreground synchronization, acts as its callback, and
 * retries the navigation when it completes.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

import android.os.Handler
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveNextCategory
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the synchronization callback so that doStartSynchro can pass this instance in and
 * receive progress, completion and failure for the library book download.
 */
class AdaptivePresenter(
    val contentDatasource: ILibraryBookContentDatasource,
    internal val quizProgressionsService: QuizProgressionsService,
    private val synchronizationService: SynchronizationService,
    private val libraryBookManager: LibraryService,
    private val appEventManager: AppEventsService,
    internal val adaptiveService: IAdaptiveService,
    internal val debugModeManager: DebugModeManager
) : BaseCoroutinePresenter<AdaptiveMvp.IView>(), AdaptiveMvp.IPresenter, ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate(),
    ISynchronizationCallback {

    /**
     * The navigation overrides at the end of the class forward to this instance; members of
     * ViewModelWithCategoryNavigation that are not overridden go to the separate instance built in
     * the class header.
     */
    private val delegate = ViewModelWithCategoryNavigationDelegate()

    /**
     * Replaced by each load or refresh and set to null when the service throws, so every reader
     * must handle null.
     */
    internal var adaptiveResult: AdaptiveResult? = null
    /**
     * Chapter the screen was opened for; it feeds the star-path check, app events and opening a
     * secondary quiz.
     */
    internal var parentCategory: Category? = null
    /**
     * Only passed into app events; falls back to SharedSessionBundle.tempDisciplineOpened when the
     * datasource finds no parent discipline.
     */
    private var disciplineCategory: Category? = null

    //IRT condition
    internal var currentIRTLevelGroup: AdaptiveIRTLevelGroup? = null
    /**
     * Level group chosen by the service for the current result; comparing it with
     * currentIRTLevelGroup tells whether a view or click counts as being on the default tab.
     */
    private var defaultIRTLevelGroup: AdaptiveIRTLevelGroup? = null
    /**
     * Set by the caller on the quiz path and derived from the result on the chapter path.
     */
    internal var displayScore : Boolean = true
    /**
     * Not reassigned in this class; it is forwarded unchanged to every displayAdaptiveResult call.
     */
    internal var suggestBestNextSteps : Boolean = true

    // App events
    private var adaptiveSessionId: String? = null
    /**
     * Null before any event, ENTER after a viewed event, and EXIT after a default-level click or a
     * left-without-click event; it decides which event may be sent next.
     */
    private var lastAppEventSentType: LastAppEventSessionType? = null
    /**
     * When true, onPageClosed sends no left-without-click event; it is cleared whenever a viewed
     * event is attempted and on resume from a recommendation.
     */
    private var recommendationFromDefaultIRTLevelClicked: Boolean = false
    /**
     * Set on the first tab selection and never reset here; reported with click and leave events.
     */
    private var hasClickedOrAnotherIRTLevelTab: Boolean = false

    /**
     * Retry to run once after the next successful synchronization; it is cleared after it runs.
     */
    private var pendingCallbackAfterDownload: (() -> Unit)? = null

    /**
     * QUIZ
     */

    override fun loadDataForQuiz(chapterCategory: Category, quizType: ContentType, displayQuizScore : Boolean) {
        // Must be set before getNextSteps, because the coroutine reads parentCategory for the
        // star-path check.
        parentCategory = chapterCategory
        displayScore = displayQuizScore
        disciplineCategory = contentDatasource.getParentDiscipline(chapterCategory)
        // Chapters with no resolvable discipline reuse the discipline last opened in the session.
        if (disciplineCategory == null) {
            disciplineCategory = SharedSessionBundle.tempDisciplineOpened
        }
        // Only the coroutine launch is guarded here; service errors are caught inside the
        // coroutine itself.
        try {
            getNextSteps(chapterCategory, quizType, null)
        } catch (e: Exception) {
            println("Exception : $e")
        }
    }

    /**
     * Does nothing if uiScope is null; the fetch runs on dispatcherBackground and the fields and
     * view are updated back in uiScope.
     */
    private fun getNextSteps(chapterCategory: Category, quizType: ContentType, previousQuizId: String?) {
        uiScope?.launch {
            adaptiveResult = withContext(dispatcherBackground) {
                try {
                    adaptiveService.getAdaptiveResultForQuiz(
                        chapterCategory,
                        quizType,
                        ContentUtils.isChapterWithStars(parentCategory, quizProgressionsService),
                        debugModeManager.isDebugAdaptiveEnabled(),
                        false)?.also {
                        // Runs on the background dispatcher, so the star-path flags are filled in
                        // before the UI sees the result.
                        completeAdaptiveResult(it)
                    }
                } catch (e: Exception) {
                    // A failed fetch still reaches the view as a null result, and no viewed event
                    // is tracked because tracking needs a non-null result.
                    null
                }
            }
            // Both groups are reset to the service's choice, so a new load discards any earlier
            // tab selection.
            defaultIRTLevelGroup = adaptiveResult?.levelGroup
            currentIRTLevelGroup = adaptiveResult?.levelGroup
            view?.displayAdaptiveResult(adaptiveResult, currentIRTLevelGroup, suggestBestNextSteps, parentCategory, displayScore)
            trackRecommendationViewedAppEvent()
        }
    }

    /**
     * Mutates the result in place. For history entries without a quiz, the flag comes from the
     * entry's own contentId; for quiz entries it comes from the parent chapter, so a quiz under
     * chapter "c1" gets the flag of "c1".
     */
    internal fun completeAdaptiveResult(adaptiveResult: AdaptiveResult) {
        adaptiveResult.getTopBestRecommendationsFromAllLevels().forEach { category ->
            category.isChapterWithStarsPath =
                ContentUtils.isChapterWithStars(category.bestChapter.categoryId, contentDatasource, quizProgressionsService)
        }
        adaptiveResult.sessionHistory.forEach { historyEntry ->
            historyEntry.isChapterWithStarsPath =
                (historyEntry.quiz == null && ContentUtils.isChapterWithStars(historyEntry.contentId, contentDatasource, quizProgressionsService))
                ||
                (historyEntry.quiz != null && ContentUtils.isChapterWithStars(
                    historyEntry.parentChapterCategory.id,
                    contentDatasource,
                    quizProgressionsService
                ))
        }
    }

    /**
     * CHAPTER ADAPTIVE
     */

    override fun loadDataForChapter(chapterCategory: Category, fromOrigin: AdaptiveRecommendationsOrigin) {
        // Same flow as the quiz path, except that displayScore is derived from the loaded result
        // instead of being passed in.
        parentCategory = chapterCategory
        disciplineCategory = contentDatasource.getParentDiscipline(chapterCategory)
        if (disciplineCategory == null) {
            disciplineCategory = SharedSessionBundle.tempDisciplineOpened
        }
        uiScope?.launch {
            adaptiveResult = withContext(dispatcherBackground) {
                try {
                    adaptiveService.getAdaptiveResultForChapter(
                        chapterCategory,
                        ContentUtils.isChapterWithStars(parentCategory, quizProgressionsService),
                        debugModeManager.isDebugAdaptiveEnabled(),
                        false,
                        fromOrigin
                    )?.also {
                        completeAdaptiveResult(it)
                    }
                } catch (e: Exception) {
                    null
                }
            }
            // True only for origin CHAPTER_PATH_COMPLETED or when chapterIRTResult reports
            // chapterCompleted; a null result or a missing chapterCompleted gives false.
            displayScore = AdaptiveRecommendationsOrigin.CHAPTER_PATH_COMPLETED == adaptiveResult?.origin || adaptiveResult?.chapterIRTResult?.chapterCompleted == true
            defaultIRTLevelGroup = adaptiveResult?.levelGroup
            currentIRTLevelGroup = adaptiveResult?.levelGroup
            view?.displayAdaptiveResult(adaptiveResult, currentIRTLevelGroup, suggestBestNextSteps, parentCategory, displayScore)
            trackRecommendationViewedAppEvent()
        }
    }

    /**
     * Ignored until a result has loaded; it redisplays the same result under the chosen group and
     * notifies the service.
     */
    override fun onIRTLevelSelected(level: AdaptiveIRTLevelGroup) {
        adaptiveResult?.let {
            currentIRTLevelGroup = level
            hasClickedOrAnotherIRTLevelTab = true
            view?.displayAdaptiveResult(it, currentIRTLevelGroup, suggestBestNextSteps, parentCategory, displayScore)
            adaptiveService.onAnotherIRTLevelSelectedByUser(it, level)

            // Returning to the default tab tries to track a view, but nothing is sent while the
            // last event is still ENTER, so switching tabs back and forth without leaving sends
            // one viewed event.
            if (defaultIRTLevelGroup == currentIRTLevelGroup) {
                trackRecommendationViewedAppEvent()
            }
        }

    }

    /**
     * Needs a result with adaptiveInfo, and then clears the click flag even when the ENTER or tab
     * condition blocks sending.
     */
    private fun trackRecommendationViewedAppEvent() {
        if (adaptiveResult != null && adaptiveResult?.adaptiveInfo != null) {
            recommendationFromDefaultIRTLevelClicked = false
            if (LastAppEventSessionType.ENTER != lastAppEventSentType
                && defaultIRTLevelGroup == currentIRTLevelGroup) {
                // Prevent several sent if app close and open and don't send to many updated events

                val recommendationViewedId = AdaptiveSessionNavigationHelper.generateNewRecommendationViewedId()
                // The session id is fetched lazily on the first event, and the event records the
                // currently selected level group.
                appEventManager.trackAppEvent(
                    adaptiveService.createAdaptiveRecommendationViewedEvent(
                        getAdaptiveSessionId(),
                        disciplineCategory, parentCategory, adaptiveResult!!, recommendationViewedId, this.currentIRTLevelGroup
                    )
                )
                // Blocks further viewed events until a click or a leave event moves the state to
                // EXIT.
                lastAppEventSentType = LastAppEventSessionType.ENTER
            }
        }
    }

    /**
     * Navigation starts before the event is built. Both branches send the same click event, but
     * only a default-level click sets EXIT and the click flag; a click on another tab leaves
     * ENTER, so a later pause still sends left-without-click.
     */
    override fun onNextCategoryClicked(adaptiveNextCategory: BestCategoryRecommended, type: ApiAdaptiveChapter.AdaptiveNextStepType) {
        doFetchAndOpenCategory(adaptiveNextCategory, true)

        if (defaultIRTLevelGroup == currentIRTLevelGroup) {
            recommendationFromDefaultIRTLevelClicked = true
            appEventManager.trackAppEvent(
                adaptiveService.createAdaptiveRecommendationClicked(getAdaptiveSessionId(), disciplineCategory, adaptiveNextCategory,
                    type, defaultIRTLevelGroup, currentIRTLevelGroup, hasClickedOrAnotherIRTLevelTab)
            )
            lastAppEventSentType = LastAppEventSessionType.EXIT
        } else {
            appEventManager.trackAppEvent(
                adaptiveService.createAdaptiveRecommendationClicked(getAdaptiveSessionId(), disciplineCategory, adaptiveNextCategory,
                    type, defaultIRTLevelGroup, currentIRTLevelGroup, hasClickedOrAnotherIRTLevelTab)
            )
        }
    }

    /**
     * Nothing happens without a challengeId; a challenge click counts as a default-level click
     * whatever tab is selected.
     */
    override fun onChallengeClicked(bestChallenge: BestChallengeRecommended) {
        bestChallenge?.challengeId?.let { challengeId ->
            view?.launchChallengeQuiz(challengeId)

            // Send app event
            recommendationFromDefaultIRTLevelClicked = true
            appEventManager.trackAppEvent(
                adaptiveService.createChallengeRecommendationClicked(getAdaptiveSessionId(), disciplineCategory, bestChallenge,
                    libraryBookManager.getMainContentLibraryBookId())
            )
            lastAppEventSentType = LastAppEventSessionType.EXIT
        }
    }

    /**
     * Caches the helper's id after the first non-null answer; a null answer is requested again on
     * the next call.
     */
    private fun getAdaptiveSessionId(): String? {
        if (adaptiveSessionId == null) {
            adaptiveSessionId = AdaptiveSessionNavigationHelper.getCurrentAdaptiveSessionId(true)
        }
        return adaptiveSessionId
    }

    /**
     * Looks up the category locally and navigates when a destination is found. If the category is
     * missing, a download is started only when allowed and the book content is absent. The retry
     * passes false, so a second miss ends at onCategoryNotAvailable instead of downloading again.
     */
    private fun doFetchAndOpenCategory(recommendedCategory: BestCategoryRecommended, downloadLibraryBookIfMissing: Boolean) {
        val nextCategory = recommendedCategory.adaptiveCateogry
        nextCategory.categoryId?.let { categoryId ->
            val category = contentDatasource.getCategoryById(categoryId)
            if (category != null) {
                getNavigableDestinationForCategory(category) { navigableDestination ->
                    navigableDestination?.let {
                        view?.navigateToDestination(it)
                    }
                }
                // Reported as soon as the category exists locally, before the asynchronous
                // destination lookup finishes.
                adaptiveService.onRecommendationClicked(recommendedCategory)
            } else {
                //Category was not found in this library book. Maybe this library book is not downloaded ?
                nextCategory.appId?.let {
                    if (downloadLibraryBookIfMissing && !libraryBookManager.isLibraryBookContentAvailable(it)) {
                        downloadMissingAdaptiveLibraryBook(nextCategory) {
                            // When library book has been downloaded, try again recommendation, but without redownload the library book
                            doFetchAndOpenCategory(recommendedCategory, false)
                        }
                        // Skips the unavailable message while the download and its retry are
                        // pending.
                        return
                    }
                }
                // Reached when there is no appId, when the book is already available but lacks the
                // category, or on the retry after a download.
                view?.onCategoryNotAvailable()
            }

        }
    }

    private fun getSecondaryQuizRecommandation(chapterCategory: Category, quizType: ContentType) {
    }

    /**
     * No-op when no chapter has been loaded; otherwise it reopens the same chapter with the
     * requested quiz type.
     */
    override fun onSecondaryQuizRecommandationClicked(secondaryQuizType: ContentType) {
        parentCategory?.let {
            view?.openQuizPage(it, secondaryQuizType)
        }
    }

    /**
     * Waits 1000 ms on the current thread's Looper and then refreshes from the previous result.
     * Unlike the initial loads, it keeps both level groups and tracks no event; a failure sets
     * adaptiveResult to null, which disables later tab selection and refreshes.
     */
    override fun onResumedFromRecommendation() {
        adaptiveResult?.let { previousResult ->
            recommendationFromDefaultIRTLevelClicked = false

            // Update result after 1s
            Handler().postDelayed({
                uiScope?.launch {
                    adaptiveResult = withContext(dispatcherBackground) {
                        try {
                            adaptiveService.getUpdatedAdaptiveResult(previousResult)?.also {
                                completeAdaptiveResult(it)
                            }
                        } catch (e: Exception) {
                            null
                        }
                    }
                    view?.displayAdaptiveResult(adaptiveResult, currentIRTLevelGroup, suggestBestNextSteps, parentCategory, displayScore)
                }
            }, 1000)
        }
    }

    /**
     * After a click or a leave, showing the page again counts as a new view, subject to the
     * default-tab check in tracking.
     */
    override fun onFragmentResumed() {
        if (LastAppEventSessionType.EXIT == lastAppEventSentType) {
            // Page shown again after an exit event: track a new view
            trackRecommendationViewedAppEvent()
        }
    }

    /**
     * A pause is handled exactly as a close, so leaving the fragment in either way yields one
     * leave event.
     */
    override fun onFragmentPaused() {
        onPageClosed()
    }

    /**
     * Sends at most one leave event per ENTER; switching to EXIT makes repeated pauses or closes
     * no-ops.
     */
    override fun onPageClosed() {
        if (!recommendationFromDefaultIRTLevelClicked
            && adaptiveResult != null
            && LastAppEventSessionType.ENTER == lastAppEventSentType
        ) {
            appEventManager.trackAppEvent(
                adaptiveService.createAdaptiveLeftWithoutClickEvent(
                    getAdaptiveSessionId(), parentCategory, hasClickedOrAnotherIRTLevelTab
                )
            )
            lastAppEventSentType = LastAppEventSessionType.EXIT
        }
    }

    private fun downloadMissingAdaptiveLibraryBook(nextCategory: ApiAdaptiveNextCategory,
                                                   onLibraryBookDownloaded: (() -> Unit)? = null) {
        // A second call before completion replaces the retry stored by the first call.
        pendingCallbackAfterDownload = onLibraryBookDownloaded

        view?.toggleSynchronizationDialog(true)
        // Waits 2000 ms when stopCurrentSynchronizationBeforeNewSynchronization returns true,
        // which gives the running synchronization time to stop; otherwise it starts at once.
        val resetSynchroDelayInMs : Long =
            if (synchronizationService.stopCurrentSynchronizationBeforeNewSynchronization())
                2000
            else 0

        Handler().postDelayed({
            // Wait for a running synchronization to stop before starting a new one
            doStartSynchro()
        }, resetSynchroDelayInMs)
    }

    private fun doStartSynchro() {
        // Passing this presenter routes progress, completion and failure to the callbacks below,
        // which drive the dialog.
        this.synchronizationService.startSynchronizationForegroundForFeature(
            FeatureOptional.ADAPTIVE,
            this@AdaptivePresenter
        )
    }

    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        view?.setSynchronizationDialogProgress(progressPercentage)
    }

    override fun onSynchronizationCompleted() {
        view?.toggleSynchronizationDialog(false)
        // The stored retry is the call back into doFetchAndOpenCategory with downloading disabled.
        pendingCallbackAfterDownload?.let {
            it()
            pendingCallbackAfterDownload = null
        }
    }

    /**
     * Hides the dialog and reports the failure; the error value is not used.
     */
    override fun onSynchronizationFailed(error: Error?) {
        view?.toggleSynchronizationDialog(false)
        view?.onDownloadLibraryBookFailed()
    }

    /**
     * NAVIGATION
     */

    override fun getNavigableDestinationForCategory(category : Category?, parentCategoryInScreen: Category?, onDestinationFound : ((destination: NavigableDestination?) -> Unit)) {
        // Forwards to the delegate field declared above, like the two other navigation overrides
        // below.
        delegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(chapterCategory: Category?, onDestinationFound: (destination: NavigableDestination?) -> Unit) {
        delegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(parentCategory: Category, post: Post, subChapterCategoryInScreen: Category?, onDestinationFound: (destination: NavigableDestination?) -> Unit) {
        delegate.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategoryInScreen, onDestinationFound)
    }
}
