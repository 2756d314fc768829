/*
 * Shows a quiz's wording in a web view, either as a full-screen dialog with a close button or as a
 * page of a question pager hosted by QuestionFragmentActivity. The factories store the quiz id,
 * the play-on-start flag, the position and the optional exam data in the arguments. onViewCreated
 * reads them back and calls the presenter's loadQuiz, and the presenter answers through
 * displayQuizWording and the audio methods. The web view stays hidden behind a progress bar until
 * its client reports the page finished. The binding exists only between onCreateView and
 * onDestroyView, so callbacks that can arrive later go through _binding with safe calls.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.wording

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentQuizWordingBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragmentActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionItemFragment
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import com.jaldevan.jaldevan.R

class QuizWordingFragment : MvpDialogFragment<QuizWordingMvp.IPresenter>(), QuizWordingMvp.IView, QuestionItemFragment, IContentScreen {

    /**
     * Throws IllegalStateException outside the view lifecycle, which is why late callbacks such as
     * setAudioMedia and onPageFinishedLoading read _binding directly.
     */
    private val binding get() = checkNotNull(_binding)
    private var _binding: FragmentQuizWordingBinding? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentQuizWordingBinding.inflate(inflater, container, false);
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Audio is stopped and released here because both steps go through the binding, which is
        // cleared on the next line.
        stopAudioMedia()
        binding.groupAudio.release()
        _binding = null
    }

    override fun createPresenter(): QuizWordingMvp.IPresenter {
        // The cast throws ClassCastException if the service registered for LIBRARY_BOOK_CONTENT is
        // not an ILibraryBookContentDatasource.
        return QuizWordingPresenter(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept invisible until onPageFinishedLoading swaps it with the progress bar, so a
        // half-rendered page is never shown.
        binding.quizWordingMathjaxwebview.visibility = View.INVISIBLE
        binding.progress.visibility = View.VISIBLE

        binding.quizValidateCurrentQuestionTextview.setOnClickListener { onBottomButtonClicked() }
        // Starts disabled, which also tells the presenter the question has disappeared until
        // enableInteraction is called.
        disableInteraction(false)
        presenter?.let {
            val quizId = arguments?.getString(QUIZ_ID_BUNDLE_KEY)
            // Bundle.getInt returns 0 when the key is absent (newInstance never stores it), so a
            // non-exam wording arrives as 0 rather than null, and displayQuizWording treats 0 as
            // no exam.
            val examDurationToDisplay = arguments?.getInt(EXTRA_EXAM_DURATION)
            val parentCategoryContentFallback = arguments?.getString(EXTRA_PARENT_CATEGORY_CONTENT_FALLBACK)
            it.loadQuiz(quizId, examDurationToDisplay, parentCategoryContentFallback)
        }
        // The listener routes links, images and the page-finished event back into this fragment.
        binding.quizWordingMathjaxwebview.setWebViewClient(BalthazarWebViewClient(wordingWebviewListener))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dialog without title bar
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart();

        // dialog is non-null only when the fragment is shown as a dialog; embedded in a pager, the
        // close button is hidden instead.
        dialog?.let {
            // Force the dialog to fill the screen
            it?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            binding.quizWordingCloseButton.visibility = View.VISIBLE
            binding.quizWordingCloseButton.setOnClickListener {
                presenter?.onCloseButtonClicked()
            }
        } ?: run {
            binding.quizWordingCloseButton.visibility = View.GONE
        }

        // With play-on-start, the presenter is notified immediately and the validate button's
        // visibility is left as the layout sets it.
        if (arguments?.getBoolean(PLAY_SOUND_ON_START_BUNDLE_KEY, false) == true) {
            // Notify the presenter right away when the sound should play on start
            presenter?.questionAppeared()
        } else {
            binding.quizValidateCurrentQuestionTextview.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe calls here because onDestroyView normally has already released the audio and nulled
        // the binding.
        _binding?.groupAudio?.release()
    }

    override fun displayQuizWording(quizWording: String?, displayContinueButton: Boolean, examDurationToDisplay: Int?) {
        // If we are presenting in a dialog, don't use the navigation buttons
        dialog?.let {

        } ?: run {
            // The position defaults to -1, and the previous arrow appears only for positions above
            // 1: position 1 leaves it INVISIBLE (space kept), position 2 shows it.
            val position = arguments?.getInt(EXTRA_POSITION, -1) ?: -1
            if (position > 1) {
                binding.imgPrevious.visibility = View.VISIBLE
            } else {
                binding.imgPrevious.visibility = View.INVISIBLE
            }
            binding.imgNext.visibility = View.VISIBLE

            binding.imgPrevious.setOnClickListener { onPreviousButtonClicked() }
            binding.imgNext.setOnClickListener { onNextButtonClicked() }
        }

        // Exam mode, for example a duration of 90: the plain title is replaced by the timer
        // header, the formatted 90, and an instructions header with a divider tinted in the theme
        // colour.
        if (examDurationToDisplay != null && examDurationToDisplay > 0) {
            binding.txtTitle.visibility = View.GONE
            binding.txtTimerDuration.text = FormatUtils.getFormattedHoursMinutes(requireContext(), examDurationToDisplay)
            binding.txtConsignesTitle.visibility = View.VISIBLE
            binding.dividerConsignes.visibility = View.VISIBLE
            binding.dividerConsignes.backgroundTintList = AppThemeManager.getMainColorStateList()
            binding.txtTimerTitle.visibility = View.VISIBLE
            binding.txtTimerDuration.visibility = View.VISIBLE
        } else {
            binding.txtTitle.visibility = View.VISIBLE
            binding.txtTimerTitle.visibility = View.GONE
            binding.txtTimerDuration.visibility = View.GONE
            binding.txtConsignesTitle.visibility = View.GONE
            binding.dividerConsignes.visibility = View.GONE
        }

        // Page title
        val wordingData = SimpleMustacheData(
                title = "",
                body = quizWording
        )
        // The wording goes in as the body of the QUIZ_WORDING template, with an empty title.
        binding.quizWordingMathjaxwebview.loadMustacheTemplate(BalthazarWebViewTemplate.QUIZ_WORDING, wordingData)

        // The start label is used when the presenter asks for a continue button or for any
        // positive exam duration; otherwise the button keeps its layout text.
        if (displayContinueButton || (examDurationToDisplay ?: 0) > 0) {
            binding.quizValidateCurrentQuestionTextview.setText(R.string.quizWordingScreen_startButton_title)
        }
    }

    private val wordingWebviewListener = object : BalthazarWebViewClient.WebViewClientListener {
        override fun onVideoStarted(videoUrl: String?, videoId: String?, videoTitle: String) {
            super.onVideoStarted(videoUrl, videoId, videoTitle)
        }

        // Empty URLs are ignored, and every other URL opens in WebviewDialogActivity whatever
        // openInExternalWebBrowser says.
        override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
            if (!TextUtils.isEmpty(redirectUrl))
                WebviewDialogActivity.start(context, redirectUrl)
        }

        override fun openImageUrl(url: String) {
            navigateTo(this@QuizWordingFragment, NavigableDestination.ImageFullScreen(url = url))
        }

        override fun onPageFinishedLoading() {
            // Safe calls because the page can finish loading after the view is destroyed.
            _binding?.progress?.visibility = View.INVISIBLE
            _binding?.quizWordingMathjaxwebview?.visibility = View.VISIBLE
        }
    }

    private fun onPreviousButtonClicked() {
        // Navigation happens only when the host is a QuestionFragmentActivity; in a dialog, or
        // with no activity, the click does nothing.
        activity.let {
            if (it is QuestionFragmentActivity)
                it.displayPreviousQuestion()
        }
    }

    private fun onNextButtonClicked() {
        displayNextQuestion()
    }

    /**
     * Also reached from the presenter through the view contract, not only from the next arrow.
     */
    override fun displayNextQuestion() {
        activity.let {
            if (it is QuestionFragmentActivity)
                it.displayNextQuestion()
        }
    }

    override fun dismissDialog() {
        dismiss()
    }

    override fun setQuizSoundButtonVisible(visible: Boolean) {
        if (visible) {
            binding.groupAudio.visibility = View.VISIBLE
        } else {
            binding.groupAudio.visibility = View.GONE
        }
    }

    override fun stopAudioMedia() {
        // Uses binding directly, so calling it after onDestroyView throws.
        binding.groupAudio.stopAudio()
    }

    override fun setAudioMedia(media: MediaWithFile?) {
        // Ignored when the view is gone, because the presenter can deliver media after the view is
        // destroyed.
        _binding?.groupAudio?.setAudioMedia(media)
    }

    override fun refreshBottomButton() {
        // do nothing
    }

    override fun onBottomButtonClicked() {
        presenter?.onValidateButtonClicked()
    }

    /**
     * The afterAnswer flag is unused; enabling the root view is paired with questionAppeared,
     * mirroring disableInteraction.
     */
    override fun enableInteraction(afterAnswer: Boolean) {
        view?.isEnabled = true
        presenter?.questionAppeared()
    }

    override fun disableInteraction(afterAnswer: Boolean) {
        view?.isEnabled = false
        presenter?.questionDisappeared()
    }

    companion object {
        /**
         * Argument keys shared by the factories and the readers in onViewCreated, onStart and
         * displayQuizWording.
         */
        private const val QUIZ_ID_BUNDLE_KEY = "EXTRA_QUIZ_ID"
        private const val PLAY_SOUND_ON_START_BUNDLE_KEY = "EXTRA_playSoundOnStart"
        private const val EXTRA_EXAM_DURATION = "EXTRA_EXAM_DURATION"
        private const val EXTRA_PARENT_CATEGORY_CONTENT_FALLBACK = "EXTRA_PARENT_CATEGORY_CONTENT_FALLBACK"
        private const val EXTRA_POSITION = "EXTRA_POSITION"

        /**
         * Stores no exam duration or fallback, so the wording shows in plain mode with the default
         * title.
         */
        fun newInstance(quiz: Quiz?, playSoundOnStart: Boolean, position: Int = -1): QuizWordingFragment {
            val arguments = Bundle();
            arguments.putString(QUIZ_ID_BUNDLE_KEY, quiz?.id())
            arguments.putBoolean(PLAY_SOUND_ON_START_BUNDLE_KEY, playSoundOnStart)
            arguments.putInt(EXTRA_POSITION, position)
            val fragment = QuizWordingFragment()
            fragment.arguments = arguments;
            return fragment;
        }

        fun newInstanceAsFirstForExam(quiz: Quiz?, playSoundOnStart: Boolean, examDurationToDisplay: Int?, parentCategoryContentFallback: String?, position: Int = -1): QuizWordingFragment {
            val arguments = Bundle();
            arguments.putString(QUIZ_ID_BUNDLE_KEY, quiz?.id())
            arguments.putBoolean(PLAY_SOUND_ON_START_BUNDLE_KEY, playSoundOnStart)
            // A null duration leaves the key absent, so it is read back as 0, which means no exam.
            examDurationToDisplay?.let { arguments.putInt(EXTRA_EXAM_DURATION, it) }
            arguments.putInt(EXTRA_POSITION, position)
            arguments.putString(EXTRA_PARENT_CATEGORY_CONTENT_FALLBACK, parentCategoryContentFallback)
            val fragment = QuizWordingFragment()
            fragment.arguments = arguments;
            return fragment;
        }
    }
}
