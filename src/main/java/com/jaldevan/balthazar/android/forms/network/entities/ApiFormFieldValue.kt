/*
 * Name and value pair read from JSON; either stays null when its key is absent.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormFieldValue {
    var name: String? = null
    var value: String? = null
}
