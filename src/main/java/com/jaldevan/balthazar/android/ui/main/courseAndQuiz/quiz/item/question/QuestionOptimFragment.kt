package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.QuestionChoice
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentQuestionOptimBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarQuestionOptimWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragmentActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionItemFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.wording.QuizWordingFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class QuestionOptimFragment : BaseMvpFragment<QuestionOptimMvp.IPresenter>(), QuestionOptimMvp.IView, ForegroundLifecycleCallback.Listener, QuestionItemFragment {

    /**
     * Screen width in pixels, measured in onViewCreated and passed to the ad banner so the banner
     * can size its image.
     */
    private var screenWidth: Int = 0
    /**
     * Read from the question's quiz data in onViewCreated and null when there is none. It gates
     * the adventure-only sound icon and click sounds, and the random-mode label of the wording
     * button.
     */
    private var quizMode: QuizMode? = null
    private var mediaPlayerManager: MediaPlayerManager? = null
    /**
     * Starts as an empty ArrayList in onViewCreated and is handed to the media player manager when
     * sounds are stopped in onDestroyView.
     */
    private var mediaPlayerList: List<MediaPlayer>? = null
    /**
     * Together with indexQuestion, copied from the QuestionItem and sent to the parent as the
     * question counter in refreshBottomButton.
     */
    private var totalQuestion: Int = 0
    private var indexQuestion: Int = 0
    private var customAd: INomadAd? = null
    /**
     * Remembered so doDisplayNextButton can apply the related-course button state again each time
     * Next is shown, even when the flag was set before the view existed.
     */
    private var canDisplayRelatedCourseButton: Boolean = false
    /**
     * The customer banner stays hidden until the web page has finished loading. This flag tells
     * onPageFinishedLoading whether to reveal it.
     */
    private var customerBannerViewToDisplay: Boolean = false
    private var webviewReady: Boolean = false
    private var questionAnswered : Boolean = false
    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks that can arrive outside that
     * window use _binding?. or check view first, because binding throws when _binding is null.
     */
    private var _binding: FragmentQuestionOptimBinding? = null
    private val binding get() = _binding!!

    companion object {
        private const val EXTRA_QUESTION_DATA = "EXTRA_QUESTION_DATA"

        /**
         * The question travels as a parcelable argument. A fragment created without it never calls
         * loadQuestion, so its loader keeps showing.
         */
        fun newInstance(questionData: QuestionItem) = QuestionOptimFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_QUESTION_DATA, questionData)
            }
        }
    }

    override fun createPresenter(): QuestionOptimMvp.IPresenter {
        // Core services are cast to concrete types, while the BUSINESS and CHALLENGE optional
        // services may come back null and are passed on as nullable.
        return QuestionOptimPresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService,
            ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?,
            ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
            ServiceProvider.getCoreService(FeatureCore.ADS) as AdsService,
            DebugModeManager.getInstance(requireContext()),
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
            ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService,
            ServiceProvider.getOptionalFeatureService(FeatureOptional.CHALLENGE) as IChallengeService?,
            false
        )
    }

    /**
     * Returns null while no presenter exists.
     */
    fun getQuizSessionId(): String? {
        return presenter?.appEventQuizSessionId
    }

    fun getQuestionId(): String? {
        return presenter?.questionId
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        _binding = FragmentQuestionOptimBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The teardown order matters: sounds and audio are stopped, the presenter and the
        // foreground callback are detached, and the ad is destroyed, all while binding is still
        // valid. _binding is cleared last because binding throws once it is null.
        super.onDestroyView()
        if (mediaPlayerManager != null) {
            mediaPlayerManager!!.stopAndReleaseCurrentPlayingSounds(mediaPlayerList)
        }
        // Do forcefull release to ensure no audio is playing when user goes to next question or previous question
        binding.groupAudio.release()
        // The presenter is told the question left the screen even if onPause already ran.
        presenter?.questionDisappeared()
        // Removes the listener added in onActivityCreated, so app foreground/background changes
        // stop reaching a fragment whose view is gone.
        ForegroundLifecycleCallback.get(requireActivity().application).removeListener(this)
        releaseAd()
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity != null)
            // Registers with the application-wide callback, so
            // onBecameForeground/onBecameBackground report whole-app transitions and not just this
            // fragment's.
            ForegroundLifecycleCallback.get(requireActivity().application).addListener(this)
    }

    override fun onStart() {
        super.onStart()
        // TimerElapsedEvent updates reach onTimeEvent only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregisters before super.onStop so no timer event is delivered to a stopping fragment.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // The presenter decides what becoming visible means, for example restarting tracking for
        // the question.
        presenter?.onFragmentBecameVisible()
    }

    override fun onPause() {
        super.onPause()
        // Audio is stopped before the presenter is told the fragment is no longer visible.
        stopAudioMedia()
        presenter?.onFragmentBecameNotVisible()
    }

    override fun onBecameForeground() {
        presenter?.onFragmentBecameForeground()
    }

    override fun onBecameBackground() {
        presenter?.onFragmentBecameBackground()
    }

    /**
     * Pager hosts use this hint to mark the current page. Leaving the page stops audio, and the
     * presenter hears about both directions of the change.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            stopAudioMedia()
        }
        presenter?.onFragmentIsVisibleChanged(isVisibleToUser)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Transparent so the quiz background colour shows through behind the rendered question.
        binding.questionWebview.setBackgroundColor(Color.TRANSPARENT)
        screenWidth = UIUtils.getScreenWidth(context)
        mediaPlayerManager = MediaPlayerManager.getInstance(requireContext())
        mediaPlayerList = ArrayList()

        // Customize colors for current theme
        val bottomOverlayBackground = binding.bottomOverlay.background
        if (bottomOverlayBackground is GradientDrawable) {
            // The overlay fades from the theme's quiz background colour to fully transparent, so
            // content scrolling under the bottom buttons blends out instead of being cut off
            // sharply.
            bottomOverlayBackground.colors = intArrayOf(AppThemeManager.getQuizBackgroundColorForContext(requireContext()), Color.parseColor("#00FFFFFF"))
        }
        binding.bottomOverlay.background = bottomOverlayBackground
        // The bottom button group is tinted with the same quiz background colour as the start of
        // the gradient above.
        binding.groupBottom.backgroundTintList = ColorStateList.valueOf(AppThemeManager.getQuizBackgroundColorForContext(requireContext()))

        // Add top padding to the wording container when the question is hosted in a parent fragment
        if (this.parentFragment != null) {
            val questionWordingContainer = view.findViewById<View>(R.id.question_wording_container)
            // Only the top padding changes, to the large spacing; left, right and bottom copy the
            // scroll view's padding. The ?. covers a layout without that id.
            questionWordingContainer?.setPadding(binding.scrollView.paddingLeft, resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.spacing_large), binding.scrollView.paddingRight, binding.scrollView.paddingBottom)
        }

        // The loader stays up until the page finishes loading or displayEndQuizButton hides it
        // through onWebviewContentReady.
        binding.loaderView.visibility = View.VISIBLE
        binding.questionWebview.webViewClient = BalthazarQuestionOptimWebViewClient(object : BalthazarQuestionOptimWebViewClient.QuestionListener {
            override fun onPageFinishedLoading()
            {
                // Page loading can finish after the view was destroyed. Without this check,
                // binding would throw.
                if(this@QuestionOptimFragment.view != null)
                {
                    webviewReady = true
                    onWebviewContentReady()

                    // Reveals the banner only if displayCustomerBanner has already run. If it runs
                    // later, the banner is configured but stays hidden.
                    if (customerBannerViewToDisplay)
                        binding.customerBannerView.visibility = View.VISIBLE
                }
            }

            override fun onExplanationVisibilityToggled(isVisible: Boolean) {
                presenter?.onExplanationVisibilityChanged(isVisible)
            }

            override fun onChoiceSelectionChanged(selectedChoicesIndexes: List<Int>) {
                // The indexes are the choices' realIndex values as written into the template, not
                // their positions in the list.
                presenter?.onChoiceSelectionChanged(selectedChoicesIndexes)
            }

            override fun onAnswerValidated(isCorrect:Boolean, answerIndexes: List<Int>) {
                // This is the end of the path that validateMultiChoiceSelection starts: the page's
                // validateChoice() reports the outcome here, and the presenter records it.
                presenter?.onQuestionAnswered(isCorrect, answerIndexes)
            }

            override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
                // An empty URL is ignored; any other URL is opened as a deeplink destination.
                if (redirectUrl != null && redirectUrl.isNotEmpty()) {
                    this@QuestionOptimFragment.navigateTo(NavigableDestination.Deeplink(redirectUrl))
                }
            }

            override fun openImageUrl(url: String) {
                // The full-screen image view gets the quiz background colour code so it matches
                // the question screen.
                this@QuestionOptimFragment.navigateTo(NavigableDestination.ImageFullScreen(url, AppThemeManager.getQuizBackgroundColorCodeForContext(requireContext())))
            }
        })

        // The question starts non-interactive: the web view swallows touches and the wording
        // button is disabled until the presenter calls enableInteraction. Passing false also calls
        // presenter.questionDisappeared.
        disableInteraction(false)

        binding.questionWordingExerciseButtonTextview.setOnClickListener { onShowQuizWordingButtonClicked() }

        // refreshIconSound sets this same listener again when it shows the icon in adventure mode.
        binding.iconSound.setOnClickListener { onToggleSound()}

        binding.quizValidateCurrentQuestionTextview.setOnClickListener { onValidateButtonClicked() }
        binding.btnPause.setOnClickListener { onPauseExamClicked() }

        binding.imgNext.setOnClickListener { onNextButtonClicked() }
        binding.imgPrevious.setOnClickListener { onPreviousButtonClicked() }

        // Mode and counters are stored before loadQuestion so presenter callbacks that read
        // quizMode or the indexes see the right values. refreshIconSound runs last, after quizMode
        // is known.
        val arguments = arguments
        if (arguments != null) {
            val question = arguments.getParcelable<QuestionItem>(EXTRA_QUESTION_DATA)
            if (question != null) {
                this.indexQuestion = question.questionIndex
                this.totalQuestion = question.totalQuestionsCount
                this.quizMode = if (question.quizData != null) question.quizData!!.quizMode else null
                presenter?.loadQuestion(question)
                refreshIconSound()

            }

        }
    }

    override fun displayQuestion(
        question: Question,
        questionResponseIndexes:  List<Int>?,
        questionIsCorrect: Boolean?,
        shouldRightAnswersBeDisplayedImmediately: Boolean,
        isExamMode: Boolean
    ) {
        // True only outside exam mode when a non-empty response is already stored. For example,
        // exam mode with responses [1] gives false, and normal mode with [] gives false.
        questionAnswered = !isExamMode && !questionResponseIndexes.isNullOrEmpty()

        val items: MutableList<QuestionChoiceOptimMustacheItem> = mutableListOf<QuestionChoiceOptimMustacheItem>()
        for (choice: QuestionChoice in question.choices) {
            // Content without a paragraph tag is wrapped in one, so "Paris" becomes
            // "<p>Paris</p>". Content containing "<p>" anywhere is used unchanged.
            val choiceContent = if (choice.content.orEmpty().contains("<p>")) {
                choice.content
            } else {
                "<p>" + choice.content + "</p>"
            }
            items.add(
                QuestionChoiceOptimMustacheItem(
                    choice.realIndex,
                    choiceContent,
                    choice.isRight()
                )
            );
        }

        // Stored response indexes become strings for the template, so [0, 2] becomes ["0", "2"].
        val selection : MutableList<String> = mutableListOf()
        questionResponseIndexes?.forEach {
            selection.add(it.toString())
        }

        // The fourth label is the singular and the fifth the plural prefix for the correct-answer
        // line. The page picks between them, as it does between the right and wrong titles.
        val data = QuestionOptimMustacheItem(
            question.content,
            question.explanation,
            getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_explanation_button_text),
            question.isMultichoice,
            shouldRightAnswersBeDisplayedImmediately,
            getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_answer_right_title_text),
            getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_answer_wrong_title_text),
            getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_correct_answer_prefix_single_text),
            getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_correct_answer_prefix_plural_text),
            questionIsCorrect != null,
            items,
            selection,
            AppThemeManager.getColorCodeForContext(requireContext()),
            if (AppThemeManager.isInDarkMode()) "#4D4D4D" else "#E8E9F0"
            )

        // The template loads 100 ms later on the web view's own message queue. Any exception from
        // the load is only logged, which leaves the loader visible.
        binding.questionWebview.postDelayed({
            try {
                binding.questionWebview.loadMustacheTemplate(BalthazarWebViewTemplate.QUESTION, data)
            }
            catch (e: Exception) {
                Timber.e("Error loading question content in webview")
            }
        }, 100)
    }

    /**
     * Hides the loader if a view still exists. It is reached from the page-finished callback and
     * from displayEndQuizButton.
     */
    private fun onWebviewContentReady() {
        if (view != null) {
            binding.loaderView.visibility = View.GONE
        }
    }

    override fun displayQuizWordingButton() {
        binding.questionWordingExerciseButtonTextview.visibility = View.VISIBLE
        // In random mode the button text changes to the quiz-of-the-day wording label; other modes
        // keep the layout's text.
        if (QuizMode.RANDOM == quizMode) {
            binding.questionWordingExerciseButtonTextview.setText(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizOfDay_wording_exercise_button_text)
        }
    }

    override fun displayValidateQuestionButton() {
        // Validate, hidden-bottom, hidden-next and disabled states all lock forward swiping. Only
        // displayNextButton unlocks it, so the user can swipe forward only when Next is offered.
        getQuestionFragmentParent()?.disableSwipingNextQuestion()
        doDisplayValidateQuestionButton()
    }

    override fun hideBottomButton() {
        getQuestionFragmentParent()?.disableSwipingNextQuestion()
        doHideBottomButton()
    }

    override fun hideNextButton() {
        getQuestionFragmentParent()?.disableSwipingNextQuestion()
        doHideNextButton()
    }

    override fun displayRightAnwsers(rightAnswerIndexList: List<Int>?) {
        if (rightAnswerIndexList != null) {
            // Debug view listing the right answer indexes as a plain list, for example [0, 2].
            // Nothing happens when the list is null.
            binding.debugRightAnswers.visibility = View.VISIBLE
            binding.debugRightAnswers.text  = "Réponses : $rightAnswerIndexList"
        }
    }

    /**
     * A parent fragment implementing the interface takes priority over the activity. When neither
     * implements it, callers that use ?. or null checks just skip the parent call.
     */
    private fun getQuestionFragmentParent(): QuestionFragmentActivity? {
        if (parentFragment != null && parentFragment is QuestionFragmentActivity) {
            return parentFragment as QuestionFragmentActivity
        }
        return if (activity != null && activity is QuestionFragmentActivity) {
            activity as QuestionFragmentActivity
        } else null
    }

    override fun enableBottomButton() {
        // Only re-enables the button. The swipe lock set by disableBottomButton stays until
        // displayNextButton.
        binding.quizValidateCurrentQuestionTextview.isEnabled = true
    }

    override fun disableBottomButton() {
        getQuestionFragmentParent()?.disableSwipingNextQuestion()
        binding.quizValidateCurrentQuestionTextview.isEnabled = false
    }

    override fun displayNextButton() {
        getQuestionFragmentParent()?.allowSwipingNextQuestion()
        doDisplayNextButton()
    }

    override fun displayPreviousButton() {
        binding.imgPrevious.visibility = View.VISIBLE
    }

    override fun hidePreviousButton() {
        binding.imgPrevious.visibility = View.GONE
    }

    override fun displayQuizWordingDialog(quiz: Quiz) {
        // Shown as a dialog through the fragment manager, with a fixed tag.
        QuizWordingFragment.newInstance(quiz, true).show(requireFragmentManager(), "QuizWordingFragment")
    }

    override fun displayPreviousQuestion() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent()!!.displayPreviousQuestion()
        }
    }

    override fun displayNextQuestion() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent()!!.displayNextQuestion()
        }
    }

    override fun jumpToNextQuestion() {
        if (getQuestionFragmentParent() != null) {
            // Passes itself so the parent can tell which page asked to advance automatically.
            getQuestionFragmentParent()!!.autoDisplayNextQuestion(this)
        }
    }

    override fun hideValidateButon() {
        // Hides the button only while it shows the validate label, compared without case. When
        // doDisplayEndQuizButton has switched it to the finish label, it stays visible.
        if (getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_validate_question_button_text).equals(binding.quizValidateCurrentQuestionTextview.getText().toString(), ignoreCase = true)) {
            binding.quizValidateCurrentQuestionTextview.visibility = View.INVISIBLE
        }
    }

    override fun displayEndQuizButton(updateUiAsLastQuestionOfExercise: Boolean) {
        // The parent is notified first; then the finish label and Next are shown and the loader is
        // hidden even if the page has not reported finishing.
        getQuestionFragmentParent()?.onDisplayEndQuizButton()
        doDisplayEndQuizButton()
        onWebviewContentReady()
    }

    override fun displayValidateExamButton() {
        doDisplayValidateExamButton()
    }

    override fun validateExam() {
        getQuestionFragmentParent()?.onValidateExamClicked()
    }

    override fun refreshBottomButton() {
        // The presenter recomputes which bottom buttons apply. Then the parent's counter is
        // updated from the stored question index and total.
        presenter?.refreshBottomButton()
        getQuestionFragmentParent()?.refreshQuestionCount(indexQuestion, totalQuestion)
    }

    override fun onBottomButtonClicked() {
        // The click sound plays only in adventure mode; the presenter handles validation in every
        // mode.
        playClickSound()
        presenter?.onValidateButtonClicked()
    }

    override fun validateMultiChoiceSelection() {
        // Starts validation inside the page. The result comes back through onAnswerValidated.
        binding.questionWebview.evaluateJavascriptCompat("validateChoice()")
    }

    override fun onQuestionAnswered(question: Question, isExamMode: Boolean, isAnswerCorrect: Boolean) {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent()!!.onQuestionAnswered(question, isAnswerCorrect)
        }
    }

    override fun enableInteraction(shouldRightAnswersBeDisplayedImmediately: Boolean) {
        if (view != null) {
            // Removing the touch listener lets the web view receive touches again after
            // disableInteraction.
            binding.questionWebview.setOnTouchListener(null);

            binding.questionWordingExerciseButtonTextview.isEnabled = true

            // Skipped when right answers are displayed immediately.
            if (!shouldRightAnswersBeDisplayedImmediately) {
                presenter?.questionAppeared()
            }
        }
    }

    override fun disableInteraction(shouldRightAnswersBeDisplayedImmediately: Boolean) {
        if (view != null) {
            // Returning true consumes every touch, so the page never receives taps or scrolls
            // while interaction is disabled.
            binding.questionWebview.setOnTouchListener { _, _ ->
                // Consume all touch events to disable interaction
                true
            }

            binding.questionWordingExerciseButtonTextview.isEnabled = false

            // Mirrors enableInteraction: the disappear signal is skipped when right answers are
            // displayed immediately, but presenter audio is stopped either way.
            if (!shouldRightAnswersBeDisplayedImmediately) {
                presenter?.questionDisappeared()
            }
            presenter?.stopAudioMedia()
        }
    }

    override fun disableTouchOnQuestion() {
    }

    private fun doHideNextButton() {
        binding.imgNext.visibility = View.INVISIBLE
    }

    /**
     * Records the flag even when no view exists; the ?. calls then leave views alone.
     * doDisplayNextButton applies the stored flag again later.
     */
    fun displayRelatedCourseButton(display: Boolean) {
        canDisplayRelatedCourseButton = display
        if (display) {
            _binding?.btnRelatedCourse?.visibility = View.VISIBLE
            _binding?.btnRelatedCourse?.setOnClickListener { getQuestionFragmentParent()?.onRelatedCourseButtonClicked() }
        } else {
            _binding?.btnRelatedCourse?.visibility = View.INVISIBLE
        }
    }

    private fun doHideBottomButton() {
        binding.quizValidateCurrentQuestionTextview.visibility = View.INVISIBLE
        binding.imgNext.visibility = View.INVISIBLE
    }

    /**
     * Resets the label to validate and attaches the click handler again, since the same button is
     * also used for the finish label.
     */
    private fun doDisplayValidateQuestionButton() {
        binding.quizValidateCurrentQuestionTextview.setText(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_validate_question_button_text)
        binding.quizValidateCurrentQuestionTextview.visibility = View.VISIBLE
        binding.quizValidateCurrentQuestionTextview.setOnClickListener { onValidateButtonClicked() }
    }

    private fun doDisplayNextButton() {
        binding.imgNext.visibility = View.VISIBLE
        // Each time Next appears, the related-course button is shown or hidden again from the
        // stored flag.
        displayRelatedCourseButton(canDisplayRelatedCourseButton)
    }

    private fun doDisplayEndQuizButton() {
        binding.quizValidateCurrentQuestionTextview.setText(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_finish_question_button_text)
        binding.quizValidateCurrentQuestionTextview.visibility = View.VISIBLE
        binding.imgNext.visibility = View.VISIBLE
    }

    private fun doDisplayValidateExamButton() {
        binding.btnStopExam.visibility = View.VISIBLE
        // Ending the exam goes through the presenter rather than straight to the parent.
        binding.btnStopExam.setOnClickListener { presenter?.onEndExamButtonClicked() }
    }

    @SuppressLint("SetTextI18n")
    override fun displayExerciceIndex(index: Int, totalExercice: Int) {
        if (totalExercice > 1) {
            binding.txtExerciceIndex.visibility = View.VISIBLE
            binding.txtExerciceIndex.text = getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_wording_exercise_index_text, index + 1, totalExercice)
        }
    }

    override fun displayPositionInExercice(currentQuestionIndexInExercise: Int, questionIndexInExercise: Int) {
        if (getQuestionFragmentParent() != null) {
            // Forwards the two values unchanged to the parent's question counter.
            getQuestionFragmentParent()!!.refreshQuestionCount(currentQuestionIndexInExercise, questionIndexInExercise)
        }
    }

    override fun displayExerciceTitle(title: String) {
        binding.txtExerciceIndex.text = title
        binding.txtExerciceIndex.visibility = View.VISIBLE
    }

    override fun hideQuestionCounter() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent()!!.hideQuestionCount()
        }
    }

    override fun displayExamMode() {
        binding.btnPause.visibility = View.VISIBLE
        binding.btnStopExam.visibility = View.VISIBLE
    }

    /**
     * Delivered on the main thread, and only while the fragment is registered between onStart and
     * onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeEvent(event: QuizActivity.TimerElapsedEvent) {
        updateTimerView(event.durationLeft)
    }

    /**
     * Returns early once detached. A negative time turns the text red and shows its absolute
     * value, so -75 displays the same digits as 75, in red.
     */
    private fun updateTimerView(time: Int) {
        if (context == null) return
        val color = if (time >= 0) R.color.colorWhite else R.color.colorRed
        binding.quizToolbarDurationTextview.setTextColor(ContextCompat.getColor(requireContext(), color))
        val colon = getString(com.jaldevan.jaldevan.R.string.common_timer_separator)
        binding.quizToolbarDurationTextview.text = FormatUtils.getHoursMinutesAndSecondsDurationString(Math.abs(time), colon, colon)
        binding.quizToolbarDurationTextview.visibility = View.VISIBLE

    }


    override fun displayQuestionStars(starsNumber: Int) {
        // rating, max and numStars are all set to the same number, so every shown star is filled;
        // 3 gives three full stars.
        binding.ratingQuestionStars.setProgressDrawableTiled(ContextCompat.getDrawable(requireContext(), R.drawable.quiz_result_ratingbar_small))
        binding.ratingQuestionStars.rating = starsNumber.toFloat()
        binding.ratingQuestionStars.max = starsNumber
        binding.ratingQuestionStars.numStars = starsNumber
        binding.ratingQuestionStars.visibility = View.VISIBLE
    }

    override fun displayAdImage(customAd: INomadAd?, rank: Int) {
        if (customAd == null || binding.itemListAdImageview == null) return
        // Kept so releaseAd can destroy it in onDestroyView. The callback passed to setAdBanner
        // calls showAd.
        this.customAd = customAd
        binding.itemListAdImageview.setAdBanner(customAd, screenWidth, { showAd(customAd) }
        )
    }

    private fun showAd(customAd: INomadAd?) {
        // Only show the ad once its image has been loaded
        if (customAd == null || _binding?.itemListAdImageview?.getDrawable() == null) return
        _binding?.itemListAdImageview?.visibility = View.VISIBLE
        // Clicks go through the ad's performClick, whose callback reports the click to the
        // presenter.
        _binding?.itemListAdImageview?.setOnClickListener { customAd.performClick { presenter?.onAdClicked(customAd) } }
        presenter?.onAdImageLoaded(customAd)
    }

    /**
     * Destroy errors are logged and swallowed, so onDestroyView still goes on to clear the
     * binding.
     */
    private fun releaseAd() {
        try {
            customAd?.destroy()
        } catch (e: Exception) {
            Timber.e("Could not release Ad")
        }

    }

    override fun displayCustomerBanner(disciplineCategory: CategoryWithIcon) {
        // The banner is configured now, but it is made visible only in onPageFinishedLoading.
        customerBannerViewToDisplay = true
        binding.customerBannerView.initForDiscipline(disciplineCategory, true)
        binding.customerBannerView.setOnClickListener { presenter?.onCustomerBannerClicked(disciplineCategory) }
    }

    /**
     * Plays the click sound and flips the sound setting. When sound is now on, background music
     * starts at lowered volume; when off, it pauses. The icon is refreshed afterwards.
     */
    private fun onToggleSound() {
        mediaPlayerManager?.playClickSound()
        mediaPlayerManager?.toggleSound()
        if (mediaPlayerManager?.isSoundEnabled == true) {
            mediaPlayerManager?.startBackgroundMusic(FlavorUtils.getAdventureBackgroundMusicResource())
            mediaPlayerManager?.decreaseBackgroundMusicVolume()
        }
        else {
            mediaPlayerManager?.pauseBackgroundMusic()
        }

        refreshIconSound()
    }

    private fun refreshIconSound() {
        // Only adventure mode shows the icon and sets its image from the current sound setting;
        // other modes leave the icon as the layout defines it.
        if (QuizMode.ADVENTURE == quizMode) {
            binding.iconSound.visibility = View.VISIBLE
            binding.iconSound.setOnClickListener { onToggleSound() }
            if (true == mediaPlayerManager?.isSoundEnabled) {
                binding.iconSound.setImageResource(R.drawable.icon_quiz_sound_on)
            } else {
                binding.iconSound.setImageResource(R.drawable.icon_quiz_sound_off)
            }
        }
    }

    private fun playSound(isAnswerCorrect: Boolean) {
        if (QuizMode.ADVENTURE == quizMode) {
            if (!FlavorUtils.getQuizAnwserRightSounds().isEmpty() && !FlavorUtils.getQuizAnwserWrongSounds().isEmpty()) {
                val mediaPlayers = mediaPlayerList?.filterNotNull()?.toMutableList()
                val soundIndex =  indexQuestion % FlavorUtils.getQuizAnwserRightSounds().size
                if (isAnswerCorrect) {
                    mediaPlayerManager?.playSound(FlavorUtils.getQuizAnwserRightSounds().get(soundIndex), mediaPlayers)
                } else {
                    mediaPlayerManager?.playSound(FlavorUtils.getQuizAnwserWrongSounds().get(soundIndex), mediaPlayers)
                }
            }
        }
    }

    private fun playClickSound() {
        // Click sounds play only in adventure mode.
        if (QuizMode.ADVENTURE == quizMode) {
            mediaPlayerManager?.playClickSound()
        }
    }

    override fun stopAudioMedia() {
        // Uses _binding?. because setUserVisibleHint and the presenter can call this while no view
        // exists.
        _binding?.groupAudio?.stopAudio()
    }

    override fun setAudioMedia(media: MediaWithFile) {
        _binding?.groupAudio?.setAudioMedia(media)
    }

    override fun setQuestionQuizSoundButtonVisible(isVisible: Boolean) {
        // GONE also removes the audio group's space from the layout, not just its visibility.
        if (isVisible) {
            binding.groupAudio.visibility = View.VISIBLE
        } else {
            binding.groupAudio.visibility = View.GONE
        }
    }

    private fun onShowQuizWordingButtonClicked() {
        presenter?.onShowQuizWordingButtonClicked()
    }

    /**
     * Shares the bottom-button path, so click sound and presenter validation happen the same way
     * for both entry points.
     */
    private fun onValidateButtonClicked() {
        onBottomButtonClicked()
    }

    private fun onPauseExamClicked() {
        getQuestionFragmentParent()?.onPauseExamClicked()
    }

    private fun onNextButtonClicked() {
        playClickSound()
        presenter?.onNextButtonClicked()
    }

    private fun onPreviousButtonClicked() {
        playClickSound()
        presenter?.onPreviousButtonClicked()
    }

    override fun displayQuizAsParentTestModeWarning() {
        // Shows the label for previewing a quiz as a parent, under the question.
        binding.txtWarningParentQuiz.text = getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizScreen_quizAsParent_quizPreview_footer_message)
        binding.txtWarningParentQuiz.visibility = View.VISIBLE
    }
}
