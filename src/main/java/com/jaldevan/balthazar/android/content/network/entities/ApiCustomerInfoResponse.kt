/*
 * Top-level reply holding the customer info entries and media items, both null when absent.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCustomerInfoResponse {

    @Json
    var customerInfos: List<ApiCustomerInfo>? = null

    @Json
    var medias: List<ApiMedia>? = null
}
