/*
 * Shows the result of a single finished quiz as a star rating, with a title, an appreciation text,
 * a path of quiz bullets, share, retry and next-step buttons, and promotional banners. The
 * fragment is the view half of an MVP pair. On every start, onStart reads the creation arguments
 * and asks the presenter to load the score. The presenter answers through the overridden display,
 * launch and open methods, which set text, visibility and click listeners that report back to it.
 * The answer list is a child fragment added once under a tag. All view access goes through a
 * binding that only exists between onCreateView and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBanner
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBannerSource
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentQuizSingleStarsResultsBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleHTMLDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.SnapchatUtils
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveEntryPointFragmentDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointComponent
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.answers.QuizAnswersResultsFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.chapter.dialog.ChapterPathLeaveDialogFragment
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import timber.log.Timber

/**
 * Implements IAdaptiveEntryPointComponent by forwarding each of its callbacks to one
 * AdaptiveEntryPointFragmentDelegate instance held in a field.
 */
class QuizSingleStarsResultsFragment : BaseMvpMainFragment<QuizSingleStarsResultsMvp.IPresenter>(),
    QuizSingleStarsResultsMvp.IView,
    IContentScreen, IAdaptiveEntryPointComponent {

    companion object {

        /**
         * Argument keys are private, so newInstance is the only supported way to fill them, and
         * onStart is the only place that reads them.
         */
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_CONTENT_TYPE = "EXTRA_CONTENT_TYPE"
        private const val EXTRA_MEMBER_ID = "EXTRA_MEMBER_ID"
        private const val EXTRA_IN_PARENT_TEST_MODE = "EXTRA_IN_PARENT_TEST_MODE"
        /**
         * Tag used to find an already attached answers fragment, so that repeated onStart calls or
         * a restored fragment manager do not add a second copy.
         */
        private const val QUIZ_ANSWERS_TAG = "QuizAnswersResultsFragment"

        /**
         * Every parameter may be null and is stored as given. When read back, a missing
         * parent-test-mode flag counts as false.
         */
        fun newInstance(
            parentCategory: Category?,
            quizContentType: ContentType?,
            forMemberId: String?,
            forParentTestMode: Boolean
        ): QuizSingleStarsResultsFragment {

            val bundle = Bundle()

            bundle.putParcelable(EXTRA_CATEGORY, parentCategory)
            bundle.putSerializable(EXTRA_CONTENT_TYPE, quizContentType)
            bundle.putString(EXTRA_MEMBER_ID, forMemberId)
            bundle.putBoolean(EXTRA_IN_PARENT_TEST_MODE, forParentTestMode)

            val fragment = QuizSingleStarsResultsFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Null before onCreateView and after onDestroyView. The binding getter below throws if it is
     * used outside that window, which is why the posted Snapchat block reads _binding instead.
     */
    private var _binding: FragmentQuizSingleStarsResultsBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = FragmentQuizSingleStarsResultsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Each service is fetched from ServiceProvider and cast to the type the presenter expects.
     * Only the adaptive service comes from the optional features and may be null.
     */
    override fun createPresenter(): QuizSingleStarsResultsMvp.IPresenter {
        return QuizSingleStarsResultsPresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService,
            ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?,
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
            ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
            ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
        )
    }

    private val adaptiveDelegate = AdaptiveEntryPointFragmentDelegate()
    /**
     * Lazy because requireContext only works once the fragment is attached. It is first resolved
     * when a progress bullet is drawn.
     */
    private val colorCompleted: ColorStateList by lazy { AppThemeManager.getColorStateListForContext(requireContext()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers this fragment with the adaptive delegate. The matching release happens in
        // onDestroyView.
        initAdaptiveEntryPointComponent(this)

        binding.includeQuizResultsButtons.btnRetry.setOnClickListener {
            presenter?.onRetryButtonClicked()
        }

    }

    override val disciplineId: String?
        get() = super.disciplineId

    /**
     * Runs on every start, not once, so loadScore is requested again each time the screen comes
     * back into view.
     */
    override fun onStart() {
        super.onStart()

        val category = arguments?.getParcelable<Category>(EXTRA_CATEGORY)
        presenter?.let {
            val quizType = arguments?.getSerializable(EXTRA_CONTENT_TYPE) as? ContentType
            val memberId = arguments?.getString(EXTRA_MEMBER_ID)
            // The comparison with true turns a missing arguments bundle, which yields null, into
            // false.
            val inParentTestMode = arguments?.getBoolean(EXTRA_IN_PARENT_TEST_MODE, false) == true
            it.loadScore(category, quizType, memberId, inParentTestMode)
        }

        // display the list of answer in a new fragment
        childFragmentManager.findFragmentByTag(QUIZ_ANSWERS_TAG)?.let {
            // the fragment is already here, don't try to add again the fragment.
        } ?: run {
            // The answers fragment receives null for the member id, unlike loadScore above, which
            // receives the stored one.
            val quizType = arguments?.getSerializable(EXTRA_CONTENT_TYPE) as? ContentType
            val inParentTestMode = arguments?.getBoolean(EXTRA_IN_PARENT_TEST_MODE, false) == true
            val fragment = QuizAnswersResultsFragment.newInstance(category, quizType, null, inParentTestMode)
            // commitAllowingStateLoss does not throw if onStart runs after the state has been
            // saved. The trade-off is that this transaction may be lost if the state is restored.
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_answers_list, fragment, QUIZ_ANSWERS_TAG)
                .commitAllowingStateLoss()
        }

    }

    override fun onResume() {
        super.onResume()
        // Gives the presenter a hook on each resume, separate from the load triggered in onStart.
        presenter?.onPageResumed()
    }

    override fun displayQuizTitle(currentQuizTitle: String?, isQuizFinished: Boolean) {
        // The toolbar shows the generic quiz label while the quiz is unfinished. A finished quiz
        // with a non-empty title shows the result label. A finished quiz with an empty or null
        // title leaves the toolbar untouched, and nothing happens unless the host is
        // QuizSingleResultsActivity.
        if (!isQuizFinished && activity is QuizSingleResultsActivity) {
            (activity as? QuizSingleResultsActivity)?.setToolbarTitle(
                this.getLabel(com.jaldevan.jaldevan.R.string.common_quiz)
            )
        } else if (!TextUtils.isEmpty(currentQuizTitle) && activity is QuizSingleResultsActivity) {
            (activity as? QuizSingleResultsActivity)?.setToolbarTitle(
                this.getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_result_text)
            )
        }
        // Set in every case, including null, which clears the text view.
        binding.txtTitle.text = currentQuizTitle
    }

    /**
     * For example, 3 correct answers out of 5 gives a bar of 5 stars with 3 filled. With a
     * mention, the 3-star text is also shown.
     */
    override fun displayScore(correctAnswers: Int, totalQuestions: Int, withMention: Boolean) {
        // The number of stars is set before the rating, so the rating is scaled by the new count.
        binding.ratingStars.setNumStars(totalQuestions)
        binding.ratingStars.setRating(correctAnswers.toFloat())
        binding.ratingStars.visibility = View.VISIBLE

        if (withMention) {
            // Only counts 0 to 5 have a mention. Any other count keeps the empty string, so the
            // appreciation view is shown but blank.
            var message = ""
            when (correctAnswers) {
                0 -> message =
                    this.getLabel(com.jaldevan.jaldevan.R.string.quizMention_0_stars)

                1 -> message =
                    this.getLabel(com.jaldevan.jaldevan.R.string.quizMention_1_stars)

                2 -> message =
                    this.getLabel(com.jaldevan.jaldevan.R.string.quizMention_2_stars)

                3 -> message =
                    this.getLabel(com.jaldevan.jaldevan.R.string.quizMention_3_stars)

                4 -> message =
                    this.getLabel(com.jaldevan.jaldevan.R.string.quizMention_4_stars)

                5 -> message =
                    this.getLabel(com.jaldevan.jaldevan.R.string.quizMention_5_stars)
            }
            binding.txtAppreciation.text = message
            binding.txtAppreciation.visibility = View.VISIBLE
        } else {
            binding.txtAppreciation.visibility = View.GONE
        }


        // The unlock banner is built only when at least one answer was wrong. A score of 5 out of
        // 5 leaves the banner view as it was.
        if (correctAnswers < totalQuestions) {
            refreshNomadPlusUnlockBanner()
        }
    }

    override fun displayQuizzesFinishedPath(finishedQuizzesStates: List<Boolean>) {

        // The container is cleared first, so calling this again redraws the path instead of
        // appending to it.
        binding.progressBar.removeAllViews()

        // With zero or one state nothing is drawn, and the container's visibility is left as it
        // was.
        if (finishedQuizzesStates.size > 1) {

            finishedQuizzesStates.forEachIndexed { index, b ->

                val isFirst = index == 0
                val isLast = index == finishedQuizzesStates.size - 1
                // getOrNull returns null past either end, and null compared with true is false. So
                // the first bullet never has a finished previous quiz, and the last never has a
                // finished next one. For [true, true, false], bullet 0 gets a completed right
                // connector. Bullet 1 gets a completed left and a default right. Bullet 2 gets a
                // default left because it is not finished itself.
                val nextQuizFinished = finishedQuizzesStates.getOrNull(index + 1) == true
                val previousQuizFinished = finishedQuizzesStates.getOrNull(index - 1) == true
                createProgressBullet(
                    isFirst,
                    isLast,
                    b,
                    nextQuizFinished,
                    previousQuizFinished,
                    finishedQuizzesStates.size
                )

            }

            binding.progressBar.visibility = View.VISIBLE

        }

    }

    /**
     * The destination is requested before the host activity is finished, so the next screen is
     * started from a live activity.
     */
    override fun launchNextQuiz(parentCategory: Category?, nextQuizType: ContentType?) {
        navigateTo(NavigableDestination.Quiz(parentCategory, nextQuizType))
        closePage()
    }

    override fun launchChapterQuizResultPage(parentCategory: Category?) {
        navigateTo(NavigableDestination.QuizChapterResults(parentCategory))
        closePage()
    }

    /**
     * btnNextQuiz is also used by displayChapterResultsButton. Whichever of the two runs last
     * decides its label and click action.
     */
    override fun displayNextQuizButton() {
        binding.includeQuizResultsButtons.btnNextQuiz.visibility = View.VISIBLE
        binding.includeQuizResultsButtons.btnNextQuiz.text =
            this.getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_nextButton_toNextQuiz_text)
        binding.includeQuizResultsButtons.btnNextQuiz.setOnClickListener {
            presenter?.onNextQuizButtonClicked()
        }
    }

    override fun displayShareResultsButton(
        shareToFriendEnabled: Boolean,
        shareToParentsEnabled: Boolean,
        shareSnapChatEnabled: Boolean,
        shareToClassmatesEnabled: Boolean,
        asParentInChildLibraryBook: Boolean
    ) {

        // Snapchat sharing counts only when the presenter enables it and SnapchatUtils reports the
        // feature available on this device.
        val shareSnapchat =
            SnapchatUtils.isSnapchatFeatureAvailable(requireContext()) && shareSnapChatEnabled

        // Friends as the sole channel goes straight to the presenter's share action without a
        // sheet.
        if (shareToFriendEnabled && !shareSnapchat && !shareToParentsEnabled && !shareToClassmatesEnabled) {

            binding.includeQuizResultsButtons.btnShareAll.visibility = View.VISIBLE
            binding.includeQuizResultsButtons.btnShareAll.setOnClickListener {
                presenter?.onShareButtonClicked()
            }

        } else if (shareToFriendEnabled || shareToParentsEnabled || shareToClassmatesEnabled || shareSnapchat) {

            binding.includeQuizResultsButtons.btnShareAll.visibility = View.VISIBLE
            binding.includeQuizResultsButtons.btnShareAll.setOnClickListener {
                // A new sheet is built on each click, using the title currently shown, and its
                // listener routes each choice back to the matching presenter method.
                val shareContentBottomSheetDialogFragment = ShareContentSheetFragment
                    .newInstanceForQuiz(
                        binding.txtTitle.text.toString(),
                        shareToParentsEnabled,
                        shareSnapchat,
                        shareToFriendEnabled,
                        shareToClassmatesEnabled
                    )
                shareContentBottomSheetDialogFragment.listener = object :
                    ShareContentSheetFragmentListener {

                    override fun onSnapchatShareButtonClicked() {
                        presenter?.onSnapchatButtonClicked()
                    }

                    override fun onParentsShareButtonClicked() {
                        presenter?.onShareWithParentsButtonClicked()
                    }

                    override fun onFriendsShareButtonClicked() {
                        presenter?.onShareButtonClicked()
                    }

                    override fun onClassmatesShareButtonClicked() {
                        presenter?.onShareWithClassmatesButtonClicked()
                    }

                }
                // Shown on the activity's fragment manager under the tag "share".
                shareContentBottomSheetDialogFragment
                    .show(activity?.supportFragmentManager!!, "share")

            }

        }
    }

    override fun displaySnapchatSticker(title: String?, quizScore: Float) {
        val snapchatAppId =
            this.getString(com.jaldevan.jaldevan.R.string.appsflyer_deeplink_snapchat_app_unique)

        // The sticker view is filled first with the title, or an empty string if null, and the
        // score.
        _binding?.snapchatView?.init(title ?: "", quizScore)
        // Posted so the view has a chance to lay out with the new values before it is sent. The
        // binding is read again inside the block because the view may have been destroyed in the
        // meantime, in which case the block returns without sending.
        _binding?.snapchatView?.post {
            val snapchatView = _binding?.snapchatView ?: return@post
            SnapchatUtils.sendStickerToSnapchat(
                requireContext(),
                snapchatView,
                "snap_quiz_sticker",
                snapchatAppId
            )
        }
    }

    override fun displayCourseButton() {
        binding.includeQuizResultsButtons.btnRelatedCourse.visibility = View.VISIBLE
        binding.includeQuizResultsButtons.btnRelatedCourse.setOnClickListener {
            presenter?.onCourseButtonClicked()
        }
    }

    override fun openCoursePage(chapterCategory: Category?) {
        navigateTo(NavigableDestination.Course(chapterCategory))
    }

    override fun displayNomadPlusButtonForScore(
        quizScore: Int?,
        productId: String?,
        asParentInChildLibraryBook: Boolean
    ) {
        // Score, product id and parent flag are passed through unchanged, and the button itself
        // decides how to present them.
        binding.btnNomadplus.setupForQuizIntermediate(
            quizScore, productId, asParentInChildLibraryBook
        )
    }


    /**
     * Reuses the next-quiz button with the result label and the chapter-results action instead of
     * a separate button.
     */
    override fun displayChapterResultsButton() {
        binding.includeQuizResultsButtons.btnNextQuiz.visibility = View.VISIBLE
        binding.includeQuizResultsButtons.btnNextQuiz.text =
            this.getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_result_text)
        binding.includeQuizResultsButtons.btnNextQuiz.setOnClickListener {
            presenter?.onChapterResultButtonClicked()
        }
    }

    override fun displayOpenAdaptiveButton() {
        binding.groupAdaptiveFailure.visibility = View.VISIBLE
        // The whole group is clickable and opens the adaptive flow through the presenter.
        binding.groupAdaptiveFailure.setOnClickListener {
            presenter?.onAdaptiveButtonClicked()
        }
    }

    /**
     * Opens recommendations with displayScore false, since this screen already shows the score.
     */
    override fun openAdaptivePage(parentCategory: Category?, currentQuizType: ContentType?) {
        navigateTo(
            NavigableDestination.AdaptiveRecommendationsForQuiz(
                parentCategory = parentCategory,
                quizType = currentQuizType,
                displayScore = false
            )
        )
    }

    override fun displayRetryOptionsDialog(
        quizMode: QuizMode?,
        parentCategory: Category?,
        quizType: ContentType?
    ) {
        // The mode is passed by enum name, or null when no mode is given.
        navigateTo(
            NavigableDestination.QuizRetry(
                mode = quizMode?.name,
                parentCategory = parentCategory,
                previousQuizType = quizType
            )
        )
    }

    /**
     * The adaptive component is released before the binding is dropped. After this, only _binding
     * is safe to touch.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseAdaptiveEntryPointComponent()
        _binding = null
    }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    override fun closePage() {
        activity?.finish()
    }

    override fun displayEndOfQuizContentDialog(
        endOfQuizContent: String?,
        endOfQuizContentOpenUrlInExternalBrowser: Boolean
    ) {

        // Acts only when the host activity's intent carries EXTRA_QUIZ_JUST_FINISHED set to true,
        // so reopening results later does not show the content again.
        activity?.let { activity ->
            val arguments = activity.intent
            arguments?.let { args ->

                val isQuizJustFinished =
                    args.getBooleanExtra("EXTRA_QUIZ_JUST_FINISHED", false)
                if (isQuizJustFinished) {

                    // check to prevent to display twice the popin
                    val simpleDialog =
                        activity.supportFragmentManager.findFragmentByTag("javaClass")
                    // The tag lookup and the show call use the same tag, so a dialog already
                    // attached under it blocks a second one.
                    if (simpleDialog == null) {
                        // show the post quiz popin
                        Handler().postDelayed({
                            try {
                                SimpleHTMLDialogFragment.newInstance(
                                    null,
                                    endOfQuizContent,
                                    endOfQuizContentOpenUrlInExternalBrowser
                                )
                                    .show(
                                        this@QuizSingleStarsResultsFragment.activity?.supportFragmentManager!!,
                                        "javaClass"
                                    )
                            } catch (e: Exception) {
                                Timber.e("Could not display endOfQuizContent popin")
                            }
                        }, 400)
                    }


                }

            }
        }

    }

    /**
     * Builds one bullet of the quiz path. The circle is tinted completed when this quiz is
     * finished. A connector is completed only when this quiz and the neighbour on that side are
     * both finished.
     */
    private fun createProgressBullet(
        isFirst: Boolean,
        isLast: Boolean,
        quizFinished: Boolean,
        nextQuizFinished: Boolean,
        previousQuizFinished: Boolean,
        quizzesCount: Int
    ) {
        // Inflated against progressBar for layout parameters but not attached. It is added at the
        // end, once all tints are set.
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.progress_quiz_item,
                binding.progressBar,
                false
            )
        val defaultColor =
            ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(),
                    com.jaldevan.jaldevan.R.color.white_two))
        val leftCircle = view.findViewById<View>(R.id.path_left)!!
        val rightCircle = view.findViewById<View>(R.id.path_right)!!
        view.findViewById<View>(R.id.circle_progress)!!
            .backgroundTintList = if (quizFinished) colorCompleted else defaultColor

        // The first bullet only sets its right connector, and the last only its left, so the outer
        // ends keep the tint from the layout.
        if (isFirst) {
            if (nextQuizFinished && quizFinished) {
                rightCircle.backgroundTintList = colorCompleted
            } else {
                rightCircle.backgroundTintList = defaultColor
            }
        } else if (isLast) {
            if (previousQuizFinished && quizFinished) {
                leftCircle.backgroundTintList = colorCompleted
            } else {
                leftCircle.backgroundTintList = defaultColor
            }
        } else {

            if (previousQuizFinished && quizFinished) {
                leftCircle.backgroundTintList = colorCompleted
            } else {
                leftCircle.backgroundTintList = defaultColor
            }

            if (nextQuizFinished && quizFinished) {
                rightCircle.backgroundTintList = colorCompleted
            } else {
                rightCircle.backgroundTintList = defaultColor
            }
        }

        // With a count of one, the right connector is hidden entirely.
        when(quizzesCount) {
            1 -> {
                rightCircle.visibility = View.GONE
            }
        }


        binding.progressBar.addView(view)

    }

    /**
     * Not part of the view interface. It only forwards back presses to the presenter, so whatever
     * handles back navigation must call it.
     */
    fun onActivityBackPressed() {
        presenter?.onActivityBackPressed()
    }

    override fun displayChapterPathLeaveDialog(parentCategory: Category?) {
        // The dialog is shown on the activity's manager. Failures to show it are logged rather
        // than thrown.
        try {
            activity?.supportFragmentManager?.let {
                ChapterPathLeaveDialogFragment.newInstance(parentCategory)
                    .show(it, "ChapterPathLeaveDialogFragment")
            }
        } catch (e: Exception) {
            Timber.e("Could not display ChapterPathLeave popin")
        }
    }

    /**
     * Parent test mode strips navigation, retry, path, answer list and the NomadPlus button. It
     * adds 24.asPx of top padding to the buttons group and a back button that closes the page.
     */
    override fun displayForParentQuizTestMode() {
        binding.includeQuizResultsButtons.btnNextQuiz.visibility = View.GONE
        binding.includeQuizResultsButtons.btnRetry.visibility = View.GONE
        binding.includeQuizResultsButtons.groupButtons.setPadding(0, 24.asPx, 0, 0)
        binding.progressBar.visibility = View.GONE
        binding.fragmentContainerAnswersList.visibility = View.GONE
        binding.btnNomadplus.visibility = View.GONE
        // Uses the same compose view as refreshNomadPlusUnlockBanner, but with the
        // parent-test-mode flag and a different icon. Whichever call runs last sets the banner
        // content.
        binding.composeViewNomadplusBanner.composeView.init {
            NomadPlusUnlockBanner(location = NomadPlusUnlockBannerSource.QUIZ_RESULTS, iconResourceId = com.jaldevan.jaldevan.R.drawable.ic_nomadplus_diamant,
                cardModifier = Modifier.padding(vertical = paddingMedium), forParentTestMode = true)
        }
        binding.includeQuizResultsBackButton.backToChapter.visibility = View.VISIBLE
        binding.includeQuizResultsBackButton.backToChapter.setOnClickListener {
            closePage()
        }
    }

    /**
     * Only the label changes. The click action set in onViewCreated still calls
     * onRetryButtonClicked.
     */
    override fun displayRetryButtonAsParentInChildLibraryBook() {
        binding.includeQuizResultsButtons.btnRetry.text =
            this.getLabel(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_childrenContentAsParent_startQuiz_button)
    }

    override fun refreshFamilyParentBanner(libraryBookId: String?, memberId: String?) {
        // The banner content comes from the navigation layer for the QuizResultsAsParent
        // destination, which receives the book and member ids as given.
        binding.composeViewFamilyBanner.init {
            AppNavigation.buildComposable(
                destination = NavigableDestination.QuizResultsAsParent(
                    libraryBookId = libraryBookId,
                    memberId = memberId
                ),
                modifier = Modifier.padding(top = 30.dp, bottom = paddingSmall)
            )
        }
    }

    private fun refreshNomadPlusUnlockBanner() {
        // Replaces the compose content on each call, so repeated score updates show a single
        // banner.
        binding.composeViewNomadplusBanner.composeView.init {
            NomadPlusUnlockBanner(location = NomadPlusUnlockBannerSource.QUIZ_RESULTS, iconResourceId = R.drawable.ic_card_nomadplus_quiz_results,
                cardModifier = Modifier.padding(top = paddingMedium))
        }
    }

    /**** Adaptive callbacks ***/

    override fun initAdaptiveEntryPointComponent(fragment: Fragment) {
        // Every adaptive callback below passes its arguments unchanged to adaptiveDelegate, which
        // this fragment registers in onViewCreated and releases in onDestroyView.
        adaptiveDelegate.initAdaptiveEntryPointComponent(fragment)
    }

    override fun displayAdaptiveLockedPopin(category: Category, recommendedContentId: String) {
        adaptiveDelegate.displayAdaptiveLockedPopin(category, recommendedContentId)
    }

    override fun toggleSynchronizationDialog(show: Boolean) {
        adaptiveDelegate.toggleSynchronizationDialog(show)
    }

    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        adaptiveDelegate.setSynchronizationDialogProgress(progressPercentage)
    }

    override fun onDownloadLibraryBookFailed() {
        adaptiveDelegate.onDownloadLibraryBookFailed()
    }

    override fun navigateToDestination(destination: NavigableDestination?) {
        adaptiveDelegate.navigateToDestination(destination)
    }

    override fun openChallenge(challengeId: String) {
        adaptiveDelegate.openChallenge(challengeId)
    }

    override fun releaseAdaptiveEntryPointComponent() {
        adaptiveDelegate.releaseAdaptiveEntryPointComponent()
    }


}
