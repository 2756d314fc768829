package com.jaldevan.balthazar.android.core.utils.score

import com.jaldevan.balthazar.android.progressions.model.CategoryContentProgression
import com.jaldevan.balthazar.android.progressions.model.CategoryWithIconContentProgression
import kotlin.math.roundToInt

/**
 * Scores of quizzes and exercises: a count of correct answers gives a rounded percentage, points
 * give a ratio between 0 and 1. A zero total gives 0.
 */
object CalculationUtils {

    /**
     * A random whole number from number (included) to end (excluded); the older discipline list
     * fills its screenshot mode with such scores.
     */
    @JvmStatic
    fun randomBetween(number: Int, end: Int): Int = kotlin.random.Random.nextInt(number, end)

    /**
     * Percentage of correct answers among total, e.g. 2 of 3 gives 67.
     */
    @JvmStatic
    fun getScore(numberCorrect: Int, total: Int): Int =
        if (total > 0) (numberCorrect * 100f / total).roundToInt() else 0

    /**
     * Ratio of points to maxPoints, e.g. 3 of 4 gives 0.75.
     */
    @JvmStatic
    fun getScore(points: Float, maxPoints: Float): Float =
        if (maxPoints > 0f) points / maxPoints else 0f

    /**
     * Percentage of correct answers among the answered contents.
     */
    @JvmStatic
    fun getScore(progression: CategoryWithIconContentProgression): Int =
        getScore(progression.numberOfContentCorrect, progression.numberOfContentCompleted())

    /**
     * Percentage of correct answers among all the contents, answered or not.
     */
    @JvmStatic
    fun getScoreOverTotal(progression: CategoryContentProgression): Int =
        getScore(progression.numberOfContentCorrect, progression.numberOfContentTotal)

    /**
     * A score over 100 given over 20, e.g. 75 gives 15.
     */
    @JvmStatic
    fun getScoreOver20(scoreOver100: Float): Float = scoreOver100 / 5f
}
