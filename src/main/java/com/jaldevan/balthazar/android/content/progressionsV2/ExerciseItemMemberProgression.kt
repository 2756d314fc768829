package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.content.model.ExerciseItemType

/**
 * Base class for progression information for an exercise item
 */
abstract class ExerciseItemMemberProgression {

    /**
     * @return id of the exercise item
     */
    abstract val id: String

    /**
     * @return item type
     */
    abstract val itemType: ExerciseItemType

    /**
     * @return total points scored on this exercise item
     */
    abstract val points: Float?

    /**
     * @return max points
     */
    abstract val maxPoints: Float?

    /**
     *
     * @return true if the exercise item is answered
     */
    abstract val isAnswered: Boolean

    /**
     *
     * @return true if the exercise is incorrect
     */
    fun isIncorrect(): Boolean =
        isAnswered && points != null && maxPoints != null && points!! < maxPoints!!

    /**
     *
     * @return true if the exercise is correct
     */
    fun isCorrect(): Boolean =
        isAnswered && points != null && maxPoints != null && points == maxPoints

}
