/*
 * Holds the values a pairing exercise hands to a Mustache template: its optional texts and labels,
 * its pairs, which pair indexes are shown, its goal count and its CSS color strings.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.pairing

import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData

internal data class ExercisePairingMustacheItem(
        val wording: String?,
        val labelAnswer: String?,
        val labelQuestion: String?,
        val pairs: List<ExercisePairMustacheItem>,
        val shownPairIndexes: List<Int>,
        val isQuizAnswersRevealEnabled: Boolean,
        val goalPairCount: Int,
        val isFinished: Boolean,
        val choiceSelectedBackgroundColorCSS: String?,
        val wordingBackgroundColorCSS: String?,
        val hiddenBackgroundColorCSS: String?) : BaseMustacheData() {

    /**
     * One pair of the exercise, carrying its own index and id next to its optional question and
     * answer texts.
     */
    data class ExercisePairMustacheItem(
            val index: Int,
            val id: String,
            val question: String?,
            val answer: String?)
}
