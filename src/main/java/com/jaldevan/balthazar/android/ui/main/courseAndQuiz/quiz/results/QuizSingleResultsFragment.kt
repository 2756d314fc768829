/*
 * Shows the results of a finished quiz and routes the user onward from them. On each start,
 * onStart reads the quiz mode and its related values from the arguments Bundle and asks the
 * presenter to load the matching score. It also adds a child fragment that lists the answered
 * questions. The presenter then calls back the display methods, which show a score curve, star
 * rating, mention text, share and navigation buttons, a challenge summary, or a Compose screen for
 * a single question. The companion factories write the same Bundle keys that onStart reads, so a
 * key must change in both places together. View access through binding is valid only between
 * onCreateView and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RatingBar
import android.widget.TextView
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentQuizSingleResultsBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.progressions.model.CategoryContentProgression
import com.jaldevan.balthazar.android.progressions.model.CategoryWithIconContentProgression
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleHTMLDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsMention
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.utils.SnapchatUtils
import com.jaldevan.balthazar.android.ui.core.views.IMediaImageView
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.core.views.ScoreCurveViewGroup
import com.jaldevan.balthazar.android.ui.core.views.results.DetailedResultView
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.challenge.unlock.ChallengeUnlockedDialogFragment
import com.jaldevan.balthazar.android.ui.main.challenge.views.ChallengeMemberProgressionView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.answers.QuizAnswersResultsFragment
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R as SharedR
import timber.log.Timber
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.jaldevan.balthazar.android.R as AppR
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

/**
 * Acts as the MVP view for QuizSingleResultsPresenter, and as an IContentScreen for the host.
 * Every user action is forwarded to the nullable presenter, so a click made while the presenter is
 * null is silently dropped.
 */
