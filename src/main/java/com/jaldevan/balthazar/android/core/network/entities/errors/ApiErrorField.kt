package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One field error of an API error response: its message.
 */
@JsonClass(generateAdapter = true)
class ApiErrorField {
    @Json(name = "message")
    var message: String? = null
}
