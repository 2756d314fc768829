/*
 * Holds one event as Moshi reads it from or writes it to JSON, each property tied by its @Json
 * annotation to the key of the same name. The starting values matter: ApiEventJsonAdapter
 * overwrites a property only when its key is present, so a missing key leaves the empty lists,
 * true or false seen here.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiEvent {
    @Json(name = "form")
    var form: String? = null

    @Json(name = "contentType")
    var contentType: String? = null

    @Json(name = "tags")
    var tags: Any? = null

    @Json(name = "name")
    var name: String? = null

    @Json(name = "title")
    var title: String? = null

    @Json(name = "dateStart")
    var dateStart: String? = null

    @Json(name = "dateEnd")
    var dateEnd: String? = null

    @Json(name = "appIds")
    var appIds: String? = null

    @Json(name = "type")
    var type: String? = null

    @Json(name = "publishState")
    var publishState: String? = null

    @Json(name = "medias")
    var medias: List<ApiChild> = ArrayList<ApiChild>()

    @Json(name = "linksToItem")
    var linksToItem: List<ApiChild> = ArrayList<ApiChild>()

    @Json(name = "address")
    var address: ApiAddress? = null

    @Json(name = "content")
    var content: String? = null

    @Json(name = "id")
    var id: String? = null

    @Json(name = "externalLink")
    var externalLink: String? = null

    @Json(name = "entireDays")
    var entireDays: Boolean = false

    @Json(name = "sponsorId")
    var sponsorId: String? = null

    @Json(name = "sponsorsArray")
    var sponsorsArray: List<ApiSponsorId?>? = null

    @Json(name = "campusArray")
    var campusArray: List<ApiCampus?>? = null

    @Json(name = "registrationEnabled")
    var registrationEnabled: Boolean = true

    @Json(name = "registrationUrl")
    var registrationUrl: String? = null
}
