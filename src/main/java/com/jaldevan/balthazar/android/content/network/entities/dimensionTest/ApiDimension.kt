/*
 * Mutable holder for a dimension's name, id, and integer min and max bounds, which default to
 * zero.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiDimension {
    @JvmField
    var name: String? = null
    @JvmField
    var min: Int = 0
    @JvmField
    var max: Int = 0
    @JvmField
    var id: String? = null
}
