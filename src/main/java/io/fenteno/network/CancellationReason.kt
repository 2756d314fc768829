/*
 * Carries an optional cancellation code and locale, mapped to the JSON names code and
 * current_locale.
 */
package io.fenteno.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CancellationReason (
    @Json(name = "code")
    val code: String? = null,
    @Json(name = "current_locale")
    val currentLocale: String? = null
)
