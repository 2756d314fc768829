/*
 * Describes one challenge question; exerciseItem is declared outside the constructor, so equals,
 * hashCode and copy ignore it, and it starts as null.
 */
package com.jaldevan.balthazar.android.adaptive.model.challenge

import com.jaldevan.balthazar.android.content.model.ExerciseItem

data class ChallengeQuestion(
    val id: String?,
    val badge: Int,
    val group: Int,
    val uniqueDifficultyParameter: Float,

    val challengeId: String?,
    val numberStars: Int
) {
    //can be null
    var exerciseItem: ExerciseItem? = null
}
