/*
 * Mutable holder for a token and a refresh token, both null until set; ApiTokenJsonAdapter reads
 * and writes it.
 */
package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiToken {
    @JvmField
    @Json(name = "token")
    var token: String? = null

    @JvmField
    @Json(name = "refreshToken")
    var refreshToken: String? = null
}
