/*
 * A library button read from the API: title, message and media id, each nullable.
 */
package com.jaldevan.balthazar.android.library.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiLibraryButton {
    var title: String? = null
    var message: String? = null
    var mediaId: String? = null
}
