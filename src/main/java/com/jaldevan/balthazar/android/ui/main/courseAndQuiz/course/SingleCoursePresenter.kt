/*
 * Presents a single course page. It takes the parent category, loads the course post, and shows
 * text-to-speech, quiz, sponsor banner and sharing state on the view. Call setParentCategory
 * before loadCourse, because loadCourse derives the discipline, sponsor banner, share text and
 * quiz-parent button from parentCategory. When the post arrives through the fetchPost callback,
 * the presenter stores it and subscribes to the default EventBus. From then on, speech readiness,
 * stop and playback events update the play controls, but only for the post currently shown. Quiz,
 * banner and share clicks use the categories and post cached by those earlier steps.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.text.TextUtils
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.tts.TTSTrack
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSPlaybackEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSReadyEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSStopEvent
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleCoursePresenter(private val contentDatasource: ILibraryBookContentDatasource,
                            private val businessDatasource: IBusinessService?,
                            private val analyticsManager: IAnalyticsManager,
                            private val ttsHelper: TextToSpeechHelper,
                            private val appEventsManager: AppEventsService,
                            private val appConfigurationService: IAppConfigurationService,
                            private val exerciseProgressionsService: ExerciseProgressionsService) : BaseCoroutinePresenter<SingleCourseMvp.IView>(),
    SingleCourseMvp.IPresenter, ContentScreenViewModel {

    private var disciplineCategory: Category? = null

    private var parentCategory: Category? = null

    private var post: Post? = null

    /**
     * Assigned only when the parent is a sub-chapter; otherwise it keeps its earlier value, which
     * is null on a fresh presenter, and onQuizButtonClicked then does nothing.
     */
    private var chapterCategory: Category? = null

    private var memberIdForProgressions: String? = null

    /**
     * Share template from the nearest sponsored ancestor, set in loadCourse; it stays null when no
     * such ancestor has a non-empty baseline.
     */
    private var customerSharingText: String? = null

    override fun setParentCategory(category: Category?) {
        parentCategory = category
        if (ContentType.SUB_CHAPTER == parentCategory?.contentType) {
            chapterCategory = contentDatasource.getParentChapter(parentCategory)
        }
        // The second value of the availability pair decides whether the quiz button appears; when
        // the parent is not a sub-chapter, chapterCategory may be null and is passed through as it
        // is.
        if (contentDatasource.areCourseAndExerciseAvailable(chapterCategory).second == true) {
            view?.setQuizButtonAvailable(parentCategory)
        }
    }

    override fun loadCourse(postId: String?) {
        if (parentCategory != null) {
            // If the datasource finds no discipline, the one remembered in the shared session
            // bundle is used; with no parent, the discipline stays unset.
            disciplineCategory = contentDatasource.getParentDiscipline(parentCategory)
                ?: SharedSessionBundle.tempDisciplineOpened
        }
        val closestCategoryWithSponsor = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(parentCategory, contentDatasource)
        // The banner and the custom share text both need a non-empty baseline, so an empty or
        // missing one leaves both off.
        if (closestCategoryWithSponsor?.customerInfo?.baseline?.isNotEmpty() == true) {
            customerSharingText = closestCategoryWithSponsor.customerInfo?.shareContent
            val disciplineCategoryWithIcon = contentDatasource.getCategoryWithIcon(closestCategoryWithSponsor.id())
            view?.displayCustomerBannerFooter(disciplineCategoryWithIcon)
        }
        memberIdForProgressions = getMemberIdForQuizProgressions(parentCategory)
        if (isInChildrenContentLibraryBook(parentCategory)) {
            view?.displayQuizButtonForParent()
        }
        // The post arrives later through the callback, so post stays null until
        // onGetCourseCompleted runs, and the speech handlers ignore events until then.
        contentDatasource.fetchPost(postId, { onGetCourseCompleted(it) }, false, false, null)
    }

    private fun onGetCourseCompleted(post: Post?) {
        this.post = post
        view?.displayCourseContent(post?.title, post?.content)
        val isTTSEnabled = isTTSEnabled()
        // If the helper is not ready yet, onReadyEvent shows the button later, which is why
        // registration happens at the end of this method.
        if (ttsHelper.isReady() && isTTSEnabled) {
            view?.displayTextToSpeechButton()
        }
        // Display floating button when tts enabled
        if (isTTSEnabled) {
            view?.setHasFloatingButton()
        }
        registerEvents()
    }

    override fun startTextToSpeech() {
        // When the content is missing or empty, nothing is spoken and no podcast event is tracked.
        if (post != null && post!!.content != null && !post!!.content!!.isEmpty()) {
            if (parentCategory != null) {
                AnalyticsUtils.trackPodcastPlayedEvent(analyticsManager, disciplineCategory, parentCategory)
            }

            val track = TTSTrack.newBuilder()
                .id(post!!.id()!!) // the post id is used as track id
                .addPost(post!!)
                .build()

            ttsHelper.speak(track)
        }
    }

    override fun stopTextToSpeech() {
        ttsHelper.stop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadyEvent(event: TTSReadyEvent?) {
        if (post != null && isTTSEnabled()) {
            view?.displayTextToSpeechButton()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopEvent(event: TTSStopEvent) {
        // Stops for other tracks are ignored; matching works because startTextToSpeech uses the
        // post id as the track id.
        if (isTTSEnabled() && post != null && TextUtils.equals(event.id, post!!.id())) {
            view?.setPlayButtonMode()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlaybackEvent(event: TTSPlaybackEvent) {
        if (post != null && TextUtils.equals(post!!.id(), event.id)) {
            // Playback type 1 calls textToSpeechStarted, types 2 and 3 both return the control to
            // play mode, and any other value is ignored.
            when (event.playbackType) {
                1 -> {
                    view?.textToSpeechStarted()
                }
                2, 3 -> {
                    view?.setPlayButtonMode()
                }
            }
        }
    }

    override fun registerEvents() {
        // EventBus throws when the same subscriber registers twice, so this check lets repeated
        // calls pass without error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onQuizButtonClicked() {
        if (chapterCategory != null) {
            uiScope?.launch {
                // Picks the first chapter subcategory whose childrenType equals the quiz API
                // value; if none matches, nothing opens.
                val openedSubChapterCategory = contentDatasource.getCategorySubcategories(chapterCategory).firstOrNull {
                    it.childrenType == ContentChildType.QUIZ.apiValue()
                }

                if (openedSubChapterCategory != null) {
                    view?.openSubChapterQuiz(openedSubChapterCategory)
                }
            }
        }
    }

    override fun onCustomerBannerClicked(disciplineCategoryWithIcon: CategoryWithIcon?) {
        val customerInfo = disciplineCategoryWithIcon?.category?.customerInfo

        // A sponsor id takes priority, and the web link is opened directly only when no sponsor id
        // is present. The click is tracked whenever the wrapper is non-null, whichever branch ran.
        if (!customerInfo?.sponsorInfoId.isNullOrEmpty()) {
            SponsorsUtils.onSponsorRedirect(
                customerInfo?.sponsorInfoId,
                businessDatasource,
                view,
                customerInfo?.webLink,
                customerInfo?.color
            )

        } else if (disciplineCategoryWithIcon != null && customerInfo?.webLink?.isNotEmpty() == true) {
            view?.launchUrlIntent(disciplineCategoryWithIcon.category?.customerInfo?.webLink!!)
        }
        if (disciplineCategoryWithIcon != null) {
            appEventsManager.trackAppEvent(
                appEventsManager.createCustomerBannerClicked(disciplineCategoryWithIcon.category)
            )
        }
    }

    /**
     * Reads only the post's flag, so it is false until the post has loaded.
     */
    private fun isTTSEnabled(): Boolean {
        return post?.textToSpeech == true
    }

    override fun onShareButtonClicked() {
        SharingType.COURSE.apply {
            // Placeholders are replaced ignoring case. For example, with the template "Revise
            // <chapterName> now" and the parent title "Algebra", the result is "Revise Algebra
            // now". Quiz placeholders become empty, and a null template gives null. The result is
            // written onto the shared COURSE sharing type before it is passed to the dialog.
            customSharingText = customerSharingText
                ?.replace("<chapterName>", parentCategory?.title ?: "", true)
                ?.replace("<quizName>", "", true)
                ?.replace("<quizGrade>", "", true)

            val appEvent = appEventsManager.createShareAppEvent(
                post?.id(),
                SharingType.COURSE,
                parentCategory,
                disciplineCategory
            )

            // The completed share event is passed here, and tracked below, only when a post is
            // loaded; the analytics share event is sent either way.
            view?.displayShareDialog(
                this,
                parentCategory?.id(),
                post?.let { appEventsManager.getCompletedShareAppEvent(appEvent) },
                parentCategory?.title ?: ""
            )
            AnalyticsUtils.trackShareContentEvent(
                analyticsManager,
                disciplineCategory,
                parentCategory,
                AnalyticsConstants.STUDY_CONTENT_TYPE.COURSE
            )
            post?.let { appEventsManager.trackAppEvent(appEvent) }
        }
    }

}
