package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.flashcard

import android.net.Uri
import android.webkit.WebView

import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient

class BalthazarExerciseFlashcardWebViewClient(
    private val listener: ExerciseFlashcardWebviewListener?
) : BalthazarWebViewClient(listener) {

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith("jaldevan://")) {
            val path = url.substring(17)
            if (path.startsWith(ON_CARD_TAPPED)) {
                listener?.onCardTapped()
            } else if (path.startsWith(SWIPED)) {
                val uri = Uri.parse(url)
                val isCorrect =
                    uri.getQueryParameter(QUERY_PARAM_IS_CORRECT)?.toBoolean() ?: false
                listener?.onCardSwiped(isCorrect)
            }
        }
        // Always defers to the base client, which decides whether loading is overridden; the
        // listener calls above happen in addition.
        return super.shouldOverrideUrlLoading(view, url)
    }

    interface ExerciseFlashcardWebviewListener : WebViewClientListener {
        fun onCardTapped()
        fun onCardSwiped(isCorrect: Boolean)
    }

    companion object {
        private const val ON_CARD_TAPPED = "exercise/flashcard/onTapped"
        private const val SWIPED = "exercise/flashcard/onSwiped"
        private const val QUERY_PARAM_IS_CORRECT = "isCorrect"
    }
}
