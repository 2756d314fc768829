/*
 * Models one recommended item: nullable string identifiers and labels, two Int levels defaulting
 * to 0, and a Float educationalScore defaulting to 0f, matched to JSON keys by property name.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAdaptiveRecommendation {
    @Json var libraryBookId: String? = null
    @Json var id: String? = null
    @Json var title: String? = null
    @Json var type: String? = null
    @Json var educationLevel: Int = 0
    @Json var difficultyLevel: Int = 0
    @Json var disciplineField: String? = null
    @Json var disciplineId: String? = null
    @Json var educationalScore: Float = 0f
    @Json var subTitle: String? = null
    @Json var mediaIconId: String? = null
}
