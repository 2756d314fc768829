/*
 * A preference read from the API. Its description comes as HTML, and locked defaults to false when
 * absent.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPreference {
    var name: String? = null
    var title: String? = null
    var type: String? = null
    var descriptionHTML: String? = null
    var locked: Boolean = false
}
