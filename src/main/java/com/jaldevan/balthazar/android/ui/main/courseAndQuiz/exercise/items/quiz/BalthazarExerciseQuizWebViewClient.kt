package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

import android.net.Uri
import android.webkit.WebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient

class BalthazarExerciseQuizWebViewClient(private val listener: ExerciseQuizWebviewListener?) : BalthazarWebViewClient(listener) {

    companion object{
        /**
         * The two constants ending in "?" match only URLs with a query string, whose parameters
         * are read below.
         */
        private const val QUESTION_ANSWER_VALIDATED = "question/didValidateAnswer?"
        private const val QUESTION_EXPLANATION_APPEARED = "question/explanationDidAppear"
        private const val QUESTION_EXPLANATION_DISAPPEARED = "question/explanationDidDisappear"
        private const val QUESTION_CHOICE_SELECTION_CHANGED = "question/choiceSelectionChanged?"

        private const val QUERY_PARAM_IS_CORRECT = "isCorrect"
        private const val QUERY_PARAM_INDEXES = "indexes"
    }

    interface ExerciseQuizWebviewListener: WebViewClientListener {
        fun onExplanationVisibilityToggled(isShowing: Boolean)
        fun onAnswerValidated(isCorrect: Boolean, selectedIndexes: List<Int>)
        fun onChoiceSelectionChanged(selectedIndexes: List<Int>)
    }

    @Suppress("deprecation")
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if(url.startsWith("jaldevan://")) {
            val relevantPart = url.substring("jaldevan://".length)
            if (relevantPart.startsWith(QUESTION_EXPLANATION_APPEARED)) {
                listener?.onExplanationVisibilityToggled(true)
            }
            else if (relevantPart.startsWith(QUESTION_EXPLANATION_DISAPPEARED)) {
                listener?.onExplanationVisibilityToggled(false)
            }
            else if (relevantPart.startsWith(QUESTION_ANSWER_VALIDATED)) {
                // The full url is parsed so that getQueryParameter sees the original query string.
                val uri = Uri.parse(url)
                // A missing isCorrect parameter counts as false, and toBoolean gives true only for
                // "true" in any letter case.
                val isCorrect = uri.getQueryParameter(QUERY_PARAM_IS_CORRECT)?.toBoolean() ?: false
                val indexes = toSelectedIndexes(uri.getQueryParameter(QUERY_PARAM_INDEXES))
                listener?.onAnswerValidated(isCorrect, indexes)
            }
            else if (relevantPart.startsWith(QUESTION_CHOICE_SELECTION_CHANGED)) {
                val uri = Uri.parse(url)
                val indexes = toSelectedIndexes(uri.getQueryParameter(QUERY_PARAM_INDEXES))
                listener?.onChoiceSelectionChanged(indexes)
            }
        }
        // Every url, whether an event or not, is passed on to the base client.
        return super.shouldOverrideUrlLoading(view, url)
    }



    // Parses a comma-separated list of indexes, skipping entries that are not integers
    private fun toSelectedIndexes(indexesParam: String?): List<Int> {
        // For example, "0,x,2" gives [0, 2], and "1, 2" gives [1] because " 2" fails toInt; null
        // or "" gives an empty list.
        return if(indexesParam!=null && indexesParam.isNotEmpty())
        indexesParam.split(",").mapNotNull { try { it.toInt() } catch (e: Exception) { null } }
        else emptyList()
    }
}
