/*
 * Holds a website button's label and url, as parsed from JSON by Moshi.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCustomerInfoWebsiteButton {
    var label: String? = null
    var url: String? = null
}
