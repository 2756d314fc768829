/*
 * Holds one media entry as received over the network, with every property nullable so that a
 * missing key stays null. Each @Json name matches its property name, so JSON keys map one to one.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiMedia {

    @Json(name = "id")
    @JvmField
    var id: String? = null
    @Json(name = "title")
    @JvmField
    var title: String? = null
    @Json(name = "type")
    @JvmField
    var type: String? = null
    @Json(name = "mime")
    @JvmField
    var mime: String? = null
    @Json(name = "width")
    var width: Int? = null
    @Json(name = "height")
    var height: Int? = null
    @Json(name = "forceSync")
    @JvmField
    var forceSync: Boolean? = null
    @Json(name = "url")
    @JvmField
    var url: String? = null
    @Json(name = "urlCompressed")
    @JvmField
    var urlCompressed: String? = null
    @Json(name = "urlCompressedFallback")
    @JvmField
    var urlCompressedFallback: String? = null
    @Json(name = "onDemand")
    @JvmField
    var onDemand: Boolean? = null
    @Json(name = "doNotForceColorization")
    @JvmField
    var doNotForceColorization: Boolean? = null
    @Json(name = "scaleToFit")
    @JvmField
    var scaleToFit: Boolean? = null
    @Json(name = "appThumbnailUrl")
    @JvmField
    var appThumbnailUrl: String? = null
    @Json(name = "expirationDays")
    var expirationDays: Int? = null
    @Json(name = "groupName")
    @JvmField
    var groupName: String? = null

    // Kept for migration
    @Json(name = "group")
    @Deprecated(message = "Replaced with property 'groupName' from apps v6.3+. Only kept for migration for now")
    @JvmField
    var group: ApiMediaGroup? = null

    /**
     * Holds the single name carried by the nested group object, which
     * ApiMedia_ApiMediaGroupJsonAdapter reads and writes.
     */
    @JsonClass(generateAdapter = true)
    @Deprecated(message = "Obsolete.Replaced with property 'groupName' from apps v6.3+. Only kept for migration for now")
    class ApiMediaGroup {
        @Json(name = "name")
        @JvmField
        var name: String? = null
    }
}
