/*
 * Holds a category as decoded from the API by the adapter Moshi generates from the JsonClass
 * annotation. Every property is a mutable var, nullable and null by default unless it says
 * otherwise, so missing keys leave those defaults in place. Nested lists of ApiChild hold media
 * and child entries, and the nested ApiLockedContentPreview class has its own generated adapter.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCategory {

    @Json(name = "appId")
    var appId: String? = null
    @Json(name = "id")
    var id: String? = null
    @Json(name = "title")
    var title: String? = null
    /**
     * Json with no name keeps the property name, here generatedAt, as the JSON key.
     */
    @Json
    var generatedAt: String? = null
    @Json(name = "contentType")
    var contentType: String? = null
    @Json(name = "medias")
    var medias: List<ApiChild>? = null
    @Json(name = "children")
    var children: List<ApiChild>? = null
    @Json(name = "virtualChildren")
    var virtualChildren: List<ApiChild>? = null
    /**
     * Typed Any?, so Moshi decodes whatever JSON type arrives here: string, number, boolean, list
     * or map.
     */
    @Json(name = "seeAllButtonText")
    var seeAllButtonText: Any? = null
    @Json(name = "locked")
    var locked: Boolean? = null
    @Json(name = "mediaIcon")
    var mediaIcon: String? = null
    @Json(name = "content")
    var content: String? = null
    @Json(name = "highlightTag")
    var highlightTag: String? = null
    @Json(name = "displayColorCode")
    var displayColorCode: String? = null
    @Json(name = "description")
    var description: String? = null
    @Json(name = "displayType")
    var displayType: String? = null
    @Json(name = "libraryType")
    var libraryType: String? = null
    @Json(name = "lockState")
    var lockState: String? = null
    @Json
    var customerInfoId: String? = null
    /**
     * Defaults to false rather than null, so a payload without this key reads as false; an
     * explicit JSON null still sets null.
     */
    @Json
    var inheritedCustomerInfo: Boolean? = false
    /**
     * These six customer fields are still read and written, but any Kotlin use of them is flagged
     * as deprecated.
     */
    @Json
    @Deprecated(message = "Only for migration to 9.11.0 - To be removed")
    var customerBaseline: String? = null
    @Json
    @Deprecated(message = "Only for migration to 9.11.0 - To be removed")
    var customerSponsorInfo: String? = null
    @Json
    @Deprecated(message = "Only for migration to 9.11.0 - To be removed")
    var customerMedia: String? = null
    @Json
    @Deprecated(message = "Only for migration to 9.11.0 - To be removed")
    var customerSponsorId: String? = null
    @Json
    @Deprecated(message = "Only for migration to 9.11.0 - To be removed")
    var customerColor: String? = null
    @Json
    @Deprecated(message = "Only for migration to 9.11.0 - To be removed")
    var customerWebLink: String? = null
    /**
     * Properties without a Json annotation are still mapped by the generated adapter, keyed by
     * their own names.
     */
    var cornerBannerText: String? = null
    var cornerBannerColor: String? = null
    var displayHome: Boolean? = null
    var autoVisibility: Boolean? = null
    var visibilityStartDate: String? = null
    var visibilityEndDate: String? = null
    /**
     * Defaults to true, so a category counts as study content unless the payload says false or
     * null.
     */
    var studyContent: Boolean? = true
    var groupLabel: String? = null
    var childrenType: String? = null
    var lockedContent: String? = null
    var parentId: String? = null
    var chapterId: String? = null
    var disciplineId: String? = null
    var disciplineFieldId: String? = null
    var generatedByMemberId: String? = null
    var relatedCategories: List<String>? = null

    var expanded: Boolean? = null
    var lockedContentPreview: ApiLockedContentPreview? = null

    /**
     * Decoded by ApiCategory_ApiLockedContentPreviewJsonAdapter; enabled is non-null and stays
     * false when the key is absent.
     */
    @JsonClass(generateAdapter = true)
    class ApiLockedContentPreview {
        var enabled: Boolean = false
        var labels: List<String?>? = null
    }

    @Json(name = "essentialsArray")
    var essentialsArray: List<String>? = null

    @Json(name = "deeplink")
    var deeplink: String? = null
    var deeplinkAliases: List<String>? = null

    @Json(name = "annalsArray")
    var annalsArray: List<String>? = null

    /**
     * Declares the no-argument constructor, so an adapter can create an empty instance and then
     * assign the parsed properties.
     */
    constructor()
}
