/*
 * Holds one payment entry: a product identifier and a quantity that defaults to 1.
 */
package io.fenteno.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TransactionPayment(
    @Json(name = "product_identifier") val productIdentifier: String? = null,
    @Json(name = "quantity") val quantity: Int = 1,
)
