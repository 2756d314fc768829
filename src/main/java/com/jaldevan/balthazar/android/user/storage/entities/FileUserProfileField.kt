package com.jaldevan.balthazar.android.user.storage.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One stored profile field: its name, title, value and value id.
 */
@JsonClass(generateAdapter = true)
class FileUserProfileField {
    @Json(name = "name")
    var name: String? = null

    @Json(name = "title")
    var title: String? = null

    @Json(name = "value")
    var value: Any? = null

    @Json(name = "valueId")
    var valueId: Any? = null
}
