/*
 * Model of a member's adaptive chapter values; the numbers default to 0f and both dates to null,
 * yet every field stays nullable.
 */
package com.jaldevan.balthazar.android.adaptive.model

import java.util.Date

data class MemberAdaptiveValue(
        var memberId: String? = null,
        var chapterCategoryId: String? = null,
        var chapterCompletion: Float? = 0f,
        var chapterAverageGrade: Float? = 0f,
        var lastAppEventQuizDate: Date? = null,
        var recommendationRankingScore: Float? = 0f,
        var lastRecommendationDate: Date? = null)
