/*
 * Plain data holder for a subfield that Moshi fills from JSON, using the key named in each Json
 * annotation.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormSubField {
    @Json(name = "label") var label: String? = null
    @Json(name = "name") var name: String? = null
    @Json(name = "options") var options: List<ApiFormSubFieldOption?>? = null
    @Json(name = "validation") var validation: List<ApiFormFieldValidation?>? = null
    /**
     * Starts as true, while every other property starts null.
     */
    @Json(name = "multiple") var multiple: Boolean = true
}
