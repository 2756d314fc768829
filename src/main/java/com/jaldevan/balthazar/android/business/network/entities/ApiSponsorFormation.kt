/*
 * Plain holder for a formation id and name, both nullable and exposed as fields.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSponsorFormation {

    @JvmField
    var id: String? = null
    @JvmField
    var name: String? = null

}
