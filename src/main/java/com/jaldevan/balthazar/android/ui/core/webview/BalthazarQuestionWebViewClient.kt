package com.jaldevan.balthazar.android.ui.core.webview

import android.net.Uri
import android.webkit.WebView

/**
 * Client of the older question page's webviews (choices and explanation): turns the page's
 * question links into listener callbacks; every URL still goes to the base client, which decides
 * whether loading is overridden.
 */
class BalthazarQuestionWebViewClient(private val listener: QuestionChoiceSelectionListener?) : BalthazarWebViewClient(listener) {

    interface QuestionChoiceSelectionListener : WebViewClientListener {
        /**
         * A tap that answers a single-choice question: the choice's index in the question and its
         * index on the page.
         */
        fun onChoiceClicked(choiceIndex: Int, choiceDisplayIndex: Int)

        /**
         * The choices currently selected on the page (several for a multichoice question).
         */
        fun onChoiceSelected(selectedIndexes: List<Int>)

        fun onBackClicked()
    }

    companion object {
        /**
         * The trailing "?" means that only URLs with a query string match these routes.
         */
        private const val QUESTION_ANSWER_VALIDATED = "question/didValidateAnswer?"
        private const val QUESTION_CHOICE_SELECTION_CHANGED = "question/choiceSelectionChanged?"
        private const val QUERY_PARAM_INDEXES = "indexes"
    }

    @Suppress("deprecation")
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith(NOMAD_EDUCATION_SCHEME)) {
            val relevantPart = url.substring(NOMAD_EDUCATION_SCHEME.length)
            when {
                relevantPart.startsWith(QUESTION_ANSWER_VALIDATED) -> {
                    val indexes = toSelectedIndexes(Uri.parse(url).getQueryParameter(QUERY_PARAM_INDEXES))
                    // One index is a single choice tapped; several are a multichoice selection.
                    if (indexes.size == 1) {
                        listener?.onChoiceClicked(indexes[0], indexes[0])
                    } else if (indexes.isNotEmpty()) {
                        listener?.onChoiceSelected(indexes)
                    }
                }
                relevantPart.startsWith(QUESTION_CHOICE_SELECTION_CHANGED) -> {
                    listener?.onChoiceSelected(toSelectedIndexes(Uri.parse(url).getQueryParameter(QUERY_PARAM_INDEXES)))
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    // Parses a comma-separated list of indexes, skipping entries that are not integers.
    private fun toSelectedIndexes(indexesParam: String?): List<Int> {
        return if (indexesParam != null && indexesParam.isNotEmpty())
            indexesParam.split(",").mapNotNull { it.toIntOrNull() }
        else emptyList()
    }
}
