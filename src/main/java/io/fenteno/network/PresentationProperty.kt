/*
 * Holds an optional vendor identifier carried in JSON as "vendor_id".
 */
package io.fenteno.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PresentationProperty(
    @Json(name = "vendor_id")
    val vendorId: String?=null,
)
