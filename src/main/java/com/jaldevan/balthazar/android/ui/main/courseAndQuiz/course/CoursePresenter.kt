/*
 * Runs a course screen. Given a category, it works out the chapter, discipline and sponsor
 * context, loads the posts under the category and hands them to the view, and it also keeps
 * favorites, content locks, a closing paywall and the report-content options. Selecting a post
 * drives paired enter and exit app events that share one session id per post view. Foreground,
 * background and destroy hooks close or reopen that same session. While a category is loaded, the
 * presenter is registered on the default EventBus and turns text-to-speech events into podcast
 * start and stop events. Call setPostContentTypeAndPreselectedPostId before loading a category,
 * and setFromQuestion before selecting posts, or their values have no effect.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType.ENTER
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType.EXIT
import com.jaldevan.balthazar.android.appEvents.service.createPodcastStartAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPodcastStoppedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPostViewExitAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPostViewStartAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.counter.CounterManager
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.ContentLockConfig
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.contentFeedback.model.ReportContentErrorInfo
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSPlaybackEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSStopEvent
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The push notification and adaptive services may be null; each call to them is a safe call and is
 * skipped when they are absent. nomadPlusManager and nomadPlusService share one interface: the
 * first feeds the subscription flag at load time, the second feeds the closing paywall check.
 */
