/*
 * A library box read from the API. It adds display texts, media, child references, a colour code,
 * a deeplink and a hidden flag to the id and content type it inherits.
 */
package com.jaldevan.balthazar.android.library.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiLibraryBox : ApiLibraryItem() {
    var title: String? = null
    var subtitle: String? = null
    var description: String? = null
    var freeLibraryDescription: String? = null
    var content: String? = null
    var icon: String? = null
    var media: String? = null
    var children: List<ApiChild>? = null
    var colorCode: String? = null
    var type: String? = null
    var appEventSectionId: String? = null
    var deeplink: String? = null
    var hidden: Boolean = false
    var homeNomadPlusLibraryButton: ApiLibraryButton? = null
    @Transient
    var childrenItems: List<ApiLibraryItem>? = null
}
