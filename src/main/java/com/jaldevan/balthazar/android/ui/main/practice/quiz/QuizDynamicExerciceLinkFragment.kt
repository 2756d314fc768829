/*
 * Runs a matching quiz inside a web view. The view model's state delivers the questions, and
 * setContent shuffles them, shows at most five question cells and their right answers in two
 * separately shuffled columns, and renders them through a Mustache template. The web client
 * reports each attempted match. Correct matches are buffered in pendingPair, and every second one
 * triggers replacePairs, which sends questions from remainingQuestions to the page through the
 * replaceChoice script. The right and wrong counters are fragment fields, and txtAnswers shows
 * them again after every report.
 */
package com.jaldevan.balthazar.android.ui.main.practice.quiz

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.databinding.FragmentDynamicExerciceLinkBinding
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarQuizDynamicExerciceLinkWebClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.main.practice.PracticeViewModelsFactory
import kotlin.math.max
import kotlin.random.Random

/**
 * Size of the first batch: with 12 questions, 5 are shown and 7 wait in remainingQuestions.
 */
private const val QUESTIONS_LIMIT = 5

class QuizDynamicExerciceLinkFragment : BaseMvvmFragment() {

    private val viewModel: QuizDynamicExerciceLinkViewModel by viewModels { PracticeViewModelsFactory() }

    private var _binding: FragmentDynamicExerciceLinkBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. The delayed script calls read _binding
     * instead, so they do nothing once the view is gone.
     */
    private val binding: FragmentDynamicExerciceLinkBinding get() = _binding!!

    /**
     * The two attempt counters grow with every report from the page. totalCount is the size of the
     * whole question list, not just the displayed five.
     */
    private var correctCount = 0
    private var inccorrectCount = 0
    private var totalCount = 0
    /**
     * Questions not yet shown, in shuffled order. toMutableSet keeps insertion order, so
     * firstOrNull always yields the next one in that order.
     */
    private var remainingQuestions: MutableSet<Question>? = null
    /**
     * The first correct match, as (question index, answer index), waiting for a second one.
     * Replacements are done two pairs at a time so the new cells can be crossed between rows.
     */
    private var pendingPair: Pair<Int, Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers and loading start here with the fragment itself as lifecycle owner, so they
        // are registered once per fragment instance rather than once per view.
        subscribeCommonObservers(viewModel)
        subscribeObservers()
        arguments?.getString("EXTRA_ID")?.let {
            viewModel.loadQuiz(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentDynamicExerciceLinkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Transparent so the activity's quiz background colour shows through the page.
        binding.contentWebView.setBackgroundColor(Color.TRANSPARENT)
        binding.contentWebView.webViewClient =
            BalthazarQuizDynamicExerciceLinkWebClient(object : BalthazarQuizDynamicExerciceLinkWebClient.QuizDynamicExerciceLinkWebviewListener {

                override fun onChoicesPairSelect(indexQuestion: Int?, indexAnswer: Int?, isCorrect: Boolean) {
                    Log.i("TEST", "questionIndex = " + indexQuestion + ", answerIndex = " + indexAnswer + ", correct = " + isCorrect)
                    // A report missing either index counts as wrong even when isCorrect is true.
                    if (isCorrect && indexQuestion != null && indexAnswer != null) {
                        correctCount++
                        if (pendingPair != null) {
                            // This is the second correct match, so both pairs are replaced
                            // together, and replacePairs clears pendingPair.
                            replacePairs(pendingPair!!, Pair(indexQuestion, indexAnswer))
                        } else {
                            pendingPair = Pair(indexQuestion, indexAnswer)
                        }
                    } else {
                        inccorrectCount++
                    }
                    refreshCorrectCount()
                }

                override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
                    // Links and image taps from the page leave this screen through the app's
                    // navigation.
                    navigateTo(NavigableDestination.Deeplink(redirectUrl, openInExternalWebBrowser))
                }

                override fun onPageFinishedLoading() {}

                override fun openImageUrl(url: String) {
                    navigateTo(NavigableDestination.ImageFullScreen(url))
                }
            })
    }

