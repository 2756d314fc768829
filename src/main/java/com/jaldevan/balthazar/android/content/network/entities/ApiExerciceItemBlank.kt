/*
 * Holds one blank of an exercise item: an id and its candidate choices, both nullable and null
 * when absent.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceItemBlank {
    @Json
    var id: String? = null
    @Json
    var choices: List<ApiExerciceItemChoice>? = null
}
