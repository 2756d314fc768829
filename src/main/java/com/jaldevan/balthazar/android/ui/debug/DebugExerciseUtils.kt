/*
 * Overwrites a member's exercise progression with made-up per-item results and saves it, for
 * debugging. There are three variants: every item correct, every item incorrect, or each item
 * decided by a coin flip. Each variant discards the stored item progressions and builds new ones
 * only for quiz, pairing and flashcard items that pass isExerciseItemWithProgression. The new
 * entries are keyed by id, and then the shared private helper marks the whole progression finished
 * and picks the temporary or persistent save. A null progression makes any variant return without
 * calling the service.
 */
package com.jaldevan.balthazar.android.ui.debug

import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemPairing
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemFlashcardProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemPairingProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemPairingProgression.ExerciseItemPairingProgressionAttempt
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import kotlin.random.Random

/** Fill the given list of [ExerciseItem] items into the given [exerciseProgression] so that all response are marked a correct */
fun debugFillExerciseItemsAllCorrect(
    exerciseItems: List<ExerciseItem>,
    exerciseProgression: ExerciseMemberProgression?,
    progressionsService: ExerciseProgressionsService,
    isTemporaryProgression: Boolean
) {
    // With no progression there is nothing to fill, so the service is never called and nothing is
    // saved.
    if (exerciseProgression == null) {
        return
    }

    with(exerciseProgression) {
        // Clearing first means the map ends up holding only the entries built below, so item
        // progressions left over from a real or earlier debug run do not survive.
        itemsProgressions.clear()
        // Item types other than the three handled map to null and are removed by filterNotNull.
        // associateBy then keys each progression by its id, and if two entries share an id the
        // later one replaces the earlier.
        itemsProgressions.putAll(exerciseItems
            .filter { it.isExerciseItemWithProgression() }
            .map { exerciseItem ->
                if (exerciseItem.itemType == ExerciseItemType.QUIZ) {
                    // This checked cast throws a ClassCastException if an item tagged QUIZ is not
                    // an ExerciseItemQuiz; after it, the item is smart-cast for the lines below.
                    exerciseItem as ExerciseItemQuiz
                    // Every choice flagged correct is recorded as a response, so a multi-answer
                    // quiz gets all its answers. If no choice is flagged correct, the list is
                    // empty but the entry is still marked successful.
                    val correctResponseIds = exerciseItem.choices.filter { it.isCorrect }.map { it.id }
                    // Both point arguments receive maxPoints here, whereas the incorrect fill
                    // passes 0F in the first one.
                    ExerciseItemQuizProgression(
                        exerciseItem.id,
                        ExerciseItemType.QUIZ,
                        exerciseItem.maxPoints.toFloat(),
                        exerciseItem.maxPoints.toFloat(),
                        true,
                        correctResponseIds
                    )
                }
                else if (exerciseItem.itemType == ExerciseItemType.PAIRING) {
                    exerciseItem as ExerciseItemPairing
                    // Each pair gets exactly one attempt that matches the pair with itself and is
                    // flagged true. For example, 4 pairs produce 4 attempts, and that count is
                    // passed as the attempt total below.
                    val attempts = mutableListOf<ExerciseItemPairingProgressionAttempt>()
                    for (pair in exerciseItem.pairs) {
                        attempts.add(ExerciseItemPairingProgressionAttempt(pair.id, pair.id, true))
                    }
                    ExerciseItemPairingProgression(
                        exerciseItem.id,
                        ExerciseItemType.PAIRING,
                        exerciseItem.maxPoints.toFloat(),
                        exerciseItem.maxPoints.toFloat(),
                        attempts.size,
                        exerciseItem.pairs.map { it.id },
                        attempts
                    )
                }
                else if (exerciseItem.itemType == ExerciseItemType.FLASHCARD) {
                    // Flashcards have no responses to record, so only the points and the true flag
                    // mark them as understood.
                    ExerciseItemFlashcardProgression(
                        exerciseItem.id,
                        ExerciseItemType.FLASHCARD,
                        exerciseItem.maxPoints.toFloat(),
                        exerciseItem.maxPoints.toFloat(),
                        true
                    )
                }
                else {
                    // Other item types get no progression here and are dropped by filterNotNull.
                    null
                }
            }
            .filterNotNull()
            .associateBy { it.id })

        // This runs only after the item map is rebuilt, so the finished status and points are
        // saved together with the new items.
        doUpdateExerciseProgression(this, progressionsService, isTemporaryProgression)
    }
}

