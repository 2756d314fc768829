/*
 * Holds a feed response's items under "feeds" and media under "medias"; each stays null when its
 * key is absent.
 */
package com.jaldevan.balthazar.android.feed.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFeedResponse {
    @Json(name = "feeds")
    var feeds: List<ApiFeedItem?>? = null
    @Json(name = "medias")
    var medias: List<ApiMedia?>? = null
}
