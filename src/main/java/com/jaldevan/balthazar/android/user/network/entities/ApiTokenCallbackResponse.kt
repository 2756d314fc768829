/*
 * Mutable holder for one deeplink string, null until ApiTokenCallbackResponseJsonAdapter assigns
 * it.
 */
package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiTokenCallbackResponse {
    @JvmField
    @Json(name = "deeplink")
    var deeplink: String? = null
}
