/*
 * Mutable holder pairing a dimension string with integer min and max bounds, which default to
 * zero.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiTestAnalysisCriteria {
    @JvmField
    var dimension: String? = null
    @JvmField
    var min: Int = 0
    @JvmField
    var max: Int = 0
}
