/*
 * Holds one category's progress counts along with its child exercise and child category
 * progressions, and derives elapsed time, average score, completion percentage and per-exercise
 * finished scores. Every derived value is computed from childrenExercicesProgressions only, so
 * that list must be filled before these getters are read.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression

data class CategoryMemberProgression(
        val category: Category? = null,
        var parentCategory: Category? = null,
        var exercisesItemsCorrectCount: Int,
        var exercisesItemsIncorrectCount: Int,
        var exercisesItemsTotalCount: Int,
        var isCategoryFinished: Boolean = false,
        var childrenExercicesProgressions: List<ExerciseMemberProgression> = listOf(),
        var childrenCategoriesProgressions: List<CategoryMemberProgression> = listOf(),
        var averageScoreExerciseFinished: Float = 0f,
        var categoryIcon: MediaWithFile? = null,
        var isLocked: Boolean = false


) {

    fun getTotalElapsedDurationInSeconds(): Long {
        // Exercises with no recorded duration add 0, so the total counts only known durations.
        return childrenExercicesProgressions.sumOf { it.elapsedDurationInSeconds ?: 0L }
    }

    fun getScore(): Float {
        // Gives the plain mean of the child scores, with unfinished exercises included. With no
        // children, average() of an empty list returns NaN.
        return childrenExercicesProgressions.map {
            it.getScore()
        }.average().toFloat()
    }

    fun getScoreOver100(): Float {
        // For example, a mean score of 0.75 gives 75.
        return getScore() * 100
    }

    fun getExercisesCompletedPercent(): Float {
        val childrenExercicesProgressionsFinishedCount = childrenExercicesProgressions.count { it.isFinished() }
        // For example, 3 finished out of 4 children gives 3 * 100f / 4 = 75. With no children this
        // is 0f / 0, which is NaN.
        return childrenExercicesProgressionsFinishedCount * 100f / childrenExercicesProgressions.size
    }

    fun getChildrenExerciseProgressionsFinishedScores(): Map<String, Float> {
        val scores = childrenExercicesProgressions
                .filter { it.isFinished() }
                .map {
                    // All exercises with a null contentId share one key. toMap keeps the last pair
                    // for a repeated key, so only one of their scores survives.
                    Pair(it.contentId ?: "", it.getScore())
                }
                .toMap()
        return scores
    }
}
