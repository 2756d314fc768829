/*
 * Mutable holder for one member's recommendation inputs: ids for member, content and discipline,
 * earned and maximum points, the recommendation score, and two dates.
 */
package com.jaldevan.balthazar.android.adaptive.model

import java.util.Date

/**
 * Numeric fields default to 0f and the rest to null, so a no-argument instance is valid.
 */
data class AdaptiveMemberRecommendationParameters(
    //Member informations
    var memberId: String? = null,

    //Contents informations
    var contentId: String? = null,
    var type: String? = null,
    var disciplineId: String? = null,
    var points: Float? = 0f,
    var maxPoints: Float? = 0f,
    var recommendingContentEndedAt: Date? = null,

    //Use Case informations
    var recommendationScore: Float? = 0f,
    var recommendationOpenedAt: Date? = null,
)
