/*
 * Holds a popup opt-in's label and source, as parsed by Moshi.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCustomerPopupOptin {
    var label: String? = null
    var source: String? = null
}
