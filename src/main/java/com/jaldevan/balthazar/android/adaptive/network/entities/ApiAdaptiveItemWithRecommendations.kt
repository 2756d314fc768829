/*
 * Holds one adaptive item read from JSON: nullable strings, an Int level defaulting to 0, and an
 * optional nested recommendations object.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAdaptiveItemWithRecommendations {
    @Json var id: String? = null
    @Json var type: String? = null
    @Json var educationLevel: Int = 0
    @Json var disciplineField: String? = null
    var recommendations: ApiAdaptiveRecommendationsByLevel? = null
}
