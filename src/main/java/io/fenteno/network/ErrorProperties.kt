/*
 * Wraps one optional error message, mapped to the JSON key message.
 */
package io.fenteno.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ErrorProperties (
    @Json(name = "message")
    val message: String? = null
)