/** Fill the given list of [ExerciseItem] items into the given [exerciseProgression] so that all response are marked a incorrect */
fun debugFillExerciseItemsAllInCorrect(
    exerciseItems: List<ExerciseItem>,
    exerciseProgression: ExerciseMemberProgression?,
    progressionsService: ExerciseProgressionsService,
    isTemporaryProgression: Boolean
) {
    if (exerciseProgression == null) {
        return
    }

    with(exerciseProgression) {
        itemsProgressions.clear()
        itemsProgressions.putAll(exerciseItems
            .filter { it.isExerciseItemWithProgression() }
            .map { exerciseItem ->
                when (exerciseItem.itemType) {
                    ExerciseItemType.QUIZ -> {
                        exerciseItem as ExerciseItemQuiz
                        // The recorded response is the first choice not flagged correct. If every
                        // choice is correct, the response is the empty string instead.
                        ExerciseItemQuizProgression(
                            exerciseItem.id,
                            ExerciseItemType.QUIZ,
                            0F,
                            exerciseItem.maxPoints.toFloat(),
                            false,
                            listOf(exerciseItem.choices.firstOrNull { !it.isCorrect }?.id ?: "")
                        )
                    }
                    ExerciseItemType.PAIRING -> {
                        exerciseItem as ExerciseItemPairing
                        val pairingIds = exerciseItem.pairs.map { it.id }
                        val attempts = mutableListOf<ExerciseItemPairingProgressionAttempt>()
                        // Each pair gets its failed attempts followed by one success. For example,
                        // 3 pairs give 3 × (19 + 1) = 60 attempts, but a single pair gives just 1,
                        // because there is no other id to pair it wrongly with.
                        for (pair in exerciseItem.pairs) {
                            // 19 failed attempts before the successful one
                            for (i in 1 until 20) {
                                // The filter keeps every other pair's id, so each "wrong" attempt
                                // pairs the item with a different one; with a single pair there is
                                // no other id and no failed attempt is added.
                                val wrongPairings = pairingIds.filter { pair.id != it }
                                if (wrongPairings.isNotEmpty()) attempts.add(ExerciseItemPairingProgressionAttempt(pair.id, wrongPairings.random(), false))
                            }
                            // The success is appended after that pair's failures, so the attempts
                            // run in failures-then-success order for each pair.
                            attempts.add(ExerciseItemPairingProgressionAttempt(pair.id, pair.id, true))
                        }
                        // attempts.size counts every failure plus the final successes, so the
                        // total grows with the pair count.
                        ExerciseItemPairingProgression(
                            exerciseItem.id,
                            ExerciseItemType.PAIRING,
                            0F,
                            exerciseItem.maxPoints.toFloat(),
                            attempts.size,
                            exerciseItem.pairs.map { it.id },
                            attempts)
                    }
                    ExerciseItemType.FLASHCARD -> {
                        // The false flag with 0F points marks the flashcard as not understood.
                        ExerciseItemFlashcardProgression(
                            exerciseItem.id,
                            ExerciseItemType.FLASHCARD,
                            0F,
                            exerciseItem.maxPoints.toFloat(),
                            false
                            )
                    }
                    else -> null
                }
            }
            .filterNotNull()
            .associateBy { it.id })

        doUpdateExerciseProgression(this, progressionsService, isTemporaryProgression)
    }
}

