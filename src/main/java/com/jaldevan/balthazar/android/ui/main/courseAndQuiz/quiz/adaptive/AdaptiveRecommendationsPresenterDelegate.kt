/*
 * Runs the adaptive recommendation entry point of a page. It loads an adaptive result for a
 * chapter from the adaptive service, turns clicks on category or challenge recommendations into
 * navigation through the attached view, and sends viewed, clicked and left-without-click app
 * events. loadAdaptiveRecommendations must run first, because it stores the chapter, discipline,
 * origin, result and level groups that later click and tracking calls read. lastAppEventSentType
 * and recommendationFromDefaultIRTLevelClicked gate the events, so a viewed event (ENTER) is not
 * sent again until a click or leave event (EXIT) has gone out. When a recommended category is not
 * stored locally, a foreground synchronization starts with this object as its callback, and the
 * click is retried once when it completes.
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
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import java.util.UUID

/**
 * Both service dependencies are nullable and are only reached through safe calls. Without them,
 * loadAdaptiveRecommendations returns null and both kinds of click fall back to the locked popin.
 */
class AdaptiveRecommendationsPresenterDelegate(private val adaptiveService: IAdaptiveService?,
                                               private val challengeService: IChallengeService?,
                                               private val contentDatasource: ILibraryBookContentDatasource,
                                               private val appEventsManager: AppEventsService,
                                               private val libraryBookManager: LibraryService,
                                               private val synchronizationService: SynchronizationService
                                               ): ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate(),
                                                  IAdaptiveEntryPointPresenter, ISynchronizationCallback {

    /**
     * Held only between attach and detach. Every view call is null-safe, so late callbacks after
     * detach do nothing.
     */
    private var viewTemp: IAdaptiveEntryPointView? = null

    /**
     * The chapter passed to loadAdaptiveRecommendations. It is needed to show the locked popin and
     * is included in the viewed and left events.
     */
    private var parentCategory: Category? = null
    private var disciplineCategory: Category? = null
    private var origin: AdaptiveRecommendationsOrigin? = null
    /**
     * Set to ENTER after a viewed event and to EXIT after a default-level click or a leave event.
     * It stops the same viewed event from being sent twice in a row.
     */
    private var lastAppEventSentType: LastAppEventSessionType? = null
    /**
     * Set when a default-level click is tracked and cleared by every viewed-event attempt. While
     * it is set, onPageWithAdaptivePausedOrClosed sends nothing.
     */
    private var recommendationFromDefaultIRTLevelClicked: Boolean = false
    /**
     * A random id for each instance. checkAdaptiveSession compares it with, or registers it as,
     * the origin of the current adaptive session.
     */
    private val pageIdentifier = UUID.randomUUID().toString()
    /**
     * Filled on the first call to getAdaptiveSessionId and reused for the life of this instance.
     */
    private var adaptiveSessionId: String? = null
    private var adaptiveResult: AdaptiveResult? = null
    /**
     * Holds at most one retry. A second download started before completion replaces the first
     * retry.
     */
    private var pendingCallbackAfterDownload: (() -> Unit)? = null
    /**
     * Both groups are compared by reference (===). They are the same instance after loading and
     * differ only after onAnotherIRTLevelSelectedByUser, which decides whether clicks and views
     * count as default-level.
     */
    private var defaultIRTLevelGroup: AdaptiveIRTLevelGroup? = null
    private var currentIRTLevelGroup: AdaptiveIRTLevelGroup? = null
    /**
     * Set on the first tab change and never reset here. Click and leave events report it.
     */
    private var hasClickedOrAnotherIRTLevelTab: Boolean = false

    override fun isAdaptiveUnlocked(): Boolean =
        this.adaptiveService != null && this.adaptiveService!!.isAdaptiveUnlockedForMember()

    /**
     * The service is told about the change first. The new group is then kept so that later ===
     * checks against the default group fail.
     */
    override fun onAnotherIRTLevelSelectedByUser(adaptiveResult: AdaptiveResult, currentIRTLevelSelected: AdaptiveIRTLevelGroup) {
        this.adaptiveService?.onAnotherIRTLevelSelectedByUser(adaptiveResult, currentIRTLevelSelected)
        this.currentIRTLevelGroup = currentIRTLevelSelected
        this.hasClickedOrAnotherIRTLevelTab = true
    }

    /**
     * The context fields are stored even when the result is rejected below, so the locked popin
     * can still find parentCategory.
     */
    override fun loadAdaptiveRecommendations(disciplineCategory: Category, chapter: Category, origin: AdaptiveRecommendationsOrigin) : AdaptiveResult? {

        this.parentCategory = chapter
        this.disciplineCategory = disciplineCategory
        this.origin = origin

        val adaptiveResultTemp = this.adaptiveService?.getAdaptiveResultForChapter(chapter, true, false, true, origin)

        // A result with no level group, or with no top recommendations for the user's level,
        // counts as none. Clearing the cached result makes the viewed and leave tracking do
        // nothing.
        if (adaptiveResultTemp?.levelGroup == null || adaptiveResultTemp.getTopBestRecommendationsForUserLevel().isEmpty()) {
            this.adaptiveResult = null
            return null
        }

        this.adaptiveResult = adaptiveResultTemp

        // Both groups start as the same object, so a click before any tab change is treated as a
        // default-level click.
        this.defaultIRTLevelGroup = this.adaptiveResult!!.levelGroup
        this.currentIRTLevelGroup = this.defaultIRTLevelGroup

        return this.adaptiveResult!!
    }

    override fun onAdaptiveRecommendationClicked(bestRecommended: BestCategoryRecommended) {
        if (this.isAdaptiveUnlocked()) {
            this.openCategory(bestRecommended, true)
        }
        else {
            // The popin is shown only when both the parent chapter and the recommended category id
            // are non-null. Otherwise the click is dropped.
            this.parentCategory?.let { category -> bestRecommended.adaptiveCateogry.categoryId?.let { this.viewTemp?.displayAdaptiveLockedPopin(category, it) } }
        }
    }

    override fun onChallengeRecommendationClicked(bestChallengeRecommended: BestChallengeRecommended) {
        // A challenge opens only if the member has challenges enabled and the id is non-empty. In
        // every other case the locked popin is shown, with the challenge id passed even when it is
        // empty.
        if (challengeService?.isChallengeEnabledForMember() == true &&
            bestChallengeRecommended.challengeId.isNotEmpty()) {
            viewTemp?.openChallenge(bestChallengeRecommended.challengeId)

            // On a chapter content page, the viewed event is sent only at click time, with no
            // level group. It therefore goes out just before the click event.
            if (AdaptiveRecommendationsOrigin.CHAPTER_CONTENT_PAGE == this.origin) {
                this.trackRecommendationViewedAppEvent(null)
            }
            this.recommendationFromDefaultIRTLevelClicked = true
            this.appEventsManager.trackAppEvent(this.adaptiveService?.createChallengeRecommendationClicked(
                getAdaptiveSessionId(),
                this.disciplineCategory,
                bestChallengeRecommended,
                this.libraryBookManager.getMainContentLibraryBookId())
            )
            this.lastAppEventSentType = LastAppEventSessionType.EXIT
        }
        else {
            this.parentCategory?.let { viewTemp?.displayAdaptiveLockedPopin(it, bestChallengeRecommended.challengeId) }
        }
    }

    /**
     * syncLibraryBookIfMissing is true for a user click and false for the retry after download.
     * This allows at most one download per click.
     */
    override fun openCategory(bestRecommended: BestCategoryRecommended, syncLibraryBookIfMissing: Boolean) {
        val nextCategory = bestRecommended.adaptiveCateogry

        if (nextCategory.categoryId == null) {
            return
        }

        // A null lookup means the content is not stored locally, which leads to the download
        // branch below.
        val category = this.contentDatasource.getCategoryById(nextCategory.categoryId!!)

        if (category != null) {
            // A chapter is navigated to with step type BEST, while an essential or annals category
            // goes through onEssentialOrAnnalClicked as BEST_ESSENTIAL. Any other type is not
            // navigated but is still reported as clicked with BEST.
            var adaptiveNextStepType = ApiAdaptiveChapter.AdaptiveNextStepType.BEST
            if (ContentType.CHAPTER.apiValue() == nextCategory.categoryType) {
                getNavigableDestinationForCategory(category) { navigableDestination ->
                    navigableDestination?.let {
                        this.viewTemp?.navigateToDestination(it)
                    }
                }
            }
            else if (ContentType.ESSENTIAL.apiValue() == nextCategory.categoryType ||
                ContentType.ANNALS.apiValue() == nextCategory.categoryType) {
                adaptiveNextStepType = ApiAdaptiveChapter.AdaptiveNextStepType.BEST_ESSENTIAL
                this.onEssentialOrAnnalClicked(category)
            }

            this.adaptiveService?.onRecommendationClicked(bestRecommended)

            // Only default-level clicks set the flag and mark the session EXIT. Clicks made on
            // another tab are tracked with the same arguments but leave that state unchanged.
            if (this.currentIRTLevelGroup === this.defaultIRTLevelGroup) {
                if (AdaptiveRecommendationsOrigin.CHAPTER_CONTENT_PAGE == this.origin) {
                    this.trackRecommendationViewedAppEvent(this.currentIRTLevelGroup)
                }
                this.recommendationFromDefaultIRTLevelClicked = true
                this.appEventsManager.trackAppEvent(this.adaptiveService?.createAdaptiveRecommendationClicked(this.getAdaptiveSessionId(),
                    this.disciplineCategory,
                    bestRecommended,
                    adaptiveNextStepType,
                    this.defaultIRTLevelGroup,
                    this.currentIRTLevelGroup,
                    this.hasClickedOrAnotherIRTLevelTab))
                this.lastAppEventSentType = LastAppEventSessionType.EXIT
            }
            else {
                this.appEventsManager.trackAppEvent(this.adaptiveService?.createAdaptiveRecommendationClicked(this.getAdaptiveSessionId(),
                    this.disciplineCategory,
                    bestRecommended,
                    adaptiveNextStepType,
                    this.defaultIRTLevelGroup,
                    this.currentIRTLevelGroup,
                    this.hasClickedOrAnotherIRTLevelTab))
            }
        }
        else if (syncLibraryBookIfMissing && nextCategory.appId != null) {
            if (!this.libraryBookManager.isLibraryBookContentAvailable(nextCategory.appId!!)) {
                this.downloadMissingAdaptiveLibraryBook(nextCategory) {
                    this.openCategory(bestRecommended, false)
                }
            }
        }
    }

    override fun onEssentialOrAnnalClicked(category: Category) {
        getNavigableDestinationForCategory(category) { navigableDestination ->
            navigableDestination?.let {
                this.viewTemp?.navigateToDestination(it)
            }
        }
    }

    /**
     * If this page started the current session, the helper's session id and the adaptive history
     * are cleared, and the method returns true. If the helper then reports no origin, this page
     * becomes the origin.
     */
    override fun checkAdaptiveSession() : Boolean {
        var isPageOriginOfCurrentAdaptiveSession = false
        if (AdaptiveSessionNavigationHelper.isPageOriginOfCurrentAdaptiveSession(this.pageIdentifier)) {
            AdaptiveSessionNavigationHelper.clearAdaptiveSessionId()
            this.adaptiveService?.clearAdaptiveHistory()
            isPageOriginOfCurrentAdaptiveSession = true
        }
        if (AdaptiveSessionNavigationHelper.isNoAdaptiveSessionOrigin()) {
            AdaptiveSessionNavigationHelper.setNewAdaptiveSessionOrigin(this.pageIdentifier)
        }
        return isPageOriginOfCurrentAdaptiveSession
    }

    /**
     * Fetched lazily from the helper with true. Because the value is cached, later session changes
     * in the helper do not affect this instance.
     */
    override fun getAdaptiveSessionId(): String? {
        if (this.adaptiveSessionId == null) {
            adaptiveSessionId = AdaptiveSessionNavigationHelper.getCurrentAdaptiveSessionId(true)
        }
        return adaptiveSessionId
    }

    /**
     * Needs a loaded result with adaptiveInfo. The click flag is cleared even when no event is
     * sent. An event is sent only if the last one was not ENTER, the helper is not closing
     * activities, and the default level is still selected.
     */
    override fun trackRecommendationViewedAppEvent(selectedIRTLevelGroup: AdaptiveIRTLevelGroup?) {
        if (this.adaptiveResult?.adaptiveInfo != null) {
            this.recommendationFromDefaultIRTLevelClicked = false
            if (LastAppEventSessionType.ENTER != this.lastAppEventSentType &&
                !AdaptiveSessionNavigationHelper.isClosingActivitiesInAdaptiveSession() &&
                defaultIRTLevelGroup === currentIRTLevelGroup) {
                val newRecommendationViewedId = AdaptiveSessionNavigationHelper.generateNewRecommendationViewedId()
                appEventsManager.trackAppEvent(this.adaptiveService?.createAdaptiveRecommendationViewedEvent(
                    this.getAdaptiveSessionId(),
                    this.disciplineCategory,
                    this.parentCategory,
                    this.adaptiveResult!!,
                    newRecommendationViewedId,
                    selectedIRTLevelGroup)
                )
                this.lastAppEventSentType = LastAppEventSessionType.ENTER
            }
        }
    }

    /**
     * A left-without-click event is sent only outside a chapter content page, after a viewed event
     * (ENTER), with a result loaded and no default-level click since. Sending it marks the session
     * EXIT, so it goes out once per view.
     */
    override fun onPageWithAdaptivePausedOrClosed() {
        if (AdaptiveRecommendationsOrigin.CHAPTER_CONTENT_PAGE != this.origin &&
            !AdaptiveSessionNavigationHelper.isClosingActivitiesInAdaptiveSession()  &&
            !this.recommendationFromDefaultIRTLevelClicked &&
            this.adaptiveResult != null &&
            LastAppEventSessionType.ENTER == this.lastAppEventSentType) {
            appEventsManager.trackAppEvent(this.adaptiveService?.createAdaptiveLeftWithoutClickEvent(
                this.getAdaptiveSessionId(),
                this.parentCategory,
                this.hasClickedOrAnotherIRTLevelTab)
            )
            this.lastAppEventSentType = LastAppEventSessionType.EXIT
        }
    }

    private fun downloadMissingAdaptiveLibraryBook(nextCategory: ApiAdaptiveNextCategory, onLibraryBookSynchronized: () -> Unit) {
        this.pendingCallbackAfterDownload = onLibraryBookSynchronized
        this.viewTemp?.toggleSynchronizationDialog(true)
        // If stopCurrentSynchronizationBeforeNewSynchronization returns true, the start waits 2000
        // ms. Otherwise it is posted with no delay.
        var delayMilliseconds : Long = 0
        if (this.synchronizationService.stopCurrentSynchronizationBeforeNewSynchronization()) {
            delayMilliseconds = 2000
        }
        // The no-argument Handler uses the calling thread's Looper, so this must be called on a
        // thread that has one.
        Handler().postDelayed({
            this.doStartSynchro()
        }, delayMilliseconds)
    }

    private fun doStartSynchro() {
        // Passing this as the callback routes progress, completion and failure to the three
        // methods below.
        this.synchronizationService.startSynchronizationForegroundForFeature(FeatureOptional.ADAPTIVE, this)
    }

    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        viewTemp?.setSynchronizationDialogProgress(progressPercentage)
    }

    /**
     * The dialog is hidden even after detach because the call is null-safe.
     */
    override fun onSynchronizationCompleted() {
        viewTemp?.toggleSynchronizationDialog(false)
        // The callback is run once and then cleared; the retry in openCategory reaches the view
        // that is still attached.
        this.pendingCallbackAfterDownload?.let {
            onSynchronizationSuccess -> onSynchronizationSuccess.invoke()
            this.pendingCallbackAfterDownload = null
        }
    }

    /**
     * The dialog is closed and the view is told that the download failed. No retry is started.
     */
    override fun onSynchronizationFailed(error: Error?) {
        viewTemp?.toggleSynchronizationDialog(false)
        viewTemp?.onDownloadLibraryBookFailed()
    }

    /**
     * This view receives navigation, popins and the synchronization dialog until
     * detachViewFromDelegate is called.
     */
    override fun attachViewToDelegate(view: IAdaptiveEntryPointView) {
        this.viewTemp = view
    }

    override fun detachViewFromDelegate() {
        this.viewTemp = null
    }
}