class CoursePresenter(

    private val lbContentDataSource: ILibraryBookContentDatasource,
    private val favoriteService: IFavoriteService,
    private val analyticsManager: IAnalyticsManager,
    private val counterManager: CounterManager,
    private val libraryService: LibraryService,
    private val appEventsManager: AppEventsService,
    private val nomadPlusManager: INomadPlusManager,
    private val contentLockedManager: ContentLockedManager,
    private val userSessionManager: UserSessionManager,
    private val appConfigurationService: IAppConfigurationService,
    private val pushNotificationService: PushNotificationService?,
    private val adaptiveService: IAdaptiveService?,
    private val nomadPlusService: INomadPlusManager,
) : BaseCoroutinePresenter<CourseMvp.IView>(), CourseMvp.IPresenter, ContentScreenViewModel {

    /**
     * The category the screen was opened with, used as the course for lock checks, analytics and
     * app events. It is null until onCategoryReady runs, and stays null if that call got null.
     */
    private var parentCategory: Category? = null
    private var disciplineCategory: Category? = null

    /**
     * Drives the toolbar title and the report ids as well as favorites. It only differs from
     * parentCategory when a SUB_CHAPTER has a resolvable parent.
     */
    private var chapterCategory: Category? = null
    // We can have a ParentCategory=SUB_CHAPTER but the user is on a CHAPTER,
    // so we put it in this variable and then use it for favorites

    private var postList: List<Post>? = null

    /**
     * Read from the favorite service once per load, then flipped locally on each click without
     * asking the service again.
     */
    override var isFavorite = false
        private set // To dynamically change the favorite toolbar status when clicking
    private var isUserSubcribedToProductForLibraryBook = false
    /**
     * The post last passed to setCurrentPostSelected. Exit events on destroy and background are
     * only sent while it is non-null.
     */
    private var currentPost: Post? = null
    private var customerSponsorId: String? = null
    /**
     * Used only as the second choice in getSelectedPostId.
     */
    private var preselectedPostId: String? = null
    /**
     * Filters the post list only if it is set before the category's posts are loaded.
     */
    private var postContentType: ContentType? = null

    /**
     * Starts as a random UUID and is replaced each time a selected post is left. This way a post's
     * start and exit events share one id, and podcast start events reuse it.
     */
    private var appEventSessionId: String? = UUID.randomUUID().toString()
    private var appEventQuizSessionId: String? = null
    private var appEventQuestionId: String? = null
    private var appEventLockedContentState: String? = null
    /**
     * Null, ENTER or EXIT. It blocks two ENTER events in a row and lets an exit event go out only
     * after an ENTER.
     */
    private var lastAppEventSent: LastAppEventSessionType? = null

    // PODCAST
    private var lastPodcastStartedSessionId: String? = null

    // A course is counted as finished once per presenter, when its last post is selected.
    private var courseFinishedCounted = false

    /**
     * The lookup is synchronous; a null result takes the empty-view path of onCategoryReady.
     */
    override fun loadCategoryById(categoryId: String) {
        onCategoryReady(lbContentDataSource.getCategoryById(categoryId))
    }

    override fun onCategoryReady(category: Category?) {
        this.parentCategory = category
        this.chapterCategory = category
        // Example: a SUB_CHAPTER whose parent chapter resolves gets that chapter as
        // chapterCategory; any other category, or an unresolved parent, keeps the category itself.
        if (ContentType.SUB_CHAPTER == parentCategory?.contentType) {
            val chapterParent = lbContentDataSource.getParentCategory(parentCategory)
            if (chapterParent != null) {
                this.chapterCategory = chapterParent
            }
        }

        // Registration happens even for a null category. The check keeps a repeated call from
        // registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // A null category shows the empty view and skips posts, analytics and sponsor lookup. The
        // favorite query below then returns early, because chapterCategory is null too.
        if (category == null) {
            view?.setToolbarTitle(null)
            view?.hideContentView()
            view?.displayEmptyView()
        } else {
            view?.setToolbarTitle(chapterCategory?.title ?: category.title.orEmpty())
            view?.hideEmptyView()

            // Takes the sponsor id from the closest ancestor that has sponsor data, or null. It is
            // attached to app events, and a non-blank value suppresses the closing paywall.
            val categoryParentWithCustomerSponsor = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(category, lbContentDataSource)
            customerSponsorId = categoryParentWithCustomerSponsor?.customerInfo?.sponsorId

            disciplineCategory = lbContentDataSource.getParentDiscipline(category)

            if (disciplineCategory == null) {
                // Fall back to the discipline opened in this session
                disciplineCategory = SharedSessionBundle.tempDisciplineOpened
            }

            // Page and course-view analytics are sent only when a discipline was found by lookup
            // or by the session fallback.
            if (disciplineCategory != null) {
                analyticsManager
                    .sendPage(AnalyticsPage.COURSE, disciplineCategory!!.title.orEmpty(), category.title.orEmpty())

                AnalyticsUtils
                    .trackViewCourseEvent(analyticsManager, disciplineCategory, category)
            }

            val postList = lbContentDataSource.getCategoryPostChildren(category)
            onGetCategoryPostChildrenCompleted(category, postList)

            pushNotificationService?.trackCourseStartedEvent()
        }
        // Runs for both branches so the toolbar favorite state is refreshed after every load.
        getFavoriteStatus()
    }

    private fun getFavoriteStatus() {
        val chapterCategory = (chapterCategory ?: return)
        onFavoriteStatusReceived(favoriteService.isFavorite(chapterCategory))
    }

    private fun onGetCategoryPostChildrenCompleted(category: Category, postList: List<Post>?) {
        // && binds tighter than ||. The flag is true when the user is subscribed and a single
        // product is configured, or when the category has an appId and the user is subscribed to
        // that category's vendor product.
        isUserSubcribedToProductForLibraryBook = nomadPlusManager.isUserSubscribed() && nomadPlusManager.isSingleProductConfigured() ||
            category.appId != null && nomadPlusManager.isUserSubscribedToProduct(libraryService.getProductVendorIdForCategory(category))

        // Example: with postContentType set to a type T, only posts of type T are kept. A null
        // type or a null list leaves the list as it is. The stored result is what
        // getSelectedPostId and the last-post check see.
        this.postList = if (postContentType != null && postList != null) {
            postList.filter { postContentType == it.contentType }
        } else postList

        view?.displayCourseList(
            parentCategory,
            this.postList,
            libraryService.getProductVendorIdForCategory(category)
        )
    }

    /**
     * A null category gives a favorite with an empty id; the type is always the "chapter" string.
     */
    private fun categoryToFavorite(category: Category?): Favorite {
        val id = category?.id().orEmpty()
        return Favorite(null, id, "chapter")
    }

    override fun onCloseToolbarButtonClicked() {
        // The screen finishes whether or not the paywall was shown.
        checkDisplayPaywallBeforeClosing()
        view?.finishScreen()
    }

    override fun onFavoriteButtonClicked() {
        // The guard checks parentCategory, but the favorite is built from chapterCategory.
        // Analytics fire only on add, and the local flag flips right after the service call.
        if (parentCategory != null) {
            if (isFavorite) {
                favoriteService.removeFavorite(categoryToFavorite(chapterCategory))
            } else {
                favoriteService.addFavorite(categoryToFavorite(chapterCategory))
                    AnalyticsUtils.trackFavoritesAddedEvent(
                        analyticsManager,
                        disciplineCategory,
                        parentCategory,
                        AnalyticsConstants.STUDY_CONTENT_TYPE.COURSE
                    )
            }

            isFavorite = !isFavorite
            view?.refreshOptionMenu()
        }
    }

    override fun getReportErrorInfo(): ReportContentErrorInfo {
        val contentId = currentPost?.id ?: ""
        val contentType = ContentChildType.POST
        val postChapterId = chapterCategory?.id
        val postDisciplineId = disciplineCategory?.id
        // The library id comes from the chapter's appId, falling back to the current post's source
        // library book. The content id is empty when no post is selected.
        val libraryId = chapterCategory?.appId ?: currentPost?.fromLibraryBookId
        return ReportContentErrorInfo(contentId, contentType, null, postChapterId, postDisciplineId, libraryId)
    }

    /**
     * Trace: selecting A with no current post sends a start for A with session S1 and sets ENTER.
     * Selecting B then sends an exit for A with S1, sets EXIT and makes a new id S2, then sends a
     * start for B with S2. Selecting null sends the exit, makes a new id, sends no start and
     * clears currentPost.
     */
    override fun setCurrentPostSelected(postSelected: Post?) {
        // track previous item selected exit
        if (currentPost != null) {
            if (ENTER == lastAppEventSent) {
                appEventsManager.trackAppEvent(
                    appEventsManager.createPostViewExitAppEvent(
                        currentPost!!.id(),
                        parentCategory,
                        disciplineCategory,
                        appEventSessionId!!,
                        customerSponsorId
                    )
                )
                lastAppEventSent = LastAppEventSessionType.EXIT
            }
            appEventSessionId = UUID.randomUUID().toString()
        }

        // track new appEvent start
        if (ENTER != lastAppEventSent) {
            postSelected?.let {
                appEventsManager.trackAppEvent(
                    appEventsManager.createPostViewStartAppEvent(
                        it,
                        parentCategory,
                        disciplineCategory,
                        appEventSessionId!!,
                        appEventQuizSessionId,
                        appEventQuestionId,
                        customerSponsorId,
                        appEventLockedContentState
                    )
                )
                lastAppEventSent = ENTER
            }
        }

        this.currentPost = postSelected
        // Counted once per presenter. Example: with five posts in the filtered list, selecting the
        // fifth adds one finished course, and selecting it again adds nothing.
        if (!courseFinishedCounted && postSelected?.id != null && postSelected.id == postList?.lastOrNull()?.id) {
            courseFinishedCounted = true
            counterManager.addCourseFinished()
        }
        // Called on every selection, including a null post, in which case contentId is null.
        adaptiveService?.onContentOpened(
            contentId = currentPost?.id,
            contentType = ContentType.POST
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlaybackEvent(event: TTSPlaybackEvent) {
        // Delivered on the main thread. Type 1 records the current session id as the podcast
        // session and sends a start event. Type 2 sends a stop event only if a start was recorded,
        // using the recorded id, so the stop matches its start even if the post has changed since.
        if (1 == event.playbackType) {
            lastPodcastStartedSessionId = appEventSessionId
            appEventsManager.trackAppEvent(
                appEventsManager.createPodcastStartAppEvent(
                    event.id,
                    parentCategory,
                    disciplineCategory,
                    appEventSessionId!!
                )
            )
        } else if (2 == event.playbackType) {
            if (lastPodcastStartedSessionId != null) {
                appEventsManager.trackAppEvent(
                    appEventsManager.createPodcastStoppedAppEvent(
                        event.id,
                        parentCategory,
                        lastPodcastStartedSessionId!!
                    )
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopEvent(event: TTSStopEvent) {
        // Sends the same stop event as playback type 2, under the same recorded-session condition.
        if (lastPodcastStartedSessionId != null) {
            appEventsManager.trackAppEvent(
                appEventsManager.createPodcastStoppedAppEvent(
                    event.id,
                    parentCategory,
                    lastPodcastStartedSessionId!!
                )
            )
        }
    }

    override fun onDestroy() {
        // Closes an open post view, but does not update lastAppEventSent. Unregistering afterwards
        // stops podcast events from reaching this presenter.
        if (currentPost != null) {
            if (ENTER == lastAppEventSent) {
                appEventsManager.trackAppEvent(
                    appEventsManager.createPostViewExitAppEvent(
                        currentPost!!.id(),
                        parentCategory,
                        disciplineCategory,
                        appEventSessionId!!,
                        customerSponsorId
                    )
                )
            }
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onActivityBecameForeground() {
        // Reopens the view of the current post with the unchanged session id, so a background and
        // foreground pair stays within one session. The state becomes ENTER even when no event was
        // needed.
        if (appEventSessionId != null && currentPost != null) {
            if (ENTER != lastAppEventSent) {
                appEventsManager.trackAppEvent(
                    appEventsManager.createPostViewStartAppEvent(
                        post = currentPost,
                        parentCategory = parentCategory,
                        parentDiscipline = disciplineCategory,
                        sessionId = appEventSessionId!!,
                        exerciseSessionId = appEventQuizSessionId,
                        exerciseItemId = appEventQuestionId,
                        customerSponsorId = customerSponsorId,
                        lockContentState = appEventLockedContentState
                    )
                )
            }
            lastAppEventSent = ENTER
        }
    }

    override fun onActivityBecameBackground() {
        // Mirrors onActivityBecameForeground: it sends an exit only after an ENTER, then sets EXIT
        // without making a new session id.
        if (appEventSessionId != null && currentPost != null) {
            if (ENTER == lastAppEventSent) {
                appEventsManager.trackAppEvent(
                    appEventsManager.createPostViewExitAppEvent(
                        currentPost?.id(),
                        parentCategory,
                        disciplineCategory,
                        appEventSessionId!!,
                        customerSponsorId
                    )
                )
            }
            lastAppEventSent = EXIT
        }
    }

    /**
     * The question and quiz session ids go into every later post-view start event.
     */
    override fun setFromQuestion(fromQuestion: Boolean, questionId: String?, quizSessionId: String?) {
        this.appEventQuestionId = questionId
        this.appEventQuizSessionId = quizSessionId
    }

    /**
     * The inverse of isInChildrenContentLibraryBook for the course category.
     */
    override fun canFavorite(): Boolean {
        return !isInChildrenContentLibraryBook(parentCategory)
    }

    private fun onFavoriteStatusReceived(content: Boolean) {
        isFavorite = content
        view?.refreshOptionMenu()
    }

    /**
     * Resolves the chapter as onCategoryReady does, but falls back to the course itself. The
     * status is also stored in appEventLockedContentState, so later start events carry it.
     */
    override fun getContentLockStatus(postSelected: Post?): Pair<ContentLockStatus, ContentLockConfig?> {
        parentCategory?.let { courseCategory ->
            val chapterCategory: Category = if (ContentType.SUB_CHAPTER != courseCategory.contentType) {
                courseCategory
            } else {
                lbContentDataSource.getParentCategory(courseCategory) ?: courseCategory
            }

            val lockedStatusPair = contentLockedManager.getCourseLockedStatus(courseCategory, chapterCategory, postSelected)
            if (ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET == lockedStatusPair.first) {
                // On a first free try, the id saved is getSelectedPostId(), not necessarily
                // postSelected.
                contentLockedManager.saveCourseChapterFreeConsumedId(getSelectedPostId(), lockedStatusPair.second)
            }

            appEventLockedContentState = ContentLockStatus.toAppEventValue(lockedStatusPair.first)

            return lockedStatusPair
        }

        // With no category, the result is always-free and the stored lock state is left as it was.
        return Pair(ContentLockStatus.UNLOCKED_ALWAYS_FREE, null)
    }

    /**
     * Priority order: current post, then preselected id, then the first post of the filtered list,
     * then null. Example: with no selection and no preselection, a list [P1, P2] gives P1's id.
     */
    private fun getSelectedPostId(): String? {
        return when {
            currentPost != null -> currentPost?.id
            preselectedPostId != null -> preselectedPostId
            !postList.isNullOrEmpty() -> postList?.get(0)?.id
            else -> null
        }
    }

    override fun setPostContentTypeAndPreselectedPostId(preselectedPostId: String?, postContentType: ContentType?) {
        this.preselectedPostId = preselectedPostId
        this.postContentType = postContentType
    }

    /**
     * True when no category is loaded.
     */
    override fun isCoachingTrackable(): Boolean {
        return parentCategory?.let { courseCategory ->
            !isInChildrenContentLibraryBook(courseCategory)
        } ?: true
    }

    /**
     * All five conditions must hold: not yet shown this session, student access, subscription
     * purchasable, user not subscribed, and no sponsor. Computing the lock status here can also
     * save a free-try id and update the stored lock state.
     */
    private fun checkDisplayPaywallBeforeClosing(): Boolean {
        if (!SharedSessionBundle.placementAfterCourseFinishedAlreadyDisplayedInSession &&
            userSessionManager.isStudentAccessType() &&
            nomadPlusService.isNomadPlusPurchasable() &&
            !nomadPlusService.isUserSubscribed() &&
            customerSponsorId.isNullOrBlank()) {

            val contentLockStatus = getContentLockStatus(currentPost)

            // The paywall is skipped for locked content. The session-wide flag makes it show at
            // most once per session.
            if(ContentLockStatus.LOCKED != contentLockStatus.first) {
                SharedSessionBundle.placementAfterCourseFinishedAlreadyDisplayedInSession = true

                view?.displayPaywallForPlacement(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.AFTER_COURSE_FINISHED))

                return true
            }

        }

        return false
    }

    override fun isReportContentAvailable(): Boolean {
        // Reporting is available if the feature flag is on, or else if the app configuration has a
        // non-empty support email. A missing configuration gives false.
        if (isReportErrorToAdamEnabled()) {
            return true
        }

        val emailSupport = appConfigurationService.getAppConfiguration()?.emailSupport
        return emailSupport?.isNotEmpty() ?: false
    }

    override fun onReportErrorEmailClicked() {
        // These locals hold the categories, not titles; their titles are read below. If any of the
        // three values is null, nothing is opened.
        val disciplineTitle = disciplineCategory
        val chapterTitle = parentCategory
        val currentPost = currentPost

        if (disciplineTitle != null && chapterTitle != null && currentPost != null) {
            view?.openEmailToReportContent(
                disciplineTitle.title,
                chapterTitle.title,
                currentPost.title,
                libraryService.getLibraryTitleForCategory(chapterTitle),
                UserProfileUtils.extractUserInfoForReportingContent(userSessionManager),
                getSelectedPostId()
            )
        }
    }

    /**
     * Reads the REPORT_CONTENT_ERROR remote feature flag from the user session.
     */
    override fun isReportErrorToAdamEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.REPORT_CONTENT_ERROR)
    }
}