    private fun subscribeObservers() {
        // Every new state re-renders the whole page and resets the correct counter, so rows
        // matched so far are shown again.
        viewModel.dataState.observe(this) { uiState ->
            setContent(quizWording = uiState.quizWording, questions = uiState.questions)
        }
    }

    private fun refreshCorrectCount() {
        // Example: 3 right out of 12 with 2 wrong shows "Bonnes réponses : 3/12", and the next
        // line shows "(Mauvaises réponses : 2)".
        binding.txtAnswers.text = "Bonnes réponses : " + correctCount + "/" + totalCount + "\n(Mauvaises réponses : " + inccorrectCount + ")"
    }

    /**
     * Builds the initial board. A cell's index is its position inside its own shuffled column,
     * which is how the page and replaceChoice address cells. questionId is what ties a question to
     * its answer.
     */
    private fun setContent(quizWording: String?, questions: List<Question>) {
        correctCount = 0
        totalCount = questions.size
        refreshCorrectCount()
        // Only the first 5 shuffled questions are displayed, the others are kept to replace found pairs
        val shuffledQuestions = questions.shuffled()
        val firstItems = shuffledQuestions.take(QUESTIONS_LIMIT)
        // Removing firstItems by equality leaves the unseen questions. With only 3 questions, all
        // 3 are shown, this set is empty, and no replacement ever happens.
        remainingQuestions = shuffledQuestions.minus(firstItems.toSet()).toMutableSet()
        // Questions are shuffled a second time after mapping, and then each index is overwritten
        // with its new position. The mapIndexed index therefore never reaches the page.
        val questionStatements =
            firstItems
                .mapIndexed { index, question ->
                    DynamicExcerciceLinkChoiceMustacheItem(
                        questionId = question.id,
                        index = index,
                        content = question.content
                    )
                }.shuffled()
                .onEachIndexed { newIndex, question ->
                    question.index = newIndex
                }

        // A question with no right choice gets no answer cell, so this column can be shorter than
        // the question column.
        val answerStatements =
            firstItems
                .mapIndexedNotNull { index, question ->
                    question.choices.firstOrNull { it.isRight() }?.let {
                        DynamicExcerciceLinkChoiceMustacheItem(
                            questionId = question.id,
                            index = index,
                            content = it.content
                        )
                    }
                }.toMutableList().shuffled()
                .onEachIndexed { newIndex, question ->
                    question.index = newIndex
                }

        // Links each question to its answer by questionId in both directions. For example, a
        // question at 0 whose answer sits at 3 gets matchingOppositeIndex 3, and answer 3 gets 0.
        // A question without an answer keeps -1.
        questionStatements.onEachIndexed { index, item ->
            answerStatements.indexOfFirst { it.questionId == item.questionId }.takeIf { it >= 0 }?.let { matchingOppositeIndex ->
                item.matchingOppositeIndex = matchingOppositeIndex
                answerStatements.getOrNull(matchingOppositeIndex)?.matchingOppositeIndex = index
            }
        }
        val choicePairs = mutableListOf<DynamicExerciceLinkChoicesPairMustacheItem>()
        // Rows follow the longer column and fill gaps with null. For example, 5 questions and 4
        // answers give 5 rows, and the last row's answer is null.
        val pairsCount = max(questionStatements.size, answerStatements.size)
        for (i in 0 until pairsCount) {
            val choicesPair = DynamicExerciceLinkChoicesPairMustacheItem(
                question = questionStatements.getOrNull(i),
                answer = answerStatements.getOrNull(i)
            )
            choicePairs.add(choicesPair)
        }
        val item = PracticeLinkMustacheItem(
            wording = quizWording,
            questions = questionStatements,
            answers = answerStatements,
            rows = choicePairs
        )
        binding.contentWebView.loadMustacheTemplate(
            BalthazarWebViewTemplate.PRACTICE_DYNAMIC_EXERCICE_LINK,
            item
        )
    }

