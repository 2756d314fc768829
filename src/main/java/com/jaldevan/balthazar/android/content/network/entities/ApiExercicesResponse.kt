/*
 * Top-level response body holding three lists (exercises, their items and media). Both the lists
 * and their elements may be null, and each list is null until set.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExercicesResponse {
    @Json(name = "exerciseItems")
    var exerciseItems: List<ApiExerciceItem?>? = null
    @Json(name = "exercises")
    var exercises: List<ApiExercice?>? = null
    @Json(name = "medias")
    var medias: List<ApiMedia?>? = null
}
