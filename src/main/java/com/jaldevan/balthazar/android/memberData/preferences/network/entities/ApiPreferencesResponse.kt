/*
 * Response body with two nullable lists, preferences and boxes, whose elements may also be null.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPreferencesResponse {
    @Json
    var preferences: List<ApiPreference?>? = null

    @Json
    var boxes: List<ApiPreferencesBox?>? = null
}
