/*
 * Pairs a required, non-null url with an optional description, both under same-named JSON keys.
 */
package io.fenteno.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeeplinkProperty (
    @Json(name = "url")
    val url: String,
    @Json(name = "description")
    val description: String? = null
)
