/*
 * A mutable holder for one member recommendation record, with every field nullable and null by
 * default; ApiMemberRecommendationParametersJsonAdapter handles its JSON mapping.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiMemberRecommendationParameters {

    var member: String? = null

    var id: String? = null

    var type: String? = null

    var disciplineId: String? = null

    var points: Float? = null

    var maxPoints: Float? = null

    var recommendingContentEndedAt: String? = null

    var recommendationScore: Float? = null

    var recommendationOpenedAt: String? = null

    var recommendedAt: String? = null
}