class QuizSingleResultsFragment : BaseMvpMainFragment<QuizSingleResultsMvp.IPresenter>(),
    QuizSingleResultsMvp.IView,
    IContentScreen {

    /**
     * Nullable backing field so the view hierarchy can be released in onDestroyView. The binding
     * getter throws when used outside the view's lifetime, so delayed callbacks read _binding
     * instead.
     */
    private var _binding: FragmentQuizSingleResultsBinding? = null
    private val binding get() = _binding!!

    /**
     * Set in onAttach only when the host activity implements the listener interface. Otherwise it
     * stays null and hideBackNavigation does nothing.
     */
    private var listener: QuizSingleResultsFragmentListener? = null
    /**
     * Read by the menu provider each time the menu is created. It stays false until
     * displayResultsForSingleQuestion sets it and invalidates the menu.
     */
    private var displaySharingMenu: Boolean = false
    /**
     * Keeps the challenge unlock dialog from showing twice when displayChallengeResult runs again,
     * which happens because onStart reloads on every start. It is a plain field, so a recreated
     * fragment starts again at false.
     */
    private var challengeDialogDisplayedOnce = false

    /**
     * Builds the presenter from services looked up in ServiceProvider. The core services are cast
     * with as, which throws if a lookup returns another type. The adaptive and challenge services
     * are cast to nullable types, so a missing optional feature passes null to the presenter.
     */
    override fun createPresenter(): QuizSingleResultsMvp.IPresenter {
        // fails early when the fragment is not attached
        requireContext()
        return QuizSingleResultsPresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService,
            ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
            ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?,
            ServiceProvider.getOptionalFeatureService(FeatureOptional.CHALLENGE) as IChallengeService?
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentQuizSingleResultsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so any later use of binding fails fast. The Snapchat post callback
        // checks _binding for this reason.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retry is wired here for every mode. The parent test mode later hides this button, and
        // displayRetryButtonAsParentInChildLibraryBook only changes its label.
        binding.includeQuizResultsButtons.btnRetry.setOnClickListener { presenter?.onRetryButtonClicked() }

        // Registered for each new view, so a recreated fragment gets its provider back. Because it
        // is bound to viewLifecycleOwner, it is removed automatically when the view is destroyed.
        run {
            // With Lifecycle.State.CREATED and viewLifecycleOwner, the provider is active while
            // the view lifecycle is at least CREATED.
            requireActivity().addMenuProvider(object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // The flag is read only when the menu is built. Changing it has no visible
                    // effect until the activity menu is invalidated.
                    if (this@QuizSingleResultsFragment.displaySharingMenu) {
                        menuInflater.inflate(R.menu.menu_sharing, menu)
                    }
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    // Returns false for any item other than share, so other menu providers and the
                    // activity can still handle that item.
                    return when (menuItem.itemId) {
                        R.id.common_share_action -> {
                            presenter?.onShareButtonClicked()
                            true
                        }
                        else -> false
                    }
                }
            }, viewLifecycleOwner, Lifecycle.State.CREATED)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is only checked here; a fragment hosted by an activity without the interface
        // keeps listener null.
        if (activity is QuizSingleResultsFragmentListener) {
            listener = activity as QuizSingleResultsFragmentListener
        }
    }

    /**
     * Runs on every start, not only the first, so the score is reloaded each time the screen comes
     * back. The answers list below is guarded by a tag lookup so it is added only once.
     */
    override fun onStart() {
        super.onStart()

        // as? yields null when the key is missing or holds another type. A null mode falls through
        // to the last branch and is handled like a normal quiz.
        val quizMode =
            arguments?.getSerializable(EXTRA_QUIZ_MODE) as? QuizMode
        presenter?.setQuizMode(quizMode)

        // The literal key must match the one written by every companion factory.
        val disciplineCategory =
            arguments?.getParcelable<Category>("EXTRA_CATEGORY")

        // Each mode calls one load method on the presenter. The presenter is expected to answer
        // through the display methods of this class.
        if (quizMode == QuizMode.ANNALS) {
            //load the score for Annals quiz
            presenter?.let {
                val annalsQuiz = arguments?.getParcelable<Quiz>(EXTRA_ANNALS_QUIZ)
                val forMemberId = arguments?.getString(EXTRA_MEMBER_ID)
                val forParentTestMode =
                    arguments?.getBoolean(EXTRA_IN_PARENT_TEST_MODE, false) ?: false
                it.loadAnnalsQuizScore(disciplineCategory, annalsQuiz, forMemberId, forParentTestMode)
            }
        } else if (quizMode == QuizMode.EXAM) {
            //load the score for Exam quiz mode
            presenter?.let {
                val forMemberId = arguments?.getString(EXTRA_MEMBER_ID)
                val forParentTestMode =
                    arguments?.getBoolean(EXTRA_IN_PARENT_TEST_MODE, false) ?: false
                it.loadExamScore(disciplineCategory, forMemberId, forParentTestMode)
            }
        } else if (quizMode == QuizMode.RANDOM) {
            //random quiz mode
            presenter?.loadRandomQuizScore(disciplineCategory)
        } else if (quizMode == QuizMode.CHALLENGE) {
            //challenge quiz mode
            presenter?.let {
                val challengeId = arguments?.getString("EXTRA_CHALLENGE_ID")
                // getInt returns 0 when the key is absent from an existing Bundle, and null only
                // when arguments itself is null.
                val challengeBadgeObtained = arguments?.getInt("EXTRA_CHALLENGE_BADGE_OBTAINED")
                it.loadChallengeQuizScore(challengeId, challengeBadgeObtained)
            }
        } else {
            //remaining quiz modes: load the score information
            presenter?.let {
                // Only newInstance stores a content type. The adventure factory also lands in this
                // branch, where contentType and forMemberId are null and forParentTestMode is
                // false.
                val contentType =
                    arguments?.getSerializable("EXTRA_CONTENT_TYPE") as? ContentType
                val forMemberId = arguments?.getString(EXTRA_MEMBER_ID)
                val forParentTestMode =
                    arguments?.getBoolean(EXTRA_IN_PARENT_TEST_MODE, false) ?: false
                it.loadScore(disciplineCategory, contentType, forMemberId, forParentTestMode)
            }
        }

        // A child restored after recreation keeps its tag, so finding it here skips adding a
        // second copy.
        val frag = childFragmentManager.findFragmentByTag(QuizAnswersResultsFragment.javaClass.simpleName)
        if (frag == null) {
            // display the question results (Wrong/Correct answers)
            if (QuizMode.RANDOM == quizMode || QuizMode.CHALLENGE == quizMode || !FlavorUtils.canSaveProgressions()) {
                if (QuizMode.CHALLENGE == quizMode) {
                    // If the presenter returns null ids, no child fragment is added and the
                    // answers container stays empty.
                    presenter?.getRandomQuestionsIds()?.let {
                        val fragment = QuizAnswersResultsFragment.newInstanceChallengeQuiz(
                            it,
                            arguments?.getString("EXTRA_CHALLENGE_ID")
                        )
                        // commitAllowingStateLoss lets the transaction run even if state was
                        // already saved, at the cost of losing it on a later restore. The tag
                        // lookup above then adds it again.
                        childFragmentManager.beginTransaction()
                            .replace(
                                R.id.fragment_container_answers_list,
                                fragment as Fragment,
                                QuizAnswersResultsFragment.javaClass.simpleName
                            )
                            .commitAllowingStateLoss()
                    }
                } else {
                    presenter?.getRandomQuestionsIds()?.let {
                        val fragment = QuizAnswersResultsFragment.newInstanceRandomQuiz(it)
                        childFragmentManager.beginTransaction()
                            .replace(
                                R.id.fragment_container_answers_list,
                                fragment as Fragment,
                                QuizAnswersResultsFragment.javaClass.simpleName
                            )
                            .commitAllowingStateLoss()
                    }
                }
            } else {
                // Reads the same arguments as the score load above, so the list and the score
                // describe the same content.
                val contentType =
                    arguments?.getSerializable("EXTRA_CONTENT_TYPE") as? ContentType
                val annalsQuiz = arguments?.getParcelable<Quiz>(EXTRA_ANNALS_QUIZ)
                val forParentTestMode =
                    arguments?.getBoolean(EXTRA_IN_PARENT_TEST_MODE, false) ?: false
                val quizAnswersListFragment =
                    QuizAnswersResultsFragment
                        .newInstance(disciplineCategory, contentType, annalsQuiz, forParentTestMode)
                childFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.fragment_container_answers_list,
                        quizAnswersListFragment,
                        QuizAnswersResultsFragment.javaClass.simpleName
                    )
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Shows the animated score curve and, when withMention is true, the mention text. The score is
     * taken as a percentage of 100.
     */
    override fun displayScoreAndMention(score: Int, mention: Quiz.QUIZ_MENTION?, withMention: Boolean) {
        view?.findViewById<View>(R.id.include_score_view)?.also {
            it.visibility = View.VISIBLE
        }
        val scoreView = view?.findViewById<ScoreCurveViewGroup>(R.id.score_view)?.also {
            it.visibility = View.VISIBLE
        }
        val txtMention = view?.findViewById<TextView>(R.id.txt_mention)

        if (withMention) {
            // INVISIBLE keeps the mention's space in the layout so nothing shifts when it is
            // revealed after the curve animation. GONE removes the space when there is no mention.
            txtMention?.visibility = View.INVISIBLE
            initMention(mention, txtMention)
        } else {
            txtMention?.visibility = View.GONE
        }

        // The curve is initialised 400 ms later, not immediately. The ratio is a float division;
        // for example, score 75 gives 0.75f and score 100 gives 1.0f.
        scoreView?.postDelayed({
            val ratio = score / 100.0f
            // The first attempt uses a listener that reveals the mention when the animation ends.
            // If that throws, the curve is set up again without the listener; a failure there is
            // ignored and the mention may stay invisible. If only the reveal fails, the mention is
            // made visible without animation.
            try {
                scoreView.init(
                    ratio,
                    displayStars = false,
                    animatorListener = object : AnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            if (withMention) {
                                try {
                                    AnimateUtils.enterRevealAnimate(txtMention, 500, 0)
                                } catch (e: Exception) {
                                    txtMention?.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                )
            } catch (ignored: Exception) {
                try {
                    scoreView.init(
                        ratio,
                        displayStars = false
                    )
                } catch (ignore: Exception) {
                }
            }
        }, 400)

        // The unlock banner is refreshed only for a score below 100; a perfect score leaves the
        // banner area as it was.
        if (score < 100) {
            refreshNomadPlusUnlockBanner()
        }
    }

    /**
     * Maps each known mention to its label and wraps it in the mention sentence. A null mention,
     * or any other value, gives no label and leaves the view's current text unchanged.
     */
    private fun initMention(mention: Quiz.QUIZ_MENTION?, mentionView: TextView?) {
        val mentionTitle = when (mention) {
            Quiz.QUIZ_MENTION.PERFECT ->
                getLabel(SharedR.string.quizMention_100_percent)
            Quiz.QUIZ_MENTION.VERY_WELL ->
                getLabel(SharedR.string.quizMention_80_100_percent)
            Quiz.QUIZ_MENTION.WELL ->
                getLabel(SharedR.string.quizMention_60_80_percent)
            Quiz.QUIZ_MENTION.GOOD_ENOUGH ->
                getLabel(SharedR.string.quizMention_50_60_percent)
            Quiz.QUIZ_MENTION.RETAKE ->
                getLabel(SharedR.string.quizMention_25_50_percent)
            Quiz.QUIZ_MENTION.REPEAT_A_YEAR ->
                getLabel(SharedR.string.quizMention_0_25_percent)
            else ->
                null
        }
        if (mentionTitle != null && mentionView != null) {
            mentionView.text =
                getLabel(SharedR.string.courseAndQuiz_quizResult_mention_text, mentionTitle)
        }
    }

    /**
     * Replaces the curve with a rating bar that has one star per question and fills one star per
     * correct answer. For example, 3 correct out of 5 gives 5 stars with a rating of 3. Here the
     * mention is shown at once, without the reveal animation.
     */
    override fun displayScoreAsStars(
        correctAnswersCount: Int,
        totalQuestionsCount: Int,
        mention: Quiz.QUIZ_MENTION?
    ) {
        view?.findViewById<ScoreCurveViewGroup>(R.id.score_view)?.also {
            it.visibility = View.GONE
        }
        view?.findViewById<RatingBar>(R.id.rating_question_stars)?.also {
            it.numStars = totalQuestionsCount
            it.rating = correctAnswersCount.toFloat()
            it.visibility = View.VISIBLE
        }
        view?.findViewById<TextView>(R.id.txt_mention)?.also {
            initMention(mention, it)
            it.visibility = View.VISIBLE
        }

        view?.findViewById<View>(R.id.include_score_view)?.also {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Has the same mention mapping as initMention but written inline. Unlike
     * displayScoreAndMention, it does not change the visibility of the score container or the
     * curve itself.
     */
    override fun displayAdventureScoreAndMention(
        score: Int,
        mention: Quiz.QUIZ_MENTION?,
        numberOfContentCorrect: Int,
        numberOfContentTotal: Int,
        numStars: Int,
        withMention: Boolean
    ) {
        val scoreView = view?.findViewById<ScoreCurveViewGroup>(R.id.score_view)
        val txtMention = view?.findViewById<TextView>(R.id.txt_mention)

        if (withMention) {
            txtMention?.visibility = View.INVISIBLE
            val mentionTxt = when (mention) {
                Quiz.QUIZ_MENTION.PERFECT ->
                    getLabel(SharedR.string.quizMention_100_percent)
                Quiz.QUIZ_MENTION.VERY_WELL ->
                    getLabel(SharedR.string.quizMention_80_100_percent)
                Quiz.QUIZ_MENTION.WELL ->
                    getLabel(SharedR.string.quizMention_60_80_percent)
                Quiz.QUIZ_MENTION.GOOD_ENOUGH ->
                    getLabel(SharedR.string.quizMention_50_60_percent)
                Quiz.QUIZ_MENTION.RETAKE ->
                    getLabel(SharedR.string.quizMention_25_50_percent)
                Quiz.QUIZ_MENTION.REPEAT_A_YEAR ->
                    getLabel(SharedR.string.quizMention_0_25_percent)
                else ->
                    null
            }

            if (mentionTxt != null && txtMention != null) {
                txtMention.text =
                    getLabel(SharedR.string.courseAndQuiz_quizResult_mention_text, mentionTxt)
            }
        } else {
            txtMention?.visibility = View.GONE
        }

        // The reveal sits in the same try as initOverTotal, so if the curve setup throws, the
        // mention is not revealed and stays INVISIBLE.
        scoreView?.postDelayed({
            val ratio = score / 100.0f
            try {
                scoreView.initOverTotal(ratio, numberOfContentCorrect, numberOfContentTotal)
                if (withMention) {
                    AnimateUtils.enterRevealAnimate(txtMention, 500, 0)
                }
            } catch (ignored: Exception) {
            }
        }, 400)

        // Called outside the delayed block, so the stars appear before the curve is initialised.
        displayAdventureStars(numStars)
    }

    /**
     * Converts the quiz mention to ExerciseResultsMention by constant name. Enum valueOf throws
     * IllegalArgumentException if that enum has no constant with the same name; a null mention
     * passes null instead.
     */
    override fun displayNomadPlusButtonForMention(
        mention: Quiz.QUIZ_MENTION?,
        productId: String?,
        isParentInChildLibraryBook: Boolean
    ) {
        binding.btnNomadplus.setupForQuizMention(
            mention?.let { ExerciseResultsMention.valueOf(it.name) },
            productId,
            isParentInChildLibraryBook
        )
    }

    /**
     * Shows the end-of-quiz HTML dialog only when the activity intent marks the quiz as just
     * finished. It is skipped when a fragment with the same tag as the one used in show is already
     * present, which stops repeated calls from stacking dialogs.
     */
    override fun displayEndOfQuizContentDialog(endOfQuizContent: String?, endOfQuizContentOpenUrlInExternalBrowser: Boolean) {
        activity?.intent?.also {
            if (it.getBooleanExtra("EXTRA_QUIZ_JUST_FINISHED", false)) {
                val existingFragment = activity?.supportFragmentManager?.findFragmentByTag("javaClass")
                if (existingFragment == null) {
                    // Handler() binds to the looper of the calling thread. The dialog is shown 400
                    // ms later, and any failure, including a null activity hitting !!, is caught
                    // and logged.
                    Handler().postDelayed({
                        try {
                            SimpleHTMLDialogFragment.newInstance(null, endOfQuizContent, endOfQuizContentOpenUrlInExternalBrowser)
                                .show(activity?.supportFragmentManager!!, "javaClass")
                        } catch (e: Exception) {
                            Timber.e("Could not display endOfQuizContent popin")
                        }
                    }, 400)
                }
            }
        }
    }

    /**
     * Returns at once when there is no progression. For exams it first fills the adaptive curve
     * with the score over total, then always passes a progression to the detailed result view.
     */
    override fun displayScoreDetailed(
        contentProgression: CategoryContentProgression?,
        contentType: ContentType?,
        examElapsedTime: Int?
    ) {
        contentProgression ?: return
        if (ContentType.EXAM == contentType) {
            view?.apply {
                val scoreView = findViewById<ScoreCurveViewGroup>(R.id.adaptive_score_curved)
                if (scoreView != null) {
                    // CalculationUtils derives the value from the progression counts. Its float
                    // result is passed as is to initOverTotalFloat after the same 400 ms delay
                    // used elsewhere.
                    val scoreOverTotal = CalculationUtils.getScoreOverTotal(contentProgression).toFloat()
                    scoreView.postDelayed({
                        try {
                            scoreView.initOverTotalFloat(scoreOverTotal)
                            scoreView.visibility = View.VISIBLE
                        } catch (ignored: Exception) {
                        }
                    }, 400)
                }
            }
        }

        // The score container is shown for every content type, not only for exams.
        view?.findViewById<View>(R.id.include_score_view)?.also {
            it.visibility = View.VISIBLE
        }

        view?.findViewById<DetailedResultView>(R.id.score_view)?.also {
            // The progression is rebuilt with no leading value and an empty list, keeping only the
            // counts. A null elapsed time becomes 0.
            it.setProgression(
                CategoryWithIconContentProgression(
                    null,
                    contentProgression.numberOfContentCorrect,
                    contentProgression.numberOfContentIncorrect,
                    contentProgression.numberOfContentTotal,
                    contentProgression.numberOfExercicesFullyCorrect,
                    emptyList(),
                    elapsedTime = examElapsedTime ?: 0
                ),
                contentType
            )
        }
    }

    /**
     * Sets rating, max and numStars all to the same count, so every star is filled; for example, 3
     * gives three full stars out of three.
     */
    fun displayAdventureStars(numberStars: Int) {
        binding.ratingQuestionStars.also {
            it.rating = numberStars.toFloat()
            it.max = numberStars
            it.numStars = numberStars
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Navigates first and then finishes the host activity, so the results page is not left behind
     * the next quiz.
     */
    override fun openNextQuizPage(parentCategory: Category?, nextQuizType: ContentType?) {
        navigateTo(NavigableDestination.Quiz(parentCategory, nextQuizType))
        closePage()
    }

    /**
     * The toolbar title is changed only when the host is QuizSingleResultsActivity. A finished
     * quiz with a non-empty title shows the result label, and an unfinished quiz shows the quiz
     * label. A finished quiz with an empty title leaves the toolbar as it was.
     */
    override fun displayQuizTitle(quizTitle: String?, isQuizFinished: Boolean) {
        if (isQuizFinished && !TextUtils.isEmpty(quizTitle)
            && activity is QuizSingleResultsActivity
        ) {
            (activity as? QuizSingleResultsActivity)?.setToolbarTitle(getLabel(SharedR.string.courseAndQuiz_quizResult_result_text))
        } else if (!isQuizFinished &&
            activity is QuizSingleResultsActivity
        ) {
            (activity as? QuizSingleResultsActivity)?.setToolbarTitle(getLabel(SharedR.string.common_quiz))
        }

        // The category text is always set, falling back to an empty string for null. The share
        // sheet later reads this text as its title.
        binding.txtTitleCategory.text = quizTitle ?: ""
    }

    /**
     * Snapchat counts only when the device supports it and the flag allows it. When friend sharing
     * is the only channel, the button shares directly. Any other non-empty combination opens a
     * sheet listing the enabled channels. With no channel enabled, the button's visibility is left
     * unchanged.
     */
    override fun displayShareResultsButton(
        shareToFriendEnabled: Boolean,
        shareToParentsEnabled: Boolean,
        shareSnapChatEnabled: Boolean,
        shareToClassmatesEnabled: Boolean
    ) {
        val isSnapchatEnabled = SnapchatUtils.isSnapchatFeatureAvailable(requireContext()) && shareSnapChatEnabled
        if (shareToFriendEnabled && !isSnapchatEnabled && !shareToParentsEnabled && !shareToClassmatesEnabled) {
            binding.includeQuizResultsButtons.btnShareAll?.visibility = View.VISIBLE
            binding.includeQuizResultsButtons.btnShareAll.setOnClickListener {
                presenter?.onShareButtonClicked()
            }
        } else {
            // For example, friends and parents both enabled reaches this branch and opens a sheet
            // with those two options, not a direct share.
            if (shareToFriendEnabled || shareToParentsEnabled
                || shareToClassmatesEnabled || isSnapchatEnabled
            ) {
                binding.includeQuizResultsButtons.btnShareAll?.visibility = View.VISIBLE

                binding.includeQuizResultsButtons.btnShareAll?.setOnClickListener {
                    // The title is read when the button is clicked, so it reflects the latest
                    // displayQuizTitle call.
                    val shareModal = ShareContentSheetFragment.newInstanceForQuiz(
                        binding.txtTitleCategory.text.toString(),
                        shareToParentsEnabled,
                        isSnapchatEnabled,
                        shareToFriendEnabled,
                        shareToClassmatesEnabled
                    )
                    // Each sheet option maps to one presenter action. The friends option uses the
                    // same handler as the direct share and the menu share.
                    shareModal.listener = object : ShareContentSheetFragmentListener {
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
                    // The !! throws if the fragment has lost its activity by the time of the
                    // click.
                    shareModal.show(activity?.supportFragmentManager!!, "share")
                }
            }
        }
    }

    /**
     * Opens adaptive recommendations for the same category and secondary quiz type that the
     * presenter passes.
     */
    override fun openAdaptivePage(parentCategory: Category?, secondaryQuizType: ContentType?) {
        navigateTo(
            NavigableDestination.AdaptiveRecommendationsForQuiz(
                parentCategory,
                secondaryQuizType,
                true
            )
        )
    }

    /**
     * Has no effect when the host does not implement the listener.
     */
    override fun hideBackNavigation() {
        listener?.hideNavigationBack()
    }

    /**
     * The deep link string is read before posting, while the fragment is attached. The sticker
     * view is filled with the title and score, then rendered after the next layout pass so it has
     * a size.
     */
    override fun displaySnapchatSticker(quizTitle: String?, score: Int) {
        val appsflyerDeeplinkSnapAppUnique =
            getString(SharedR.string.appsflyer_deeplink_snapchat_app_unique)

        binding.snapchatView?.init(quizTitle ?: "", score.toFloat())
        binding.snapchatView?.post {
            // Re-reads _binding because the view may have been destroyed before the posted block
            // runs.
            val snapchatView = _binding?.snapchatView ?: return@post
            SnapchatUtils.sendStickerToSnapchat(
                requireContext(),
                snapchatView,
                SNAP_STICKER_NAME,
                appsflyerDeeplinkSnapAppUnique
            )
        }
    }

    /**
     * Math.abs shows a negative elapsed value as positive, for example -90 formats the same as 90.
     * The same separator is passed for both separator arguments.
     */
    override fun displayExamTimeElapsed(timeElapsed: Int) {
        val separator = getString(SharedR.string.common_timer_separator)
        binding.txtDuration.text = FormatUtils.getHoursMinutesAndSecondsDurationString(
            Math.abs(timeElapsed),
            separator,
            separator
        )
        binding.txtDuration.visibility = View.VISIBLE
    }

    override fun displayCourseButton() {
        binding.includeQuizResultsButtons.btnRelatedCourse.visibility = View.VISIBLE
        // The listener is set each time this runs; only the last one is kept.
        binding.includeQuizResultsButtons.btnRelatedCourse.setOnClickListener {
            presenter?.onCourseButtonClicked()
        }
    }

    override fun openCoursePage(parentCategory: Category?) {
        navigateTo(NavigableDestination.Course(parentCategory))
    }

    /**
     * The retry options are a navigation destination, not a local dialog. A null mode is passed as
     * a null name.
     */
    override fun displayRetryOptionsDialog(
        quizMode: QuizMode?,
        parentCategory: Category?,
        secondaryQuizType: ContentType?,
        annalsQuiz: Quiz?
    ) {
        navigateTo(NavigableDestination.QuizRetry(quizMode?.name, parentCategory, secondaryQuizType, annalsQuiz))
    }

    override fun displayNextQuizButton(nextQuizType: ContentType?) {
        binding.includeQuizResultsButtons.btnNextQuiz.text =
            getLabel(SharedR.string.courseAndQuiz_quizResult_nextButton_toNextQuiz_text)
        binding.includeQuizResultsButtons.btnNextQuiz.visibility = View.VISIBLE
        // nextQuizType is captured in the click lambda, so a later call replaces the target with
        // its own value.
        binding.includeQuizResultsButtons.btnNextQuiz.setOnClickListener {
            presenter?.onNextQuizButtonClicked(nextQuizType)
        }
    }

    /**
     * btnNext is a separate button from the one in the included button row.
     */
    override fun displayOpenAdaptiveButton() {
        binding.btnNext.text =
            getLabel(SharedR.string.common_next_action_title)
        binding.btnNext.visibility = View.VISIBLE
        binding.btnNext.setOnClickListener {
            presenter?.onOpenAdaptiveButtonClicked()
        }
    }

    override fun displayShareChallengeWeblinkButton() {
    }

    /**
     * The title is set through displayQuizTitle with finished set to true. The score container is
     * hidden and the challenge layout is shown in its place.
     */
    override fun displayChallengeResult(
        challenge: Challenge,
        challengeBadgeObtained: Int,
        bestChallengeBadgeObtained: Int?,
        correctAnswersCount: Int,
        debugLogStack: String
    ) {
        displayQuizTitle(challenge.title ?: "", true)
        //hide score view
        view?.findViewById<View>(R.id.include_score_view)?.also {
            it.visibility = View.GONE
        }
        val layoutAdaptiveProgression =
            view?.findViewById<View>(R.id.view_challenge).let {
                if (it is ViewStub)
                    it.inflate()
                else
                    it
            }

        // The dialog is offered once per fragment instance, when no best badge exists or the new
        // badge value is lower than the best. For example, badge 1 with best 2 shows it, while
        // badge 2 with best 2 does not.
        if (!challengeDialogDisplayedOnce &&
            (bestChallengeBadgeObtained == null || challengeBadgeObtained < bestChallengeBadgeObtained)
        ) {
            try {
                ChallengeUnlockedDialogFragment.newInstanceUnlocked(
                    challenge.id.orEmpty(), challengeBadgeObtained, bestChallengeBadgeObtained
                ).show(activity?.supportFragmentManager!!, "ChallengeUnlockedDialogFragment")
                // The flag is set only after show succeeds. If show throws, a later call can try
                // again.
                challengeDialogDisplayedOnce = true
            } catch (ignored: Exception) {
                Timber.e("")
            }
        }

        layoutAdaptiveProgression?.apply {
            findViewById<TextView>(R.id.txt_title)?.apply {
                // Produces the correct-answers label followed by " : " and the count, for example
                // " : 7" for seven answers.
                text =
                    getLabel(SharedR.string.courseAndQuiz_quizResult_correctAnswers_text) + " : $correctAnswersCount"
            }
            findViewById<ChallengeMemberProgressionView>(R.id.group_progression)?.apply {
                refreshForBadgeObtained(
                    challengeBadgeObtained,
                    false
                )
            }
            findViewById<MediaImageView>(R.id.icon)?.apply {
                (this as IMediaImageView).setMediaId(challenge.iconId)
            }
            this.findViewById<View>(R.id.btn_close)?.visibility = View.GONE

            // The log dialog is attached as a click on the whole layout, and only when debug mode
            // is allowed and the log text is not empty.
            val debugModeManager = DebugModeManager.getInstance(requireContext())
            if (debugModeManager.isDebugModeAllowed() && debugLogStack.isNotEmpty()) {
                this.setOnClickListener {
                    DebugModeManager.displayScrollingDialog(
                        requireContext(),
                        "CHALLENGE",
                        debugLogStack
                    )
                }
            }
        }
    }

    /**
     * Finishes the page first. A null id only closes it, without opening a new challenge.
     */
    override fun relaunchQuizChallenge(quizChallengeId: String?) {
        closePage()
        quizChallengeId?.also {
            navigateTo(NavigableDestination.QuizChallenge(it))
        }
    }

    override fun navigateToDestination(destination: NavigableDestination) {
        navigateTo(destination)
    }

    override fun closePage() {
        activity?.finish()
    }

    /**
     * Delegates to BaseActivity, and returns without a dialog when the host is another type or
     * when the sharing type or link is null. A null title or score becomes an empty string.
     */
    override fun displayWebShareDialog(
        sharingType: SharingType?,
        link: String?,
        title: String?,
        displayScore: String?
    ) {
        (activity as? com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity)?.displayWebShareDialog(sharingType ?: return, link ?: return, title.orEmpty(), displayScore.orEmpty())
    }

    override fun onResume() {
        super.onResume()
        // Forwards every resume, including the first, to the presenter.
        presenter?.onPageResumed()
    }

    /**
     * Lets the host forward back presses so the presenter decides what happens.
     */
    fun onActivityBackPressed() {
        presenter?.onBackPressed()
    }

    /**
     * Replaces the usual score and buttons group with a Compose screen for a single question. It
     * also enables the share menu item.
     */
    override fun displayResultsForSingleQuestion(
        isAnswerCorrect: Boolean,
        displayDailyQuizButton: Boolean
    ) {
        binding.groupScoreAndButtons.visibility = View.GONE

        binding.composeViewSingleQuestion.init {
            QuizResultsForSingleQuestionScreen(
                isAnswerCorrect = isAnswerCorrect,
                displayDailyQuizButton = displayDailyQuizButton,
                onDailyQuizButtonClicked = {
                    presenter?.onDailyQuizButtonClicked()
                },
                onRetryButtonClicked = {
                    presenter?.onRetryButtonClickedForSingleQuestion()
                }
            )
        }

        this.displaySharingMenu = true
        // Invalidating makes the menu provider run onCreateMenu again, now with displaySharingMenu
        // true.
        requireActivity().invalidateMenu()

        val textViewTitle: TextView? = activity?.findViewById(R.id.activity_toolbar_title)
        textViewTitle?.let {
            // Adds end padding of getAsPx(16) to the toolbar title while keeping its other
            // paddings, leaving room for the share action.
            it.setPadding(
                it.paddingStart,
                it.paddingTop,
                getAsPx(16),
                it.paddingBottom
            )
        }
    }

    /**
     * Parent test mode hides next, retry, the answers list and the NomadPlus button, and replaces
     * the banner content with an empty composable. Only a back button that closes the page
     * remains.
     */
    override fun displayForParentQuizTestMode() {
        binding.includeQuizResultsButtons.btnNextQuiz.visibility = View.GONE
        binding.includeQuizResultsButtons.btnRetry.visibility = View.GONE

        // Top padding is added to the button group after its buttons are hidden.
        binding.includeQuizResultsButtons.groupButtons.setPadding(0, getAsPx(24), 0, 0)

        binding.fragmentContainerAnswersList.visibility = View.GONE
        binding.btnNomadplus.visibility = View.GONE
        binding.composeViewNomadplusBanner.composeView
            .init {
            }

        binding.includeQuizResultsBackButton.backToChapter.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                closePage()
            }
        }
    }

    override fun displayRetryButtonAsParentInChildLibraryBook() {
        binding.includeQuizResultsButtons.btnRetry.text = getLabel(SharedR.string.courseAndQuiz_quizResult_childrenContentAsParent_startQuiz_button)
    }

    /**
     * The banner content comes from AppNavigation for the parent results destination, with the
     * padding given here.
     */
    override fun refreshFamilyParentBanner(libraryBookId: String?, memberId: String?) {
        binding.composeViewFamilyBanner.init {
            AppNavigation.buildComposable(
                destination = NavigableDestination.QuizResultsAsParent(libraryBookId, memberId),
                modifier = Modifier.padding(start = 8.dp, top = 24.dp, end = 8.dp, bottom = 0.dp)
            )
        }
    }

    private fun refreshNomadPlusUnlockBanner() {
        binding.composeViewNomadplusBanner.composeView.init {
        }
    }

    /**
     * These constants are the Bundle keys read in onStart. The category, content type and
     * challenge keys are written as literals in both places instead.
     */
    companion object {
        const val EXTRA_QUIZ_MODE = "EXTRA_QUIZ_MODE"
        const val EXTRA_ANNALS_QUIZ = "EXTRA_ANNALS_QUIZ"
        const val EXTRA_MEMBER_ID = "EXTRA_MEMBER_ID"
        const val EXTRA_IN_PARENT_TEST_MODE = "EXTRA_IN_PARENT_TEST_MODE"
        const val SNAP_STICKER_NAME = "snap_quiz_sticker"

        /**
         * NORMAL mode is the only factory that stores a content type, which onStart passes to
         * loadScore and to the answers list.
         */
        fun newInstance(
            parentCategory: Category?,
            quizContentType: ContentType?,
            forMemberId: String? = null,
            forParentTestMode: Boolean
        ): QuizSingleResultsFragment =
            QuizSingleResultsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_QUIZ_MODE, QuizMode.NORMAL)
                    putParcelable("EXTRA_CATEGORY", parentCategory)
                    putSerializable("EXTRA_CONTENT_TYPE", quizContentType)
                    putString(EXTRA_MEMBER_ID, forMemberId)
                    putBoolean(EXTRA_IN_PARENT_TEST_MODE, forParentTestMode)
                }
            }

        fun newInstanceForExamOrTestingQuiz(
            parentCategory: Category?,
            trainingType: TrainingType?,
            forMemberId: String? = null,
            forParentTestMode: Boolean
        ): QuizSingleResultsFragment =
            QuizSingleResultsFragment().apply {
                arguments = Bundle().apply {
                    // Any training type other than EXAM, including null, gives TESTING mode, which
                    // onStart handles in its last branch.
                    putSerializable(
                        EXTRA_QUIZ_MODE,
                        if (TrainingType.EXAM == trainingType) QuizMode.EXAM else QuizMode.TESTING
                    )
                    putParcelable("EXTRA_CATEGORY", parentCategory)
                    putString(EXTRA_MEMBER_ID, forMemberId)
                    putBoolean(EXTRA_IN_PARENT_TEST_MODE, forParentTestMode)
                }
            }

        fun newInstanceForAnnalsQuiz(
            parentCategory: Category?,
            annalsQuiz: Quiz?,
            forMemberId: String? = null,
            forParentTestMode: Boolean
        ): QuizSingleResultsFragment =
            QuizSingleResultsFragment().apply {
                // The annals quiz is read both for loadAnnalsQuizScore and for the category-based
                // answers list.
                arguments = Bundle().apply {
                    putSerializable(EXTRA_QUIZ_MODE, QuizMode.ANNALS)
                    putParcelable("EXTRA_CATEGORY", parentCategory)
                    putParcelable(EXTRA_ANNALS_QUIZ, annalsQuiz)
                    putString(EXTRA_MEMBER_ID, forMemberId)
                    putBoolean(EXTRA_IN_PARENT_TEST_MODE, forParentTestMode)
                }
            }

        /**
         * No member id or parent test flag is stored, so onStart reads null and false for them.
         */
        fun newInstanceForRandomQuiz(
            disciplineCategory: Category?
        ): QuizSingleResultsFragment =
            QuizSingleResultsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_QUIZ_MODE, QuizMode.RANDOM)
                    putParcelable("EXTRA_CATEGORY", disciplineCategory)
                }
            }

        fun newInstanceForChallengeQuiz(
            challengeId: String?,
            badgeObtained: Int
        ): QuizSingleResultsFragment =
            QuizSingleResultsFragment().apply {
                // The badge is stored as an Int, which onStart reads back with getInt under the
                // same literal key.
                arguments = Bundle().apply {
                    putSerializable(EXTRA_QUIZ_MODE, QuizMode.CHALLENGE)
                    putString("EXTRA_CHALLENGE_ID", challengeId)
                    putInt("EXTRA_CHALLENGE_BADGE_OBTAINED", badgeObtained)
                }
            }

        fun newInstanceForAdventureQuiz(
            parentCategory: Category?
        ): QuizSingleResultsFragment =
            QuizSingleResultsFragment().apply {
                // Only the mode and category are stored, so onStart treats the adventure quiz like
                // a normal one with a null content type.
                arguments = Bundle().apply {
                    putSerializable(EXTRA_QUIZ_MODE, QuizMode.ADVENTURE)
                    putParcelable("EXTRA_CATEGORY", parentCategory)
                }
            }
    }

}

