/*
 * Holds two optional course identifiers for an exercise. Both are null until set and map to JSON
 * keys of the same names.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceRelationships {
    @Json(name = "coursePostId")
    var coursePostId: String? = null
    @Json(name = "courseCategoryId")
    var courseCategoryId: String? = null
}
