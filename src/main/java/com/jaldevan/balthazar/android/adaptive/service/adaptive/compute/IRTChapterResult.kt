/*
 * Holds one chapter's adaptive result: nullable theta pair and level group, exercise ids, score,
 * answer counts and completion flag.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup

data class IRTChapterResult(
    val thetaXYChapter: AdaptiveThetaXY?,
    val irtLevelGroup: AdaptiveIRTLevelGroup?,
    val exerciseIds: List<String>,
    val chapterCorrectScore: Float,
    val chapterTotalCorrect: Int,
    val chapterTotalQuestions: Int,
    val chapterCompleted: Boolean
)
