/*
 * One form step as read from JSON; each Json annotation names the key its property uses.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.ArrayList

@JsonClass(generateAdapter = true)
class ApiFormStep {
    @Json(name = "locked") var locked: Boolean = false
    @Json(name = "name") var name: String? = null
    @Json(name = "subtitle") var subtitle: String? = null
    @Json(name = "title") var title: String? = null
    /**
     * Starts as an empty list; only an explicit JSON null makes it null.
     */
    @Json(name = "fields") var fields: List<ApiFormField?>? = ArrayList()
}
