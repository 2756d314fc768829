/*
 * String keys for legacy quiz progression records and for the per-question entries stored under
 * answeredQuestions.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

const val QUIZ_PROGRESSION_DATA_LIBRARYBOOK_ID = "libraryBookId"
const val QUIZ_PROGRESSION_DATA_STATUS = "status"
const val QUIZ_PROGRESSION_DATA_CORRECT_ANSWERS = "correctAnswers"
const val QUIZ_PROGRESSION_DATA_TOTAL_QUESTIONS = "totalQuestions"
const val QUIZ_PROGRESSION_DATA_TIME_IN_SECONDS = "timeInSeconds"
const val QUIZ_PROGRESSION_DATA_ANSWERED_QUESTIONS = "answeredQuestions"

/**
 * Keys for each question entry. "id" is the same string as the item id key used for exercises.
 */
const val QUESTION_PROGRESSION_DATA_ID = "id"
const val QUESTION_PROGRESSION_DATA__RESPONSES = "responses"
const val QUESTION_PROGRESSION_DATA_IS_CORRECT = "isCorrect"
