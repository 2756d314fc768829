/*
 * String keys for reading and writing an exercise progression record and its per-item entries. The
 * item-level keys repeat the exercise-level strings "maxPoints" and "points". Which value such a
 * key names depends on whether it is read from the exercise object or from an item object.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

const val EXERCISE_PROGRESSION_DATA_MAX_POINTS = "maxPoints"
const val EXERCISE_PROGRESSION_DATA_POINTS = "points"
const val EXERCISE_PROGRESSION_DATA_TIME_IN_SECONDS = "timeInSeconds"
const val EXERCISE_PROGRESSION_DATA_LIBRARYBOOK_ID = "libraryBookId"
const val EXERCISE_PROGRESSION_DATA_ITEMS = "items"
const val EXERCISE_PROGRESSION_DATA_STATUS = "status"
const val EXERCISE_PROGRESSION_DATA_RETRY_MODE = "retryMode"
const val EXERCISE_PROGRESSION_DATA_POOLED_ITEM_IDS = "pooledItemIds"

const val EXERCICE_PROGRESSION_DATA_ITEM_ID = "id"
const val EXERCISE_PROGRESSION_DATA_ITEM_TYPE = "itemType"
const val EXERCISE_PROGRESSION_DATA_ITEM_MAX_POINTS = "maxPoints"
const val EXERCISE_PROGRESSION_DATA_ITEM_POINTS = "points"
const val EXERCICE_PROGRESSION_DATA_ITEM_ATTEMPTS = "attempts"
const val EXERCICE_PROGRESSION_DATA_ITEM_ATTEMPTS_COUNT = "attemptCount"

/**
 * Further item keys, carrying the chosen answers and whether the item was correct.
 */
const val EXERCISE_PROGRESSION_DATA_ITEM_ANSWER_IDS = "answerIds"
const val EXERCICE_PROGRESSION_DATA_ITEM_IS_CORRECT = "isCorrect"

/**
 * Item keys that carry pair ids.
 */
const val EXERCICE_PROGRESSION_DATA_ITEM_ANSWER_PAIR_ID = "answerPairId"
const val EXERCICE_PROGRESSION_DATA_ITEM_QUESTION_PAIR_ID = "questionPairId"
const val EXERCICE_PROGRESSION_DATA_ITEM_DISPLAYED_PAIR_IDS = "displayedPairIds"