/**
 * Each piece of text and the image depend on isAnswerCorrect. The daily quiz button appears only
 * when requested, and the restart button is always shown. Clicks are passed out through the two
 * lambdas, with no state kept here.
 */
@Composable
private fun QuizResultsForSingleQuestionScreen(isAnswerCorrect: Boolean,
                                       displayDailyQuizButton: Boolean,
                                       onDailyQuizButtonClicked: () -> Unit,
                                       onRetryButtonClicked: () -> Unit) {
    Column(
        modifier = Modifier
            .padding(horizontal = paddingMedium),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image has no content description and a height of 260.dp, including its top and
        // bottom padding.
        val imageResId = if (isAnswerCorrect) AppR.drawable.ic_quiz_results_single_question_good else AppR.drawable.ic_quiz_results_single_question_bad
        Image(
            painterResource(imageResId), 
            null, 
            modifier = Modifier
                .height(260.dp)
                .padding(top = 40.dp, bottom = paddingMedium)
        )

        val titleTextRes = if (isAnswerCorrect) SharedR.string.courseAndQuiz_quizResult_singleQuestion_success_title else SharedR.string.courseAndQuiz_quizResult_singleQuestion_failed_title
        TextTitle(stringResource(id = titleTextRes))

        val messageTextRes = if (isAnswerCorrect) SharedR.string.courseAndQuiz_quizResult_singleQuestion_success_message else SharedR.string.courseAndQuiz_quizResult_singleQuestion_failed_message
        Text(
            text = stringResource(id = messageTextRes),
            modifier = Modifier.padding(top = 5.dp, bottom = 28.dp),
            textAlign = TextAlign.Center
        )

        // The label differs between success and failure, but both cases call the same daily quiz
        // callback.
        if (displayDailyQuizButton) {
            val buttonTextRes = if (isAnswerCorrect) SharedR.string.courseAndQuiz_quizResult_singleQuestion_success_openDailyQuiz_button else SharedR.string.courseAndQuiz_quizResult_singleQuestion_failed_openDailyQuiz_button
            AlternateColorLargeButton(
                label = stringResource(id = buttonTextRes),
                onClick = onDailyQuizButtonClicked,
                modifier = Modifier.padding(bottom = 12.dp)
            )
        }

        // The restart button fills the width, while the daily quiz button keeps its own default
        // size.
        AlternateColorBorderButton(
            label = stringResource(id = SharedR.string.courseAndQuiz_quizResult_restart_button_text),
            onClick = onRetryButtonClicked,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp)
        )
    }
}
