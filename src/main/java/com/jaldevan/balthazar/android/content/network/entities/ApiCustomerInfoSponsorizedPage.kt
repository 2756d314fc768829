/*
 * Holds page settings that ApiCustomerInfoSponsorizedPageJsonAdapter reads and writes. enabled
 * defaults to false and is never null, while the others default to null.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCustomerInfoSponsorizedPage {

    @Json var enabled: Boolean = false
    @Json var bannerMediaId: String? = null
    @Json var logoMediaId: String? = null
    @Json var shareMessage: String? = null
    @Json var websiteButton: ApiCustomerInfoWebsiteButton? = null
    
}
