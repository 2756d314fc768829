/*
 * Groups the question and answer cells shown side by side in one row.
 */
package com.jaldevan.balthazar.android.ui.main.practice.quiz

internal data class DynamicExerciceLinkChoicesPairMustacheItem(
    var question: DynamicExcerciceLinkChoiceMustacheItem?,
    val answer: DynamicExcerciceLinkChoiceMustacheItem?
)
