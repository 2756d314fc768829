/*
 * Groups recommendations into low, mid and high lists, each nullable and null until set.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAdaptiveRecommendationsByLevel {
    var low: List<ApiAdaptiveRecommendation>? = null
    var mid: List<ApiAdaptiveRecommendation>? = null
    var high: List<ApiAdaptiveRecommendation>? = null
}
