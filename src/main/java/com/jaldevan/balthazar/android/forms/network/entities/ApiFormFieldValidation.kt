/*
 * Holds the validation settings for a form field, and its Moshi annotations bind each property to
 * the JSON key of the same name.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormFieldValidation {
    @Json(name = "required")
    var required: Boolean? = null

    /**
     * As an Any? property it accepts any JSON value, and through Moshi's Object adapter numbers
     * arrive as Double.
     */
    @Json(name = "min")
    var min: Any? = null

    @Json(name = "pattern")
    var pattern: String? = null

    @Json(name = "nbMax")
    var nbMax: Any? = null

    @Json(name = "matches")
    var matches: String? = null

    @Json(name = "message")
    var message: String? = null
}
