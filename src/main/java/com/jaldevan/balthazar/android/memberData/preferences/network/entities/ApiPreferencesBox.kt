/*
 * Holds one preferences box as Moshi reads it: a name, a title, a possibly null list of possibly
 * null children, and a master flag. Moshi codegen builds its adapter from @JsonClass.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPreferencesBox {
    @Json
    var name: String? = null
    @Json
    var title: String? = null
    @Json
    var children: List<ApiPreferenceBoxChild?>? = null
    /**
     * Defaults to false, but a JSON null can still set it to null because the type is nullable.
     */
    @Json
    var isMasterBoolean: Boolean? = false
}
