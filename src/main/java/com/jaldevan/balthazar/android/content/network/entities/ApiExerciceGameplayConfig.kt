/*
 * Gameplay settings for an exercise, all nullable and null by default, so an absent JSON key can
 * be told apart from a supplied value. The JSON key "mixed" fills mixItems.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceGameplayConfig {

    @Json
    var timed: Boolean? = null

    @Json
    var duration: Long? = null

    @Json
    var goalItemCount: Int? = null

    @Json
    var goalItemCountPerDisciplineField: List<ApiExerciceGameplayConfigItemCountPerDisciplineField>? = null

    @Json(name = "mixed")
    var mixItems: Boolean? = null
}
