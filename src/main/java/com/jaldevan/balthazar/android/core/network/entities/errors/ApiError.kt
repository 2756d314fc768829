/*
 * Moshi model of an API error body: error and summary strings plus an optional nested errorFields
 * object, all null by default.
 */
package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiError {
    @Json(name = "error")
    @JvmField
    var error: String? = null

    @Json(name = "summary")
    @JvmField
    var summary: String? = null

    @Json(name = "errorFields")
    var errorFields: ApiErrorFieldList? = null
}
