/*
 * A child entry of a preference box read from the API: its name and type.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPreferenceBoxChild {
    var name: String? = null
    var type: String? = null
}
