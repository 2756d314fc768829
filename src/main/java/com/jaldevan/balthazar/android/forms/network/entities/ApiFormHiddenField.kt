/*
 * Mutable hidden form field read from JSON. Absent keys leave null, except values, which falls
 * back to an empty list.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormHiddenField {
    var name: String? = null
    var label: String? = null
    var type: String? = null
    var values: List<ApiFormFieldValue> = listOf()
    var template: String? = null
    var displayIf: ApiFormFieldOptionDisplayCondition? = null
}
