/*
 * Moshi model of a child reference with id, type and contentType strings, all null by default;
 * @JvmField exposes them as plain Java fields.
 */
package com.jaldevan.balthazar.android.core.network.entities.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiChild {
    @Json(name = "id")
    @JvmField
    var id: String? = null

    @Json(name = "type")
    @JvmField
    var type: String? = null

    @Json(name = "contentType")
    @JvmField
    var contentType: String? = null

    /**
     * contentType is left out of this text.
     */
    override fun toString(): String {
        return "ApiChild{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                '}'
    }
}
