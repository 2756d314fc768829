/*
 * Holds the values a Mustache template renders for one flashcard: texts, state flags, a CSS font
 * color and a minimum height defaulting to 300.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.flashcard

import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData

internal data class ExerciseFlashcardMustacheItem(
    val wording: String?,
    val explanation: String?,
    val isFinished: Boolean,
    val isCorrect: Boolean,
    val wordingFontColorCSS: String?,
    val minHeight: Int = 300,
    val acquiredCorrectText: String,
    val acquiredIncorrectText: String,
    val isExplanationCard: Boolean
) : BaseMustacheData()
