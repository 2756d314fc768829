/*
 * Holds one exercise's adaptive result: the exercise, its theta score and pair, answer counts, the
 * quiz level group, and low-score and finished flags.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.content.model.Exercise

data class IRTExerciseResult(
    val exercise: Exercise?,
    val irtScoreTheta: Float,
    val thetaXY: AdaptiveThetaXY?,
    val correctAnswers: Int,
    val totalQuestions: Int,
    val isQuizWithLowScore: Boolean,
    val quizIrtLevelGroup: AdaptiveIRTLevelGroup?,
    val isQuizFinished: Boolean
)
