package com.jaldevan.balthazar.android.ui.core.webview

import android.net.Uri
import android.webkit.WebView

/**
 * Client of the dynamic "link the pairs" exercise page (template_practice_link.html): the page
 * reports each question/answer pair the user links through a jaldevan:// bridge URL; every other
 * URL goes to the base client.
 */
class BalthazarQuizDynamicExerciceLinkWebClient(
    private val linkListener: QuizDynamicExerciceLinkWebviewListener?
) : BalthazarWebViewClient(linkListener) {

    interface QuizDynamicExerciceLinkWebviewListener : WebViewClientListener {
        /**
         * The displayed slots of the linked question and answer, and whether they belong together.
         */
        fun onChoicesPairSelect(indexQuestion: Int?, indexAnswer: Int?, isCorrect: Boolean)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith(NOMAD_EDUCATION_SCHEME + CHOICES_PAIR_SELECT)) {
            val uri = Uri.parse(url)
            linkListener?.onChoicesPairSelect(
                uri.getQueryParameter(QUERY_PARAM_INDEX_QUESTION)?.toIntOrNull(),
                uri.getQueryParameter(QUERY_PARAM_INDEX_ANSWER)?.toIntOrNull(),
                uri.getQueryParameter(QUERY_PARAM_IS_CORRECT)?.toBoolean() ?: false
            )
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {
        private const val CHOICES_PAIR_SELECT = "practice/choicesPairSelect?"
        private const val QUERY_PARAM_INDEX_QUESTION = "indexQuestion"
        private const val QUERY_PARAM_INDEX_ANSWER = "indexAnswer"
        private const val QUERY_PARAM_IS_CORRECT = "isCorrect"
    }
}
