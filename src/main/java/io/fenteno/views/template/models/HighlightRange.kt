/*
 * Holds a start and end integer pair that Moshi maps from JSON.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HighlightRange (
    @Json(name = "start") val start: Int,
    @Json(name = "end") val end: Int
    )
