/*
 * Moshi-generated campus: id, name and an array of sponsor formations, each nullable.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCampus {
    var id: String? = null
    var name: String? = null
    var sponsorFormations: Array<ApiSponsorFormation>? = null
}
