package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiErrorFieldList {
    /**
     * Only the JSON key "email" fills this field, so errors reported under other field names are
     * dropped when parsing.
     */
    @Json(name = "email")
    var errorField: ApiErrorField? = null
}
