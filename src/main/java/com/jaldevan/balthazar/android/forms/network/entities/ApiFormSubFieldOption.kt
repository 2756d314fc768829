/*
 * Name and value of a subfield option; absent keys leave null.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormSubFieldOption {
    var name: String? = null
    var value: String? = null
}
