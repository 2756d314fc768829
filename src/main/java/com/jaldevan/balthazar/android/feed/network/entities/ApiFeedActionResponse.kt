/*
 * Moshi-mapped body of the reply to a feed action, holding an optional deeplink.
 */
package com.jaldevan.balthazar.android.feed.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFeedActionResponse {

    @Json
    var deeplink: String? = null

}
