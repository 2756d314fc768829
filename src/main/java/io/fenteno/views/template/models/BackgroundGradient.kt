/*
 * Holds a background gradient from JSON: a list of color strings and an angle, both nullable.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class BackgroundGradient(
    @Json(name = "colors") val colors: List<String>? = null,
    @Json(name = "angle") val angle: Float? = null,
)
