/*
 * Holds one flashcard exercise item: the shared ExerciseItem fields plus an optional explanation
 * and instruction, each an ExerciseItemHTML.
 */
package com.jaldevan.balthazar.android.content.model

/**
 * itemType defaults to FLASHCARD, so callers pass it only to use another type.
 */
data class ExerciseItemFlashcard(override val id: String,
                                 override val itemType: ExerciseItemType = ExerciseItemType.FLASHCARD,
                                 override val maxPoints: Int,
                                 override val statementId: String?,
                                 override val successRate: Float?,
                                 override val averageTimeSpent: Float?,
                                 val explanation: ExerciseItemHTML?,
                                 val instruction: ExerciseItemHTML?) : ExerciseItem()
