/*
 * Holds a transaction's original identifier and an optional nested payment, both null by default.
 */
package io.fenteno.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TransactionProperty(
    @Json(name = "original_transaction_identifier") val originalTransactionIdentifier: String? = null,
    @Json(name = "payment") val payment: TransactionPayment? = null,
)
