/*
 * Mutable JSON entity for one library book, filled in by ApiLibraryBookJsonAdapter. Every property
 * has a default, so keys missing from the payload leave it null or false. id and contentType are
 * inherited from ApiLibraryItem.
 */
package com.jaldevan.balthazar.android.library.network.entities

import com.squareup.moshi.JsonClass

/**
 * Entité pour le réseau.
 */
@JsonClass(generateAdapter = true)
class ApiLibraryBook: ApiLibraryItem() {
    var metaIcon: String? = null
    var metaDescription: String? = null
    var metaContent: String? = null
    var metaSubtitle: String? = null
    var metaShortTitle: String? = null
    var metaTitle: String? = null
    var metaColorCode: String? = null
    var labels: Map<String, Any>? = null
    var extraContent: Boolean = false
    var gift: Boolean = false
    var unlockedByProducts: List<String>? = null
    var gradeFormConfig: String? = null
    var gradeFormConfigType: String? = null
    var gradeFormButtonLabel: String? = null
    var premiumPackPopup: PremiumPackPopup? = null
    var fentenoPlacement: String? = null

    @JsonClass(generateAdapter = true)
    class PremiumPackPopup{
        var enabled: Boolean = false
        var title: String? = null
        var message: String? = null
        var categoryId: String? = null
    }
}
