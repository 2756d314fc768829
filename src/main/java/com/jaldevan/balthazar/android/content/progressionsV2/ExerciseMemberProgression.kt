/*
 * Models one member's progress on an exercise: status, retry mode, elapsed time, earned and
 * maximum points, item count, pooled item ids and a mutable map of per-item progress keyed by item
 * id. Scores come from points and maxPoints through CalculationUtils.getScore, with null read as
 * 0. Removing incorrect items rewrites points from the items that remain, while maxPoints and
 * itemsCount are left unchanged.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

class ExerciseMemberProgression(
    val libraryBookId: String?,
    var status: ExerciseProgressionStatus? = null,
    var retryMode: ExerciseRetryMode? = null,
    var elapsedDurationInSeconds: Long? = null,
    var points: Float? = null,
    var maxPoints: Float? = null,
    val itemsProgressions : MutableMap<String, ExerciseItemMemberProgression> = mutableMapOf(),
    var itemsCount: Int,
    var pooledItemIds : List<String>? = null
) : ProgressionV2() {

    override fun toString(): String {
        return "ExerciseMemberProgression(libraryBookId=$libraryBookId, status=$status, elapsedDurationInSeconds=$elapsedDurationInSeconds, points=$points, maxPoints=$maxPoints, itemsProgressions=$itemsProgressions)"
    }


    fun getScore(): Float {
        return CalculationUtils.getScore(points ?: 0f, maxPoints ?: 0f)
    }

    fun getScoreOver100(): Float {
        return this.getScore() * 100f
    }

    fun getItemsProgressionsIncorrect() : Map<String, ExerciseItemMemberProgression> {

        return itemsProgressions.filterValues{ it.isIncorrect() }
    }

    fun getItemsProgressionsCorrect() : Map<String, ExerciseItemMemberProgression> {
        return itemsProgressions.filterValues{ it.isCorrect() }
    }

    /**
     * Drops the entries whose progress reports incorrect, then recomputes points from the kept
     * items with null read as 0. For example, kept items with 2, null and 1.5 points give 3.5.
     */
    fun removeIncorrectItemsProgressions() {
        itemsProgressions.keys.removeAll(getItemsProgressionsIncorrect().keys)
        var pointsSum = 0.0
        for(questionProgression in itemsProgressions.values) {
            pointsSum += (questionProgression.points ?: 0f).toDouble()
        }
        points = pointsSum.toFloat()
    }

    fun getItemsProgressionsMaxPointsSum(): Float {

        // Built from the items rather than from the maxPoints field, so the two values can differ.
        return itemsProgressions.values.sumOf { ((it.maxPoints ?: 0f)).toDouble() }.toFloat()
    }

    fun isFinished(): Boolean {
        return ExerciseProgressionStatus.FINISHED == this.status
    }

}
