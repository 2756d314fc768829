package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

private const val ACTION_POPUPS_CONFIG_FOR_EXERCISE_RESULTS = "exerciseResults"
/**
 * The threshold is compared against a percentage score of 0 to 100, not a raw count of answers.
 */
const val SEND_PARENTS_EMAIL_FROM_EXERCISE_RESULTS_GOOD_THRESHOLD = 60
const val SEND_PARENTS_EMAIL_FROM_EXERCISE_RESULTS_SOURCE_LOCATION = ACTION_POPUPS_CONFIG_FOR_EXERCISE_RESULTS
