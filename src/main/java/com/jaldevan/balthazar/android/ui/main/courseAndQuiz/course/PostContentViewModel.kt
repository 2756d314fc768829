/*
 * Drives one course post screen. loadData fetches the post, and onPostLoaded derives a UIState
 * that it publishes through LiveData: which buttons to show, any customer banner, and the post
 * itself. A banner ad may then be loaded and merged into that state. The instance registers with
 * the default EventBus when created and unregisters in onCleared; text-to-speech events arrive on
 * the main thread and update the current state through copy(). Click handlers post navigation
 * destinations and track app events, and the category navigation interface is passed through to a
 * delegate.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.tts.TTSTrack
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSPlaybackEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSReadyEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSStopEvent
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ttsHelper and pushNotificationService may be null; calls made through them with ?. simply do
 * nothing in that case.
 */
class PostContentViewModel(private val lbContentService: ILibraryBookContentDatasource,
                           private val libraryService: LibraryService,
                           private val appEventsService: AppEventsService,
                           private val adsService: AdsService,
                           private val ttsHelper: TextToSpeechHelper?,
                           private val pushNotificationService: PushNotificationService?): BaseViewModel(),
                                                                                           ContentScreenViewModel,
                                                                                           ViewModelWithCategoryNavigation {

    /**
     * Receives every ViewModelWithCategoryNavigation call in the region at the end of the class.
     */
    private val navigationDelegate = ViewModelWithCategoryNavigationDelegate()

    private val _dataState = MutableLiveData<UIState>()
    /**
     * Returns the same instance as _dataState, so observers see every value the methods below
     * assign.
     */
    val dataState: MutableLiveData<UIState>
        get() = _dataState

    val textToSpeechHelper: TextToSpeechHelper?
        get() = ttsHelper

    /**
     * Stays null until a non-null post has loaded; the text-to-speech handlers and
     * startTextToSpeech check it before doing anything.
     */
    private var post: Post? = null
    private var parentCategory: Category? = null
    /**
     * Assigned only when the loaded post's parent is a SUB_CHAPTER; while it is null,
     * onExerciseButtonClicked returns early.
     */
    private var chapterCategory: Category? = null
    private var disciplineCategory: Category? = null

    /**
     * Set from the post on every successful load, and gates the TTS ready and stop handlers.
     */
    private var isTTSEnabledForPost = false

    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering stops the bus from keeping a reference to this cleared view model and
     * delivering events to it.
     */
    override fun onCleared() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun loadData(postId: String?, parentCategory: Category?) {
        // The result arrives in the callback, so dataState changes only once onPostLoaded runs,
        // not on return from this call.
        lbContentService.fetchPost(postId,
                { post ->
                    onPostLoaded(post, parentCategory)
                }, false, false, null)
    }

    private fun onPostLoaded(post: Post?, parentCategory: Category?) {
        if (post != null) {
            this.post = post

            // Do we need to show exercise button ?
            if (ContentType.SUB_CHAPTER == parentCategory?.contentType) {
                // The quiz lookup below runs on this chapter; for any other parent type it uses
                // whatever chapterCategory already holds.
                this.chapterCategory = lbContentService.getParentChapter(parentCategory)
            }
            // Only the second element of the pair is used, as quiz availability.
            val quizAvailable = lbContentService.areCourseAndExerciseAvailable(chapterCategory).second
            var showExerciseButton = false
            // The exercise button needs both checks: availability true and a subcategory whose
            // childrenType equals the QUIZ api value. Availability true with no such child leaves
            // it hidden.
            if (quizAvailable) {
                val linkedQuiz = lbContentService
                        .getCategorySubcategories(chapterCategory)
                        .firstOrNull {
                            ContentChildType.QUIZ.apiValue() == it.childrenType
                        }
                if (linkedQuiz != null) {
                    showExerciseButton = true
                }
            }

            // Is there customer or sponsor data to show ?
            var customerSponsorsActivated = false
            // The banner is shown only when the nearest such parent has a non-empty baseline. With
            // a baseline of "", customerSponsorCat stays null, and loadBannerAd may then load an
            // ad instead.
            val nearestParentHavingCustomerSponsorData = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(parentCategory, lbContentService)
            if (nearestParentHavingCustomerSponsorData != null) {
                val sponsor = nearestParentHavingCustomerSponsorData.customerInfo
                if (sponsor != null) {
                    customerSponsorsActivated = !sponsor.baseline.isNullOrEmpty()
                }
            }
            val customerSponsorCat: Category? = if (customerSponsorsActivated) nearestParentHavingCustomerSponsorData else null


            // Comparing with true maps a null flag to false.
            isTTSEnabledForPost = post.textToSpeech == true
            val showShareButton = !post.isAIGenerated()
            // The TTS button also requires the helper to be ready at this moment. If it is not,
            // onReadyEvent turns the button on later.
            _dataState.value = UIState(
                    post = post,
                    showTTSButton = isTTSEnabledForPost && ttsHelper?.isReady() == true,
                    showExerciseButton = showExerciseButton,
                    showShareButton = showShareButton,
                    customerBannerData = customerSponsorCat,
            )
            // Must run after the state is set, because loadBannerAd reads customerBannerData from
            // it.
            this.loadBannerAd()
        } else {
            // A null post hides every button, and no ad is requested.
            _dataState.value = UIState(
                    post = null,
                    showTTSButton = false,
                    showExerciseButton = false,
                    showShareButton = false,
                    customerBannerData = null)
        }
    }

    fun startTextToSpeech() {
        val post = this.post
        // Returns silently when no post is loaded or its content is null or empty.
        if (post == null || post.content?.isNotEmpty() != true) {
            return
        }
        // id() falling back to "" gives the track an id; the stop and playback handlers match
        // events by comparing event.id with post?.id.
        ttsHelper?.speak(TTSTrack.newBuilder().id(post.id() ?: "").addPost(post).build())
    }
    fun stopTextToSpeech() {
        ttsHelper?.stop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadyEvent(event: TTSReadyEvent?) {
        // copy() keeps the other fields; if no state exists yet, copy is skipped and the value
        // becomes null.
        if (post != null && isTTSEnabledForPost) {
            val currentData = _dataState.value
            _dataState.value = currentData?.copy(showTTSButton = isTTSEnabledForPost)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopEvent(event: TTSStopEvent) {
        // Events for other tracks are ignored, as is any event while the post has no id.
        if (post?.id != null && post?.id == event.id) {
            if (isTTSEnabledForPost) {
                val currentData = _dataState.value
                _dataState.value = currentData?.copy(isTTSPlaying = false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlaybackEvent(event: TTSPlaybackEvent) {
        if (post?.id != null && post?.id == event.id) {
            // Playback type 1 marks the post as playing, 2 and 3 mark it as stopped, and any other
            // value leaves the state unchanged.
            when (event.playbackType) {
                1 -> {
                    val currentData = _dataState.value
                    _dataState.value = currentData?.copy(isTTSPlaying = true)
                }
                2, 3 -> {
                    val currentData = _dataState.value
                    _dataState.value = currentData?.copy(isTTSPlaying = false)
                }
            }
        }
    }

    fun onExerciseButtonClicked() {
        // The quiz is looked up again at click time rather than reusing the result found when the
        // post loaded.
        val chapterCategory = this.chapterCategory ?: return
        val linkedQuiz = lbContentService
                .getCategorySubcategories(chapterCategory)
                .find {
                    ContentChildType.QUIZ.apiValue() == it.childrenType
                }

        if (linkedQuiz != null) {
            this.getNavigableDestinationForCategory(category = linkedQuiz) { navigableDestination ->
                if (navigableDestination != null) {
                    this.postNavigationDestination(navigableDestination)
                } else {
                    // Fallback in case the destination can't be found
                    this.postNavigationDestination(NavigableDestination.Chapter(chapterCategory = linkedQuiz))
                }
            }
        }
    }

    /**
     * A null category is ignored. Navigation is posted before the click event is tracked.
     */
    fun onCustomerBannerClicked(customerCategory: Category?) {
        if (customerCategory != null) {
            this.postNavigationDestination(NavigableDestination.CustomerBanner(customerCategory.customerInfo))
            this.appEventsService.trackAppEvent(this.appEventsService.createCustomerBannerClicked(customerCategory))
        }
    }

    fun onShareButtonClicked() {
        val sharingType = SharingType.COURSE
        // The text comes from the customer banner's shareContent, with the placeholders replaced
        // case-insensitively. For example, "Learn <chapterName>" with a parent titled "Algebra"
        // becomes "Learn Algebra", and the two quiz placeholders are removed. Without banner data
        // the text is null.
        sharingType.customSharingText = _dataState.value?.customerBannerData?.customerInfo?.shareContent
                ?.replace("<chapterName>", parentCategory?.title ?: "", ignoreCase = true)
                ?.replace("<quizName>", "", ignoreCase = true)
                ?.replace("<quizGrade>", "", ignoreCase = true)
        // The event is created first so the completion event can be derived from it; it is tracked
        // only after navigation is posted.
        val shareAppEvent = this.appEventsService.createShareAppEvent(contentId = this.post?.id(), shareType = SharingType.COURSE, parentCategory = parentCategory, parentDiscipline = disciplineCategory)
        this.postNavigationDestination( NavigableDestination.Sharing(sharingType = sharingType, contentId = this.post?.id,
                onDoneAppEvent = this.appEventsService.getCompletedShareAppEvent(shareClickedAppEvent = shareAppEvent), contentInfos = listOf(chapterCategory?.title ?: "")  ) )
        this.appEventsService.trackAppEvent(shareAppEvent)
    }

    private fun loadBannerAd() {
        if (adsService.isAdsEnabledInRevisions()) {
            // An ad is requested only when ads are enabled in revisions, no customer banner is
            // shown, and the current library book displays main content. The loaded ad is copied
            // into whatever state is current when it arrives, and failures are ignored.
            if (_dataState.value?.customerBannerData == null  && libraryService.isCurrentLibraryBookDisplayedMainContent()) {
                adsService.loadAd(AdType.COURSE_BANNER, { ad -> _dataState.value = _dataState.value?.copy(adBanner = ad) }) { }
            }
        }
    }

    fun onAdClicked(ad: INomadAd) {
        // An ad with no type yields a null event, which is still passed to trackAppEvent.
        val appEvent = ad.getAdType()?.let { adType -> appEventsService.createAdClickedAppEvent(ad, adType) }
        appEventsService.trackAppEvent(appEvent)
        this.postNavigationDestination(NavigableDestination.AdClick(ad))
    }

    fun onAdVisible(ad: INomadAd?) {
        // A null ad is ignored.
        ad?.let {
            appEventsService.trackAppEvent(ad.getAdType()?.let { adType -> appEventsService.createAdDisplayedAppEvent(ad, adType) })
        }
    }

    fun onPostScrolledToBottom() {
        // Does nothing when no push notification service was supplied.
        pushNotificationService?.trackCoursePostScrollEnd()
    }

    /**
     * isTTSPlaying and adBanner have defaults, so onPostLoaded can omit them; later updates change
     * them with copy() and keep every other field.
     */
    data class UIState(
        val post: Post?,
        val showTTSButton: Boolean,
        val showExerciseButton: Boolean,
        val showShareButton: Boolean,
        val customerBannerData: Category?,
        val isTTSPlaying: Boolean = false,
        val adBanner: INomadAd? = null
    )

    // region - ViewModelWithCategoryNavigation
    override fun getNavigableDestinationForCategory(category: Category?, parentCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        /**
         * Each method in this region forwards its arguments unchanged to navigationDelegate and
         * returns its result.
         */
        this.navigationDelegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(chapterCategory: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        this.navigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForContent(contentId: String?, chapterId: String?, subChapterChildrenType: String?, opensFromSearchResult: Boolean, onDestinationFound: (NavigableDestination?) -> Unit) {
        this.navigationDelegate.getNavigableDestinationForContent(contentId, chapterId, subChapterChildrenType, opensFromSearchResult, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(parentCategory: Category, post: Post, subChapterCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        this.navigationDelegate.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategoryInScreen, onDestinationFound)
    }

    override fun isValidCategory(categoryToCheck: Category): Boolean {
        return this.navigationDelegate.isValidCategory(categoryToCheck)
    }
    // endregion
}
