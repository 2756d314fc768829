/*
 * Key names for progression entries: exam elapsed time, state, and the indexes of answered
 * questions.
 */
package com.jaldevan.balthazar.android.progressions.model

@Deprecated("Use new ProgressionV2 instead")
object ProgressionKeyConstants {

    const val PROGRESSION_KEY_EXAM_TIME_ELAPSED = "timeElapsed"

    const val PROGRESSION_KEY_STATE = "state"

    const val PROGRESSION_KEY_QUESTION_ANSWERED_INDEXES = "questionAnswersIndexes"
}
