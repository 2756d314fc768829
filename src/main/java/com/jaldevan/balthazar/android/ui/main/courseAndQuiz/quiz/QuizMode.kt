/*
 * Lists the quiz variants; QuizData parcels each value by its constant name.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

enum class QuizMode {
    NORMAL,
    ANNALS,
    EXAM,
    TESTING,
    RANDOM,
    CHALLENGE,
    ADVENTURE,
    SPONSORINFO,
    DIMENSION_TEST,
    SURVEY_MULTICHOICE
}
