/*
 * Holds a postal address that ApiAddressJsonAdapter reads and writes. Each of the five JSON keys
 * matches its property name, and every field starts as null.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAddress {

    @Json(name = "streetAddress")
    @JvmField
    var streetAddress: String? = null
    @Json(name = "zipCode")
    @JvmField
    var zipCode: String? = null
    @Json(name = "cityName")
    @JvmField
    var cityName: String? = null
    @Json(name = "countryCode")
    @JvmField
    var countryCode: String? = null
    @Json(name = "countryName")
    @JvmField
    var countryName: String? = null
}
