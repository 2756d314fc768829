/*
 * Moshi-generated model whose top-level android key holds an object with seven fields. Each field
 * maps through @Json to the same-named key, and all are nullable strings left null when a key is
 * absent. Dates and version stay unparsed text here.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The expiry ("timebomb") block of the app configuration: its Android part.
 */
@JsonClass(generateAdapter = true)
class ApiTimebomb {
    @Json(name = "android")
    var android: AndroidInfo? = null

    @JsonClass(generateAdapter = true)
    class AndroidInfo {
        @Json(name = "cloudinary")
        var cloudinary: String? = null

        @Json(name = "title")
        var title: String? = null

        @Json(name = "description")
        var description: String? = null

        @Json(name = "url")
        var url: String? = null

        @Json(name = "version")
        var version: String? = null

        @Json(name = "startdate")
        var startdate: String? = null

        @Json(name = "enddate")
        var enddate: String? = null
    }
}