/** Fill the given list of [ExerciseItem] items into the given [exerciseProgression] so that all response are marked correct/incorrect randomly */
fun debugFillExerciseItemsRandom(
    exerciseItems: List<ExerciseItem>,
    exerciseProgression: ExerciseMemberProgression?,
    progressionsService: ExerciseProgressionsService,
    isTemporaryProgression: Boolean
) {
    if (exerciseProgression == null) {
        return
    }

    with(exerciseProgression) {
        itemsProgressions.clear()
        itemsProgressions.putAll(exerciseItems
            .filter { it.isExerciseItemWithProgression() }
            .map { exerciseItem ->
                when (exerciseItem.itemType) {
                    ExerciseItemType.QUIZ -> {
                        // One flip drives the points, the success flag and the recorded responses,
                        // so these three values always agree.
                        val success = Random.nextBoolean()
                        exerciseItem as ExerciseItemQuiz
                        ExerciseItemQuizProgression(
                            exerciseItem.id,
                            ExerciseItemType.QUIZ,
                            if (success) exerciseItem.maxPoints.toFloat() else 0F,
                            exerciseItem.maxPoints.toFloat(),
                            success,
                            if (success) exerciseItem.choices.filter { it.isCorrect }.map { it.id }
                            else listOf(exerciseItem.choices.firstOrNull { !it.isCorrect }?.id ?: "")
                        )
                    }
                    ExerciseItemType.PAIRING -> {
                        exerciseItem as ExerciseItemPairing
                        val pairingIds = exerciseItem.pairs.map { it.id }
                        val attempts = mutableListOf<ExerciseItemPairingProgressionAttempt>()
                        for (pair in exerciseItem.pairs) {
                            // Each pair flips on its own. Heads adds a single correct attempt,
                            // while tails adds only failures and no success for that pair.
                            if (Random.nextBoolean()) {
                                attempts.add(ExerciseItemPairingProgressionAttempt(pair.id, pair.id, true))
                            }
                            else {
                                // Random.nextInt(1, 10) returns 1 to 9, and 1 until n runs n − 1
                                // times, so a tails pair gets between 0 and 8 failed attempts.
                                // When n is 1, the pair leaves no attempt at all.
                                for (i in 1 until Random.nextInt(1, 10)) {
                                    // The filter keeps every other pair's id, so every failed
                                    // attempt here records the pair matched with a different one;
                                    // with a single pair nothing is added.
                                    val wrongPairings = pairingIds.filter { pair.id != it }
                                    if (wrongPairings.isNotEmpty()) attempts.add(ExerciseItemPairingProgressionAttempt(pair.id, wrongPairings.random(), false))
                                }
                            }
                        }
                        // The points value divides maxPoints × goalPairCount by the total number
                        // of attempts. For example, maxPoints 10, goalPairCount 4 and 8 attempts
                        // give 10 × 4 / 8 = 5. With no attempts, the value is set to 0F instead of
                        // dividing by zero.
                        ExerciseItemPairingProgression(
                            exerciseItem.id,
                            ExerciseItemType.PAIRING,
                            if (attempts.size > 0) exerciseItem.maxPoints * exerciseItem.goalPairCount.toFloat() / attempts.size else 0F,
                            exerciseItem.maxPoints.toFloat(),
                            attempts.size,
                            exerciseItem.pairs.map { it.id },
                            attempts)
                    }
                    ExerciseItemType.FLASHCARD -> {
                        // Unlike pairing, the flashcard result is a single flip that sets both the
                        // points and the understood flag.
                        val understood = Random.nextBoolean()
                        ExerciseItemFlashcardProgression(
                            exerciseItem.id,
                            ExerciseItemType.FLASHCARD,
                            if (understood) exerciseItem.maxPoints.toFloat() else 0F,
                            exerciseItem.maxPoints.toFloat(),
                            understood
                        )
                    }
                    else -> null
                }
            }
            .filterNotNull()
            .associateBy { it.id })

        // Even when every item was randomised, the helper applies the same finished state and
        // member points.
        doUpdateExerciseProgression(this, progressionsService, isTemporaryProgression)
    }
}

/** Internal method for updating the [ExerciseMemberProgression] state */
private fun doUpdateExerciseProgression(progression: ExerciseMemberProgression, progressionsService: ExerciseProgressionsService, isTemporaryProgression: Boolean) {
    // This sets a 1-second duration, FINISHED status and points equal to maxPoints on the member
    // progression. It does this for all three variants, so even the all-incorrect fill stores full
    // member points.
    with(progression) {
        elapsedDurationInSeconds = 1L
        status = ExerciseProgressionStatus.FINISHED
        points = maxPoints
    }

    // A temporary progression goes through updateTemporaryExerciseProgression. Any other
    // progression goes through updateExerciseProgression with true as its second argument.
    if (isTemporaryProgression) {
        progressionsService.updateTemporaryExerciseProgression(progression)
    }
    else {
        progressionsService.updateExerciseProgression(progression, true)
    }
}
