/*
 * Shows one course post in a web view, with floating quiz, share and text-to-speech buttons around
 * it. onCreate reads the category, post id and display flags from the arguments, and doLoadPost
 * hands them to the presenter. The presenter answers through the IView callbacks:
 * displayCourseContent renders the post through the COURSE mustache template, and
 * setHasFloatingButton and setQuizButtonAvailable set the flags that the scroll handlers check
 * before showing buttons. The canStartPodcast flag tracks playback, and setStopButtonMode and
 * setPlayButtonMode flip it. If the content embeds an iframe or audio, pausing or leaving the
 * pager page blanks the web view and sets webviewPaused, so the next resume or visible page
 * reloads it.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.adapters.IViewPagerItem
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.CustomerBannerView
import com.jaldevan.balthazar.android.ui.core.views.FloatingTextButton
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedFloatingActionButton
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import kotlin.math.abs

/**
 * The MVP view for one course page. It sits in a view pager and listens to the web view's client
 * events and scroll changes.
 */
@Deprecated("Replaced with PostContentFragment")
class SingleCourseFragment : BaseMvpFragment<SingleCourseMvp.IPresenter>(), IContentScreen, SingleCourseMvp.IView,
    IViewPagerItem, BalthazarWebViewClient.WebViewClientListener,
    BalthazarWebView.OnWebviewScrollChangeListener {

    /**
     * Set from the arguments, then replaced whenever the presenter calls setQuizButtonAvailable.
     */
    private var parentCategory: Category? = null
    private var postId: String? = null
    private var loaderView: LoaderView? = null
    private var btnShare: ThemedFloatingActionButton? = null
    private var btnQuiz: FloatingTextButton? = null
    private var ttsButton: ThemedFloatingActionButton? = null
    private var ttsProgressbar: ProgressBar? = null
    private var contentWebview: BalthazarWebView? = null
    /**
     * Cached by displayCourseContent so that onResume and onPageVisible can re-render a blanked
     * web view without asking the presenter again.
     */
    private var postTitle: String? = null
    private var postContent: String? = null
    /**
     * These three flags decide which buttons the scroll handlers may show; they only hide buttons
     * when the user scrolls down.
     */
    private var hasPodcastButton = false
    private var hasShareButton = false
    private var hasQuizButton = false
    private var simpleMode = false
    private var displayTitle = true
    /**
     * When true, the next text-to-speech click starts speech; when false, it stops speech.
     */
    private var canStartPodcast = false
    /**
     * Set only when doPauseWebviewVideoOrAudio has blanked the page, and cleared when the content
     * is rendered again.
     */
    private var webviewPaused = false
    private var customerBannerView: CustomerBannerView? = null
    private var textToSpeechHelper: TextToSpeechHelper? = null

    /**
     * Calls IContentScreen's implementation explicitly, naming which supertype supplies the
     * behaviour.
     */
    override val disciplineId: String?
        get() = super<IContentScreen>.disciplineId

    override fun onVideoStarted(
        url: String?,
        videoUrl: String?,
        thumbnailUrl: String
    ) {
        // Forwards straight to the listener interface's default handling; the fragment adds
        // nothing of its own.
        super<BalthazarWebViewClient.WebViewClientListener>.onVideoStarted(
            url,
            videoUrl,
            thumbnailUrl
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // Both the category key and the post id key must be present. Otherwise every field
            // keeps its default, and doLoadPost later passes a null post id to the presenter.
            if (containsKey("EXTRA_CATEGORY") && containsKey(POST_ID_EXTRA_KEY)) {
                parentCategory = getParcelable("EXTRA_CATEGORY")
                postId = getString(POST_ID_EXTRA_KEY)
                // With no flags in the arguments, the title is shown and simple mode is off.
                displayTitle = getBoolean(EXTRA_DISPLAY_TITLE, true)
                simpleMode = getBoolean(EXTRA_SIMPLE_MODE, false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //views
        hasShareButton = true
        // The views are looked up before the text-to-speech setup, the web view setup and the
        // load, because presenter callbacks and web view events write to these fields.
        btnQuiz = view.findViewById(R.id.btn_quiz)
        contentWebview = view.findViewById(R.id.single_course_content_webview)
        ttsButton = view.findViewById(R.id.tts_button)
        ttsProgressbar = view.findViewById(R.id.tts_progressbar)
        btnShare = view.findViewById(R.id.btn_share)
        loaderView = view.findViewById(R.id.loader_view)
        customerBannerView = view.findViewById(R.id.customer_banner_view)
        initTextToSpeech()
        initWebView()
        //simple mode
        if (simpleMode) {
            // In simple mode the quiz button is hidden and the container background is cleared;
            // setQuizButtonAvailable also keeps hasQuizButton false.
            btnQuiz?.visibility = View.GONE
            val rootView = view.findViewById<View>(R.id.container)
            rootView?.background = null
        }
        doLoadPost()
    }

    private fun doLoadPost() {
        // The category goes to the presenter before loadCourse, so it is already there while the
        // course is being loaded.
        presenter?.setParentCategory(parentCategory)
        presenter?.loadCourse(postId)
    }

    private fun initWebView() {
        contentWebview?.setOnWebviewScrollChangedListener(this)
        contentWebview?.webViewClient = BalthazarWebViewClient(this)
    }

    private fun initTextToSpeech() {
        // Gets the helper through getInstance rather than building a new one; createPresenter
        // obtains it the same way for the presenter.
        textToSpeechHelper = TextToSpeechHelper.getInstance(requireContext())
        textToSpeechHelper?.initialize(this)
    }

    override fun createPresenter(): SingleCourseMvp.IPresenter {
        // Each dependency comes from ServiceProvider by feature key. The business service is
        // optional and may be null; the others are cast as required.
        val iLibraryBookContentDatasource: ILibraryBookContentDatasource =
            (ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
        val iBusinessService: IBusinessService? =
            (ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?)
        val iAnalyticsManager: IAnalyticsManager =
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager
        val requireContext = requireContext()
        val instance = TextToSpeechHelper.getInstance(requireContext)
        val appEventsService = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        val appConfigurationService = ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService

        val exerciseProgressionsService = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
        return SingleCoursePresenter(
            iLibraryBookContentDatasource,
            iBusinessService,
            iAnalyticsManager,
            instance,
            appEventsService,
            appConfigurationService,
            exerciseProgressionsService
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_single_course, container, false)
    }

    override fun displayCourseContent(title: String?, content: String?) {
        postTitle = title
        postContent = content
        // The loader stays visible until onPageFinishedLoading hides it.
        loaderView?.visibility = View.VISIBLE
        doDisplayPostContent(title, content)
    }

    private fun doDisplayPostContent(title: String?, content: String?) {
        // Clears the pause flag because the page is about to hold its content again.
        webviewPaused = false
        val data = SimpleMustacheData(
            if (displayTitle) title else "",
            content,
            AppThemeManager.getColorCodeForContext(requireContext())
        )
        contentWebview?.loadMustacheTemplate(BalthazarWebViewTemplate.COURSE, data)
    }

    override fun displayTextToSpeechButton() {
        ttsButton?.show()
    }

    override fun hideTextToSpeechButton() {
        ttsButton?.hide()
    }

    private fun showProgressBar() {
        // Fades in from alpha 0 only when the bar is not already visible. Clearing the listener
        // drops a pending end listener from hideProgressBar, which would otherwise set the bar
        // invisible after this fade-in.
        if (ttsProgressbar?.visibility != View.VISIBLE) {
            ttsProgressbar?.alpha = 0f
            ttsProgressbar?.visibility = View.VISIBLE
            ttsProgressbar?.animate()?.alpha(1f)?.setListener(null)
        }
    }

    private fun hideProgressBar() {
        // Fades out, then sets the bar to INVISIBLE, which keeps its layout space. The null check
        // covers the field being cleared before the animation ends.
        if (ttsProgressbar?.visibility == View.VISIBLE) {
            ttsProgressbar?.animate()?.alpha(0f)?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (ttsProgressbar == null) {
                        return
                    }
                    ttsProgressbar?.visibility = View.INVISIBLE
                }
            })
        }
    }

    override fun setStopButtonMode() {
        // If the button is shown or about to be, it is hidden, given the new icon and shown again,
        // so the icon change runs through the show animation. Otherwise only the icon changes.
        if (ttsButton?.isOrWillBeShown == true) {
            ttsButton?.hide()
            ttsButton?.setImageResource(R.drawable.ic_stop_white_24dp)
            ttsButton?.show()
        } else {
            ttsButton?.setImageResource(R.drawable.ic_stop_white_24dp)
        }
        // The next click will stop speech.
        canStartPodcast = false
    }

    override fun setPlayButtonMode() {
        if (ttsButton?.isOrWillBeShown == true) {
            ttsButton?.hide()
            ttsButton?.setImageResource(R.drawable.ic_play)
            ttsButton?.show()
        } else {
            ttsButton?.setImageResource(R.drawable.ic_play)
        }
        hideProgressBar()
        hideProgressBar()
        // The next click will start speech again.
        canStartPodcast = true
    }

    override fun setHasFloatingButton() {
        // The presenter reports that speech is available, so the button may appear and starts in
        // play mode.
        hasPodcastButton = true
        canStartPodcast = true
    }

    override fun textToSpeechStarted() {
        // Called once speech has actually started. This hides the spinner that
        // onTextToSpeechButtonClicked showed while waiting.
        hideProgressBar()
        setStopButtonMode()
    }

    override fun setQuizButtonAvailable(parentCategory: Category?) {
        // Simple mode never offers the quiz, whatever the presenter reports.
        hasQuizButton = !simpleMode
        this.parentCategory = parentCategory
    }

    override fun openSubChapterQuiz(subChapterQuiz: Category?) {
        // Speech is stopped before leaving, so it does not go on after navigation.
        presenter?.stopTextToSpeech()
        navigateTo(NavigableDestination.Chapter(subChapterQuiz))
    }

    override fun displayCustomerBannerFooter(disciplineCategoryWithIcon: CategoryWithIcon?) {
        customerBannerView?.visibility = View.VISIBLE
        customerBannerView?.initForDiscipline(disciplineCategoryWithIcon)
        // The click handler passes along the same category that was used to set up the banner.
        customerBannerView?.setOnClickListener {
            presenter?.onCustomerBannerClicked(
                disciplineCategoryWithIcon
            )
        }
    }

    override fun displayQuizButtonForParent() {
        btnQuiz?.text =
            getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_courseScreen_quiz_courseAsParent_button_text)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The text-to-speech helper gets the result first; only results it does not handle reach
        // the superclass.
        if (!textToSpeechHelper!!.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun onTextToSpeechButtonClicked() {
        // For example, with canStartPodcast true, a click shows the spinner, switches to the stop
        // icon and asks the presenter to start; textToSpeechStarted later hides the spinner.
        if (canStartPodcast) {
            showProgressBar()
            setStopButtonMode()
            presenter?.startTextToSpeech()
        } else {
            setPlayButtonMode()
            presenter?.stopTextToSpeech()
        }
    }

    override fun onStart() {
        super.onStart()
        // The click listeners are set again on every start. Event registration here is paired with
        // unregistration in onStop.
        btnQuiz?.setOnClickListener { presenter?.onQuizButtonClicked() }
        btnShare?.setOnClickListener { presenter?.onShareButtonClicked() }
        ttsButton?.setOnClickListener { onTextToSpeechButtonClicked() }
        registerTTSEvent()
    }

    override fun onResume() {
        super.onResume()
        // Reloads only after a pause blanked the page. It uses the cached title and content when
        // both exist, and otherwise fetches the post again.
        if (webviewPaused) {
            if (postContent != null && postTitle != null) {
                doDisplayPostContent(postTitle, postContent)
            } else {
                doLoadPost()
            }
            webviewPaused = false
        }
    }

    override fun onPause() {
        super.onPause()
        doPauseWebviewVideoOrAudio()
    }

    override fun onStop() {
        super.onStop()
        unregisterTTSEvent()
    }

    override fun onDestroyView() {
        try {
            // A failure while destroying the web view is swallowed, so super.onDestroyView still
            // runs.
            contentWebview?.destroy()
        } catch (ignored: Exception) {
        }
        super.onDestroyView()
    }

    private fun registerTTSEvent() {
        presenter?.registerEvents()
    }

    private fun unregisterTTSEvent() {
        presenter?.unregisterEvents()
    }

    private fun doPauseWebviewVideoOrAudio() {
        try {
            // Only content with an "<iframe" or "<audio" substring is blanked, by loading an empty
            // URL to stop the media. Other content stays loaded and webviewPaused stays false.
            if (postContent?.contains("<iframe") == true || postContent?.contains("<audio") == true) {
                webviewPaused = true
                contentWebview?.loadUrl("")
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onPageVisible(position: Int, visible: Boolean) {
        // Pager visibility follows the same pause rule as onPause. Unlike onResume, becoming
        // visible re-renders only from the cache and never fetches the post again.
        if (!visible) {
            doPauseWebviewVideoOrAudio()
        } else if (webviewPaused) {
            if (postContent != null && postTitle != null) {
                doDisplayPostContent(postTitle, postContent)
            }
        }
    }

    override fun onPageFinishedLoading() {
        loaderView?.visibility = View.GONE
        // Adds bottom padding of 75 px so the end of the content can scroll out from under the
        // buttons.
        if (hasPodcastButton || hasQuizButton || !displayTitle) {
            contentWebview?.evaluateJavascriptCompat("document.body.style.paddingBottom = '$WEBVIEW_CONTENT_PADDING_BOTTOM" + "px';")
            //enable display of FABs with a small delay
            //to give time to end Fabs visibility animations
            Handler().postDelayed({ onWebviewEndReached() }, 1000)
        }
    }

    override fun openImageUrl(url: String) {
        navigateTo(NavigableDestination.ImageFullScreen(url))
    }

    override fun onScrollChange(
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        //when user reach the bottom of the webview, the fabs should be displayed
        //when the user scroll top and down, they must hide at the same time
        if (!onWebviewEndReached()) {
            // At the bottom, onWebviewEndReached has already shown the buttons. Elsewhere, only
            // moves larger than 6 px count. For example, 100 to 104 does nothing, 100 to 90 shows
            // the allowed buttons, and 90 to 100 hides all three.
            if (abs(scrollY - oldScrollY) > SCROLL_THRESHOLD) {
                if (scrollY < oldScrollY) {
                    if (hasPodcastButton) {
                        ttsButton?.show()
                    }
                    if (hasQuizButton) {
                        btnQuiz?.show()
                    }
                    if (hasShareButton) {
                        btnShare?.show()
                    }
                } else if (scrollY > oldScrollY) {
                    ttsButton?.hide()
                    btnQuiz?.hide()
                    btnShare?.hide()
                }
            }
        }
    }

    /**
     * Shows the available fabs when the webview can no longer scroll down.
     *
     * @return true if webview has reached its maximum scroll extent
     */
    private fun onWebviewEndReached(): Boolean {
        // canScrollVertically(1) is true while more content lies below. A null web view counts as
        // the end, so the allowed buttons are shown.
        if (contentWebview != null && contentWebview!!.canScrollVertically(1)) {
            return false
        }
        if (hasPodcastButton) {
            ttsButton?.show()
        }
        if (hasQuizButton) {
            btnQuiz?.show()
        }
        if (hasShareButton) {
            btnShare?.show()
        }
        return true
    }

    override fun hideAdClickedProgress() {
        // The page loader is hidden as well as the ad progress that the superclass handles.
        loaderView?.visibility = View.GONE
        super.hideAdClickedProgress()
    }

    companion object {
        private const val POST_ID_EXTRA_KEY =
            "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.SingleCourseFragment.postId"
        private const val EXTRA_DISPLAY_TITLE = "DISPLAY_TITLE"
        private const val EXTRA_SIMPLE_MODE = "EXTRA_SIMPLE_MODE"
        /**
         * The bottom padding in pixels, written into the page's CSS in onPageFinishedLoading.
         */
        private const val WEBVIEW_CONTENT_PADDING_BOTTOM = 75
        /**
         * The smallest vertical scroll step, in pixels, that shows or hides the buttons.
         */
        private const val SCROLL_THRESHOLD = 6

        fun newInstance(parentCategory: Category?, course: Post): SingleCourseFragment {
            val fragmentBundle = Bundle()
            // Without display or simple-mode flags, onCreate uses its defaults: title shown,
            // simple mode off.
            fragmentBundle.putParcelable("EXTRA_CATEGORY", parentCategory)
            fragmentBundle.putString(
                POST_ID_EXTRA_KEY,
                course.id()
            )
            val singleCourseFragment = SingleCourseFragment()
            singleCourseFragment.arguments = fragmentBundle
            return singleCourseFragment
        }

        /**
         * Creates a single course fragment in "simple mode", without the title and the quiz button.
         */
        fun newInstanceSimple(parentCategory: Category?, course: Post): SingleCourseFragment {
            val singleCourseFragment = SingleCourseFragment()
            val fragmentBundle = Bundle()
            fragmentBundle.putParcelable("EXTRA_CATEGORY", parentCategory)
            fragmentBundle.putString(POST_ID_EXTRA_KEY, course.id())
            // Simple mode sets both flags: it hides the title and also blocks the quiz button.
            fragmentBundle.putBoolean(EXTRA_DISPLAY_TITLE, false)
            fragmentBundle.putBoolean(EXTRA_SIMPLE_MODE, true)
            singleCourseFragment.arguments = fragmentBundle
            return singleCourseFragment
        }

        fun newInstance(
            parentCategory: Category?,
            course: Post,
            displayTitle: Boolean
        ): SingleCourseFragment {
            val singleCourseFragment = SingleCourseFragment()
            val fragmentBundle = Bundle()
            fragmentBundle.putParcelable("EXTRA_CATEGORY", parentCategory)
            fragmentBundle.putString(
                POST_ID_EXTRA_KEY,
                course.id()
            )
            // The title can be turned off here while simple mode stays off, so the quiz button is
            // still allowed.
            fragmentBundle.putBoolean(EXTRA_DISPLAY_TITLE, displayTitle)
            singleCourseFragment.arguments = fragmentBundle
            return singleCourseFragment
        }
    }
}
