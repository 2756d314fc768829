/*
 * Mutable network entity for one progression record; every field is nullable except active, which
 * defaults to true when not set.
 */
package com.jaldevan.balthazar.android.progressionsV2.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiProgressionV2 {
    @JvmField
    var member: String? = null
    @JvmField
    var contentId: String? = null
    @JvmField
    var type: String? = null
    @JvmField
    var data: Map<String, Any?>? = null
    @JvmField
    var userUpdatedAt: String? = null
    var active: Boolean = true
}
