/*
 * Holds a customer info popup: nullable content and validation strings, plus a list of opt-in
 * items that each carry a nullable label and source.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCustomerInfoPopup {

    @Json
    var content: String? = null

    @Json
    var optinArray: List<OptinItem>? = null

    @Json
    var validationLabel: String? = null

    @Json
    var validationSource: String? = null

    @JsonClass(generateAdapter = true)
    class OptinItem {

        var label: String? = null

        var source: String? = null
    }
}
