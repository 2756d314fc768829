/*
 * Groups eight optional values, each mapped to a JSON key: amount, currency, intro terms,
 * android_product_id and vendor_id. Every field defaults to null, so any subset of the keys may be
 * present.
 */
package io.fenteno.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProductProperty(
    @Json(name = "amount")
    val amount: Double?=null,
    @Json(name = "currency")
    val currency: String?=null,
    @Json(name = "intro_amount")
    val introAmount: Double?=null,
    @Json(name = "intro_period")
    val introPeriod: String?=null,
    @Json(name = "intro_duration")
    val introDuration: Int?=null,
    @Json(name = "intro_cycles")
    val introCycles: Int?=null,
    @Json(name = "android_product_id")
    val android_product_id: String?=null,
    @Json(name = "vendor_id")
    val vendorId: String?=null,
)
