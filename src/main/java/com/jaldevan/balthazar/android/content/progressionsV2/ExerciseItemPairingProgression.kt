package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.content.model.ExerciseItemType

/**
 * Progression information for an exercise item with [ExerciseItemType]::Pairing
 */
data class ExerciseItemPairingProgression(
    override val id: String,
    override val itemType: ExerciseItemType,
    override val points: Float?,
    override val maxPoints: Float?,
    // number of pair attempted (could include multiple attempts for one pair)
    val attemptsCount: Int,
    // id of displayed pairs to a user (could be different than the list of pairs by exercise item)
    val displayedPairIds: List<String>,
    // list of progression attempt for this exercise item
    val attempts: List<ExerciseItemPairingProgressionAttempt>,
) : ExerciseItemMemberProgression() {

    /**
     * Answered as soon as any pair attempt exists, even if displayed pairs remain untried.
     */
    override val isAnswered: Boolean
        get() = attempts.isNotEmpty()


    /**
     * One pairing try: which question was matched with which answer, and whether that match was
     * right.
     */
    data class ExerciseItemPairingProgressionAttempt(
        val questionPairId: String, // question
        val answerPairId: String, // answer
        val isCorrect: Boolean,
    )

    /**
     * Check if a pair was attempted once and correct at this first attempt
     * @param[pairId] pair id of a question of an answer
     * @return true if all attempts on a pair are correct, false otherwise
     */
    fun isPairCorrectAtFirstAttempt(pairId: String): Boolean {
        // Matches on either side, so one id covers attempts where the pair was the question or the
        // answer.
        val attemptsFilteredByPairId = this.attempts.filter {
            it.questionPairId == pairId || it.answerPairId == pairId
        }
        // The empty check is needed because all() is true on an empty list; an untried pair must
        // not count as correct. One wrong retry makes it false.
        return attemptsFilteredByPairId.isNotEmpty() && attemptsFilteredByPairId.all { it.isCorrect }
    }
}
