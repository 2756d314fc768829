/*
 * Carries everything the linking template renders: the wording, both shuffled columns, and the
 * same cells grouped row by row for the web view.
 */
package com.jaldevan.balthazar.android.ui.main.practice.quiz

import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData

internal data class PracticeLinkMustacheItem(
    val wording: String?,
    val questions: List<DynamicExcerciceLinkChoiceMustacheItem>,
    val answers: List<DynamicExcerciceLinkChoiceMustacheItem>,
    val rows: List<DynamicExerciceLinkChoicesPairMustacheItem>
): BaseMustacheData()
