/*
 * Moshi-mapped feed entry from the server. Its text fields are nullable and have fallbacks, its
 * two flags default to false, and it may carry a list of actions.
 */
package com.jaldevan.balthazar.android.feed.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFeedItem {

    @Json
    var id: String? = null

    @Json
    var title: String? = null

    @Json
    var message: String? = null

    @Json
    var fallbackTitle: String? = null

    @Json
    var fallbackMessage: String? = null

    @Json
    var type: String? = null

    @Json
    var date: String? = null

    @Json
    var iconMediaId: String? = null

    @Json
    var read: Boolean = false

    @Json
    var isRequest: Boolean = false

    var actions: List<ApiFeedItemAction?>? = null

}
