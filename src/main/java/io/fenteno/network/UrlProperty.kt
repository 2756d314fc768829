/*
 * Wraps a single optional absolute URL, which is null by default.
 */
package io.fenteno.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UrlProperty(
    @Json(name = "absolute_url") val absoluteUrl: String? = null,
)
