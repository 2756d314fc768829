/*
 * Moshi-generated sponsor info content item: texts, media and PDF references, type, exercise and
 * parent ids. The two flags default to false when the JSON leaves them out.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSponsorInfoContent {
    var id: String? = null
    var title: String? = null
    var subtitle: String? = null
    var media: String? = null
    var mediaPDF: String? = null
    var pdfTitle: String? = null
    var content: String? = null
    var appEventSectionId: String? = null
    var isContentFormatted: Boolean = false
    var type: String? = null
    var exercise: String? = null
    var parentSponsorInfo: String? = null
    var openURLinExternalBrowser: Boolean = false
}
