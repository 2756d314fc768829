package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.content.model.ExerciseItemType

/**
 * Progression information for an exercise item with [ExerciseItemType]::Quiz
 */
data class ExerciseItemQuizProgression(
    override val id: String,
    override val itemType: ExerciseItemType,
    override val points: Float?,
    override val maxPoints: Float?,
    // user answer correctness
    val isAnswerCorrect: Boolean,
    // list of answers id attempted
    val answersIds: List<String>,
) : ExerciseItemMemberProgression() {

    /**
     * Answered means at least one answer id was chosen; isAnswerCorrect alone does not mark the
     * quiz answered.
     */
    override val isAnswered: Boolean
        get() = this.answersIds.isNotEmpty()

}
