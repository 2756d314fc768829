package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One profile field as the server sends it: its name, label, value and value id.
 */
@JsonClass(generateAdapter = true)
class ApiProfileField {
    @Json(name = "name")
    var name: String? = null

    @Json(name = "label")
    var label: String? = null

    @Json(name = "value")
    var value: Any? = null

    @Json(name = "valueId")
    var valueId: Any? = null
}
