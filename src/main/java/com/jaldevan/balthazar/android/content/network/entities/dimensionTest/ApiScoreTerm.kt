/*
 * Mutable holder for a score term's dimension, sign, and case, each an optional string.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiScoreTerm {
    @JvmField
    var dimension: String? = null

    /**
     * The JSON key is "case", not the property name. Both reading and writing use "case" for this
     * field.
     */
    @JvmField
    @Json(name = "case")
    var caseAorB: String? = null
    @JvmField
    var sign: String? = null
}
