/*
 * Forwards question events from a WebView page, sent as custom-scheme links, to a listener, then
 * lets the base client decide the load. The scheme prefix is stripped and the route matched by
 * prefix. For the selection and validation routes, the query parameters are parsed before the
 * listener is called.
 */
package com.jaldevan.balthazar.android.ui.core.webview

import android.net.Uri
import android.webkit.WebView
import androidx.annotation.AnyThread
import androidx.annotation.Nullable

class BalthazarQuestionOptimWebViewClient(
    @Nullable private val questionListener: QuestionListener?
) : BalthazarWebViewClient(questionListener) {

    interface QuestionListener : WebViewClientListener {
        @AnyThread
        fun onExplanationVisibilityToggled(isShowing: Boolean)

        @AnyThread
        fun onChoiceSelectionChanged(selectedIndexes: List<Int>)

        @AnyThread
        fun onAnswerValidated(isCorrect: Boolean, selectedIndexes: List<Int>)
    }

    companion object {
        // Questions Optim
        private const val QUESTION_EXPLANATION_APPEARED = "question/explanationDidAppear"
        private const val QUESTION_EXPLANATION_DISAPPEARED = "question/explanationDidDisappear"
        /**
         * These two routes end in '?', so they match only when a query string follows; without
         * one, no callback fires.
         */
        private const val QUESTION_CHOICE_SELECTION_CHANGED = "question/choiceSelectionChanged?"
        private const val QUESTION_ANSWER_VALIDATED = "question/didValidateAnswer?"
        private const val QUERY_PARAM_INDEXES = "indexes"
        private const val QUERY_PARAM_IS_CORRECT = "isCorrect"
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Matched or not, every URL still reaches the superclass, so the listener hears the event
        // first and the base class alone chooses the return value.
        if (url.startsWith(NOMAD_EDUCATION_SCHEME)) {
            val deepLinkRoute = url.substring(NOMAD_EDUCATION_SCHEME.length)
            when {
                // Questions Optim
                deepLinkRoute.startsWith(QUESTION_EXPLANATION_APPEARED) -> {
                    questionListener?.onExplanationVisibilityToggled(true)
                }
                deepLinkRoute.startsWith(QUESTION_EXPLANATION_DISAPPEARED) -> {
                    questionListener?.onExplanationVisibilityToggled(false)
                }
                deepLinkRoute.startsWith(QUESTION_ANSWER_VALIDATED) -> {
                    val uri = Uri.parse(url)
                    val isCorrectParam = uri.getQueryParameter(QUERY_PARAM_IS_CORRECT)
                    val indexesParam = uri.getQueryParameter(QUERY_PARAM_INDEXES)
                    // toBoolean() is true only for 'true' in any letter case, so a missing or
                    // other value counts as incorrect.
                    val isCorrect = isCorrectParam?.toBoolean() ?: false
                    val indexes = indexesParam.toSelectedIndexes()
                    questionListener?.onAnswerValidated(isCorrect, indexes)
                }
                deepLinkRoute.startsWith(QUESTION_CHOICE_SELECTION_CHANGED) -> {
                    val uri = Uri.parse(url)
                    val indexesParam = uri.getQueryParameter(QUERY_PARAM_INDEXES)
                    val indexes = indexesParam.toSelectedIndexes()
                    questionListener?.onChoiceSelectionChanged(indexes)
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Pieces that fail to parse are dropped: '0,x,2' gives [0, 2], and '1, 2' gives [1] because '
     * 2' keeps its space; null or empty gives an empty list.
     */
    private fun String?.toSelectedIndexes(): List<Int> {
        return if (this != null && isNotEmpty()) {
            this.split(",").mapNotNull { indexStr ->
                try {
                    indexStr.toInt()
                } catch (e: Exception) {
                    null
                }
            }
        } else emptyList()
    }
}
