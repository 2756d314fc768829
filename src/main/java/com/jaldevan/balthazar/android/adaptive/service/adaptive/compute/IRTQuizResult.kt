/*
 * Carries the outcome of an adaptive quiz: IRT theta score, answer counts, low-score and finished
 * flags, and optional theta coordinates and level group.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.content.model.Quiz

data class IRTQuizResult(
    val quiz: Quiz?,
    val irtScoreTheta: Float,
    val thetaXY: AdaptiveThetaXY?,
    val correctAnswers: Int,
    val totalQuestions: Int,
    val isQuizWithLowScore: Boolean,
    val quizIrtLevelGroup: AdaptiveIRTLevelGroup?,
    val isQuizFinished: Boolean
)
