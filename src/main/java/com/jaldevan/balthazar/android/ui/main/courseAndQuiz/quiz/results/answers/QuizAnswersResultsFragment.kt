/*
 * Shows a quiz's questions and the user's answers in a web view, loaded by a presenter that is
 * built from service lookups. onStart picks one of three loads from the arguments: a challenge id,
 * a list of question ids, or a category with an optional quiz, content type and parent test flag,
 * checked in that order. The presenter replies through displayQuestionsWithAnswers, which builds a
 * template item and renders a mustache template. The web view client then reports when the page
 * has finished, which hides the progress bar, and forwards image taps to a full-screen image
 * screen.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.answers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.quiz.answers.QuestionAnswerUtils
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentQuizAnswersResultsBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpFragment
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate

class QuizAnswersResultsFragment : BaseMvpFragment<QuizAnswersResultsMvp.IPresenter>(), QuizAnswersResultsMvp.IView,
    BalthazarWebViewClient.WebViewClientListener, IContentScreen {

    private var _binding: FragmentQuizAnswersResultsBinding? = null
    private val binding get() = _binding!!

    override fun createPresenter(): QuizAnswersResultsMvp.IPresenter {
        // The challenge service is optional and may be null. The two core services use plain
        // casts, which throw ClassCastException if the provider returns another type.
        return QuizAnswersResultsPresenter(
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService,
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getOptionalFeatureService(FeatureOptional.CHALLENGE) as IChallengeService?,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentQuizAnswersResultsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The client calls back into this fragment when the page finishes and when an image is
        // tapped.
        binding.webviewContent.webViewClient = BalthazarWebViewClient(this)
    }

    override fun onStart() {
        // This runs on every start, so returning to the screen reloads the content.
        super.onStart()

        // Order matters here: challenge arguments also hold EXTRA_IDS, so the challenge check must
        // come first, or a challenge would load as a temporary quiz.
        if (arguments?.containsKey(EXTRA_CHALLENGE_ID) == true) {

            // The challenge id may be null if the factory was given null. The key still exists, so
            // this path is still taken.
            presenter?.loadQuestionsAndAnswersForChallenge(
                arguments?.getString(EXTRA_CHALLENGE_ID),
                arguments?.getStringArrayList(EXTRA_IDS)
            )

        } else if (arguments?.containsKey(EXTRA_IDS) == true) {

            // Random quizzes reach this branch because they store ids but no challenge id. Neither
            // this path nor the challenge path shows the progress bar.
            presenter?.loadQuestionsAndAnswersForTemporaryQuiz(
                arguments?.getStringArrayList(EXTRA_IDS)
            )

        } else if (arguments?.getParcelable<Category>("EXTRA_CATEGORY") != null) {

            // Display loading
            binding.progressBar.visibility = View.VISIBLE

            // Load questions and answers
            presenter?.loadQuestionsAndAnswers(
                requireArguments().getParcelable("EXTRA_CATEGORY"),
                requireArguments().getParcelable("EXTRA_ANNALS_QUIZ"),
                requireArguments().getSerializable("EXTRA_CONTENT_TYPE") as? ContentType?,
                requireArguments().getBoolean(EXTRA_IN_PARENT_TEST_MODE, false)
            )
        }
    }

    /**
     * QuizAnswersResultsMvp.IView implementation
     */

    override fun displayQuestionsWithAnswers(
        questions: List<Question>,
        answersByQuestionId: Map<String, List<Int>>,
        starsByQuestionsIdMap: Map<String, Int>,
        isParentInChildLibraryBook: Boolean,
        isQuizFinished: Boolean
    ) {
        // Combines the questions, the answers per question id and the stars per question id into
        // one item for the template. The markup itself comes from QuestionAnswerUtils.
        val mItem = QuestionAnswerUtils.getQuestionsAnswersMustacheItem(
            questions,
            answersByQuestionId,
            starsByQuestionsIdMap,
            isParentInChildLibraryBook,
            isQuizFinished
        )

        // Rendering finishes asynchronously, and onPageFinishedLoading hides the progress bar
        // afterwards.
        binding.webviewContent.loadMustacheTemplate(
            BalthazarWebViewTemplate.QUIZ_QUESTIONS_AND_ANSWERS,
            mItem
        )
    }

    /**
     * WebViewClientListener implementation
     */

    override fun onPageFinishedLoading() {
        // Reads _binding because the page may finish after onDestroyView has cleared it, and
        // binding would throw at that point.
        _binding?.progressBar?.visibility = View.GONE
    }

    override fun openImageUrl(url: String) {
        // Passes the tapped image's url to app navigation so it is shown full screen.
        navigateTo(NavigableDestination.ImageFullScreen(url))
    }

    companion object {

        /**
         * These keys are read in onStart, while the category keys are written as plain strings in
         * newInstance.
         */
        private const val EXTRA_IDS = "EXTRA_IDS"
        private const val EXTRA_CHALLENGE_ID = "EXTRA_CHALLENGE_ID"
        private const val EXTRA_IN_PARENT_TEST_MODE = "EXTRA_IN_PARENT_TEST_MODE"

        /**
         * All four values are stored even when null. onStart takes this path only when the
         * category is non-null, so a null parentCategory means nothing loads.
         */
        fun newInstance(
            parentCategory: Category?,
            quizType: ContentType?,
            forQuizOnly: Quiz?,
            inParentTestMode: Boolean
        ): QuizAnswersResultsFragment {
            return QuizAnswersResultsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("EXTRA_CATEGORY", parentCategory)
                    putParcelable("EXTRA_ANNALS_QUIZ", forQuizOnly)
                    putSerializable("EXTRA_CONTENT_TYPE", quizType)
                    putBoolean(EXTRA_IN_PARENT_TEST_MODE, inParentTestMode)
                }
            }
        }

        fun newInstanceRandomQuiz(
            questionIds: List<String>,
        ): QuizAnswersResultsFragment {
            return QuizAnswersResultsFragment().apply {
                arguments = Bundle().apply {
                    // The ids are copied into an ArrayList because putStringArrayList takes only
                    // that type.
                    putStringArrayList(EXTRA_IDS, ArrayList<String>().apply { addAll(questionIds) })
                }
            }
        }

        fun newInstanceChallengeQuiz(
            questionIds: List<String>,
            challengeId: String?
        ): QuizAnswersResultsFragment {
            return QuizAnswersResultsFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList(EXTRA_IDS, ArrayList<String>().apply { addAll(questionIds) })
                    // These are the same ids a random quiz stores, plus this key, and the key is
                    // what makes onStart choose the challenge path.
                    putString(EXTRA_CHALLENGE_ID, challengeId)
                }
            }
        }
    }

}
