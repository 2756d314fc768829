/*
 * Holds one decoded response: nullable lists of sponsor infos and wished domains. Each list stays
 * null unless it is set.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiProfilingSchoolBasketResponse {

    @Json
    var sponsorInfos: List<ApiSponsorInfo?>? = null

    @Json
    var wishedDomains: List<ApiProfilingSchoolBasketWishedDomain?>? = null

}