    /**
     * Randomly either crosses the slots or refills each pair in place. Crossing puts each new
     * question in one freed question slot and its answer in the other pair's freed answer slot.
     * Either way each call gets a question slot and an answer slot, which doReplacePair links to
     * each other.
     */
    private fun replacePairs(firstPair: Pair<Int, Int>, secondPair: Pair<Int, Int>) {
        if (Random.nextBoolean()) {
            doReplacePair(firstPair.first, secondPair.second)
            doReplacePair(secondPair.first, firstPair.second)
        } else {
            doReplacePair(firstPair.first, firstPair.second)
            doReplacePair(secondPair.first, secondPair.second)
        }
        pendingPair = null
    }

    // Replaces the question and answer at the given indexes with the next remaining question
    private fun doReplacePair(indexQuestion: Int, indexAnswer: Int) {
        // Each call consumes one remaining question, even one skipped for lacking right-answer
        // text; nothing is sent to the page for that slot then. With no questions left, the freed
        // cells get no update.
        if (!remainingQuestions.isNullOrEmpty()) {
            remainingQuestions?.firstOrNull()?.let {
                if (it.choices.firstOrNull { it.isRight() }?.content != null) {
                    // The question cell points at the answer slot and the answer cell points back,
                    // mirroring the links built in setContent.
                    val questionItem = DynamicExcerciceLinkChoiceMustacheItem(it.id, indexQuestion, it.content, indexAnswer)
                    val answerItem = DynamicExcerciceLinkChoiceMustacheItem(
                        questionId = it.id,
                        index = indexAnswer,
                        content = it.choices.firstOrNull { it.isRight() }?.content,
                        matchingOppositeIndex = indexQuestion
                    )
                    val requester = this
                    // The page update runs one second later. The captured items keep the indexes
                    // passed in, and a null _binding skips both calls.
                    Handler().postDelayed({
                        // The arguments are true for the question column or false for the answer
                        // column, then the escaped text inside double quotes, the cell index, and
                        // the index of its match.
                        _binding?.contentWebView?.evaluateJavascriptCompat("replaceChoice(true, \"" + requester.doubleEscapeJavscriptStringForLatex(questionItem.content ?: "") + "\", " + questionItem.index + ", " + questionItem.matchingOppositeIndex + ");")
                        _binding?.contentWebView?.evaluateJavascriptCompat("replaceChoice(false, \"" + requester.doubleEscapeJavscriptStringForLatex(answerItem.content ?: "") + "\", " + answerItem.index + ", " + answerItem.matchingOppositeIndex + ");")
                    }, 1000)
                }
                remainingQuestions?.remove(it)
            }
        }
    }

    // Escapes quotes and backslashes and drops line breaks so the text fits in a javascript string
    private fun doubleEscapeJavscriptStringForLatex(string: String): String {
        // Example: it's \frac becomes it\'s \\frac, and a line break is dropped without a space.
        var newString = ""
        for (i in 0 until string.length) {
            if (string[i] == '\'') newString += "\\"
            if (string[i] != '\n') newString += string[i]
            if (string[i] == '\\') newString += "\\"
        }
        // This runs after the loop, so quotes turned from double to single get no backslash: a"b
        // becomes a'b.
        newString = newString.replace("\"","'")
        return newString
    }

    companion object {
        /**
         * Stores the id under "EXTRA_ID", the key onCreate reads to start loading.
         */
        fun newInstance(quizId: String): QuizDynamicExerciceLinkFragment = QuizDynamicExerciceLinkFragment().apply {
            arguments = Bundle().apply {
                putString("EXTRA_ID", quizId)
            }
        }
    }
}
