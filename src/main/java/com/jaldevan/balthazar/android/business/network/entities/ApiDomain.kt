/*
 * Moshi-generated domain holding a nullable id and name.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiDomain {
    var id: String? = null
    var name: String? = null
}
