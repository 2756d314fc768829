/*
 * Holds one recommendation to follow a content; its score, discipline, source end date and
 * position are mutable and default to zero or null.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import java.util.Date

data class AdaptiveRecommendation(
    val computedFromContentId: String,
    val libraryBookId: String?,
    val recommendationContentId: String,
    val title : String?,
    val type : String?,
    val difficultyLevel : Int,
    val mediaIconId : String?,
    val subTitle : String?,
    var recommendationScoreComputed: Float = 0f,
    var disciplineId: String? = null,
    var recommendingContentEndedAt: Date? = null,
    var recommendationPosition: Int = 0
)
