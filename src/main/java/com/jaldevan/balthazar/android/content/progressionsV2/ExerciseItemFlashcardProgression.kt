package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.content.model.ExerciseItemType

/**
 * Progression information for an exercise item with [ExerciseItemType]::FlashCard
 */
data class ExerciseItemFlashcardProgression(
    override val id: String,
    override val itemType: ExerciseItemType,
    override val points: Float?,
    override val maxPoints: Float?,
    // true if user classified the flash card as correct, false or null otherwise
    val isCorrect: Boolean?,
) : ExerciseItemMemberProgression() {

    /**
     * A flash card counts as answered once classified either way; only a null isCorrect leaves it
     * unanswered, whatever points holds.
     */
    override val isAnswered: Boolean
        get() = isCorrect != null
}
