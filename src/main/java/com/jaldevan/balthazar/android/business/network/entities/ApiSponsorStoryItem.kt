/*
 * Mutable holder for one story item, whose five fields all start null and stay null unless set.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSponsorStoryItem {

    var mediaId: String? = null
    var deeplink: String? = null
    var sponsorInfoId: String? = null
    var url: String? = null
    var moreButton: ApiSponsorStoryItemContactButton? = null
}
