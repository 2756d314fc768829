/*
 * Lists the three modes a quiz retry can use.
 */
package com.jaldevan.balthazar.android.content.model

enum class QuizRetryMode {
    NORMAL,
    INCORRECT_ANSWERS_ONLY,
    SHUFFLED
}
