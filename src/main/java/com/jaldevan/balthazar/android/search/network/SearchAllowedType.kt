/*
 * Search types that Moshi maps from JSON strings; UNKNOWN has no JSON name.
 */
package com.jaldevan.balthazar.android.search.network

import com.squareup.moshi.Json

enum class SearchAllowedType {
    @Json(name = "category")
    CATEGORY,
    @Json(name = "post")
    POST,
    @Json(name = "quiz")
    QUIZ,
    UNKNOWN
}
