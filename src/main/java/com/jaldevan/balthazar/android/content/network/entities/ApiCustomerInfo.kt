/*
 * Holds customer info decoded from the API by a Moshi-generated adapter. Every property is a
 * nullable var that defaults to null. Each Json annotation has no name, so each JSON key matches
 * its property name. The popup, share and sponsorizedPage properties hold nested models.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCustomerInfo {
    @Json
    var id: String? = null
    @Json
    var mediaId: String? = null
    @Json
    var sponsorInfoId: String? = null
    @Json
    var baseline: String? = null
    @Json
    var exerciseBaseline: String? = null
    @Json
    var color: String? = null
    @Json
    var secondaryColor: String? = null
    @Json
    var sponsorId: String? = null
    @Json
    var webLink: String? = null
    @Json
    var popup: ApiCustomerInfoPopup? = null
    @Json
    var rankingType: String? = null
    @Json
    var share: ApiCustomerInfoShare? = null
    @Json
    var sponsorizedPage: ApiCustomerInfoSponsorizedPage? = null
}
