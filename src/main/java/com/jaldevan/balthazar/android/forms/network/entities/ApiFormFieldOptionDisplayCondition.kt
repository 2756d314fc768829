/*
 * Holds one display condition for a form option and can nest further conditions of the same type.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormFieldOptionDisplayCondition {

    @Json(name = "criteria")
    var criteria: String? = null

    @Json(name = "operator")
    var operator: String? = null

    /**
     * Empty by default; an explicit JSON null replaces this with null.
     */
    @Json(name = "conditions")
    var conditions: List<ApiFormFieldOptionDisplayCondition>? = ArrayList()

    @Json(name = "values")
    var values: List<ApiFormFieldValue>? = ArrayList()

}
