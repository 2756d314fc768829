/*
 * Mutable option of a form field as Moshi reads it. Keys absent from the JSON leave null, or false
 * for iconDoNotForceColorization, while subfield and displayIf hold nested mapped objects.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormFieldOption {
    var name: String? = null
    var value: String? = null
    var iconUrl: String? = null
    var iconDoNotForceColorization: Boolean = false
    var subfield: ApiFormSubField? = null
    var displayIf: ApiFormFieldOptionDisplayCondition? = null

    @JsonClass(generateAdapter = true)
    class ApiFormFieldOptionMedia {
        var id: String? = null
        var type: String? = null
    }
}
