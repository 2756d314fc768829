/*
 * Moshi-mapped action attached to a feed item.
 */
package com.jaldevan.balthazar.android.feed.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFeedItemAction {

    @Json
    var id: String? = null

    @Json
    var label: String? = null

    @Json
    var deeplink: String? = null

    @Json
    var type: String? = null

    @Json
    var needRefresh: Boolean = false

    @Json
    var minCompatAppVersion: String? = null

    /**
     * Typed Any?, so whatever JSON shape arrives is kept as Moshi's generic maps, lists or
     * primitives.
     */
    @Json
    var adamActionParameters: Any? = null

}
