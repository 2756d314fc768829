package com.jaldevan.balthazar.android.content.service

/**
 * Counts for random quizzes; the other constant is a minimum number of answers.
 */
internal const val RANDOM_QUIZ_QUESTIONS_COUNT = 5
internal const val RANDOM_QUIZ_MINIMAL_ANSWERS_COUNT = 10
