/*
 * Passes pairing-exercise events, which the web page sends as app-scheme URLs, on to a listener.
 * shouldOverrideUrlLoading strips the scheme and matches the rest against two path prefixes. For a
 * link attempt it also reads the query parameters before calling the matching listener method.
 * Every URL then goes to the base client. The listener may be null, and then no events are
 * reported.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.pairing

import android.net.Uri
import android.webkit.WebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient

class BalthazarExercisePairingWebViewClient(private val listener: ExercisePairingWebviewListener?) :
    BalthazarWebViewClient(listener)    {
    companion object {
        private const val APP_SCHEMA = "jaldevan://"
        private const val PAIRING_ATTEMPTED_TO_LINK = "exercise/pairing/didAttemptToLink"
        private const val QUERY_PARAM_IS_CORRECT = "isCorrect"
        private const val QUERY_QUESTION_PAIR_ID = "questionPairId"
        private const val QUERY_ANSWER_PAIR_ID= "answerPairId"
        private const val QUERY_PAIRS_DISPLAYED_IDS = "pairIds"
        private const val PAIRING_FINISHED = "exercise/pairing/didFinish"
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith(APP_SCHEMA)) {
            // The checks below match on a prefix, so a path followed by a query string still
            // matches.
            val pathComponent = url.substring(APP_SCHEMA.length, url.length)

            if (pathComponent.startsWith(PAIRING_ATTEMPTED_TO_LINK)) {
                val uri = Uri.parse(url)
                val isCorrectParamValue = uri.getQueryParameter(QUERY_PARAM_IS_CORRECT)
                val questionPairIdParamValue = uri.getQueryParameter(QUERY_QUESTION_PAIR_ID)
                val answerPairIdParamValue = uri.getQueryParameter(QUERY_ANSWER_PAIR_ID)
                val pairIdsDisplayedParamValue = uri.getQueryParameter(QUERY_PAIRS_DISPLAYED_IDS)

                // toBoolean is true only for "true" in any letter case, so any other or missing
                // value counts as a wrong attempt.
                val isCorrect = isCorrectParamValue?.toBoolean() ?: false
                val questionPairId = questionPairIdParamValue ?: ""
                val answerPairId = answerPairIdParamValue ?: ""
                // An empty pairIds value still gives a list with one empty-string entry.
                val pairsDisplayedIds = pairIdsDisplayedParamValue?.split(",") ?: emptyList<String>()

                // toSet keeps first-seen order, so "a,b,a" reaches the listener as [a, b].
                listener?.onAttemptedToLink(isCorrect, questionPairId, answerPairId,
                    pairsDisplayedIds.toSet().toList())

            }else if (pathComponent.startsWith(PAIRING_FINISHED)) {
                listener?.onFinished()
            }
        }

        // Every URL reaches this line, so the base class alone decides the return value, even
        // after a listener call.
        return super.shouldOverrideUrlLoading(view, url)
    }

    interface ExercisePairingWebviewListener : WebViewClientListener {
        fun onAttemptedToLink(correct: Boolean, questionPairId: String, answerPairId: String,
                              pairIdsDisplayed: List<String>)
        fun onFinished()
    }
}
