/*
 * A favourite read from the API: its id, context id and content type, all nullable.
 */
package com.jaldevan.balthazar.android.memberData.favorites.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFavorite {
    var id: String? = null
    var contextId: String? = null
    var contentType: String? = null
}
