/*
 * Three values naming which content a flashcard face shows.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.flashcard

enum class CardFaceContent {
    WORDING,
    EXPLANATION,
    EXPLANATION_SWIPED
}
