/*
 * Turns quiz answers into a level group in a chain: computeIRTScore picks the theta that best fits
 * the answers, getThetaXYForQuiz offsets it from a quiz's low and high thresholds,
 * getThetaXYForChapter averages quiz pairs, and getIRTLevelGroupForThetaXY classifies a pair. No
 * state is shared.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.content.network.entities.ApiQuizIRT
import timber.log.Timber
import kotlin.math.min

/**
 * Starting from -4, float accumulation may push the last grid value slightly past 4, hence the
 * final min clamp.
 */
private const val FIND_SCORE_STEP = 0.08f

// Grid search over theta in [-4, 4] for the value with the highest likelihood of the given answers
fun computeIRTScore(
    mirtCoefs: Array<FloatArray>,
    answers: BooleanArray
): AdaptiveIRTScore? {
    if (mirtCoefs.isEmpty())
        return null

    // If every likelihood is 0, the result stays at theta -4 with likelihood 0.
    var bestLike = 0f
    var bestT = -4f
    var vT: Float
    vT = -4f
    while (vT < 4 + FIND_SCORE_STEP) {
        var vProduct = 1f
        try {
            // Answers beyond the length of mirtCoefs, or rows with fewer than three values, throw
            // and make the function return null.
            for (iB in answers.indices) {
                var vIntegral = fx(vT, mirtCoefs[iB][0], mirtCoefs[iB][1], mirtCoefs[iB][2])
                if (!answers[iB])
                    vIntegral = 1 - vIntegral
                vProduct *= vIntegral
            }
            // Strict comparison keeps the lowest theta on ties.
            if (vProduct > bestLike) {
                bestT = vT
                bestLike = vProduct
            }

        } catch (e: Exception) {
            Timber.e("Error in computeIRTScore")
            return null
        }
        vT += FIND_SCORE_STEP
    }
    bestT = min(4f, bestT)
    return AdaptiveIRTScore(bestT, bestLike)
}

// Three-parameter logistic probability of a correct answer
private fun fx(x: Float, a: Float, b: Float, c: Float): Float {
    return c + (1 - c) * 1 / (1 + kotlin.math.exp((-a * (x - b)).toDouble()).toFloat())
}

fun getThetaXYForQuiz(
    quizThetaScore: AdaptiveIRTScore?,
    quizTreasholds: ApiQuizIRT.ApiIRTThresholds?
): AdaptiveThetaXY? {
    // Example: score 1.0, low -0.5, high 1.5 gives x = 1.5, y = -0.5.
    return if (quizTreasholds != null && quizThetaScore != null) {
        AdaptiveThetaXY(
            x = quizThetaScore.score - quizTreasholds.low,
            y = quizThetaScore.score - quizTreasholds.high
        )
    } else {
        null
    }
}

fun getThetaXYForChapter(listQuizThetaXY: List<AdaptiveThetaXY>): AdaptiveThetaXY {
    // An empty list yields a NaN pair.
    val xChapter = listQuizThetaXY.map { it.x }.average().toFloat()
    val yChapter = listQuizThetaXY.map { it.y }.average().toFloat()

    return AdaptiveThetaXY(
        x = xChapter,
        y = yChapter
    )
}

fun getIRTLevelGroupForThetaXY(thetaXY: AdaptiveThetaXY?): AdaptiveIRTLevelGroup? =
    if (thetaXY == null) {
        null
    } else {
        // A theta exactly on a threshold, or a NaN pair, falls through to null.
        when {
            thetaXY.y < 0 && thetaXY.x < 0 -> AdaptiveIRTLevelGroup.LOW
            thetaXY.y < 0 && thetaXY.x > 0 -> AdaptiveIRTLevelGroup.MID
            thetaXY.y > 0 -> AdaptiveIRTLevelGroup.HIGH
            else -> null
        }
    }
