/*
 * A mutable sponsor story whose properties all start null; @JsonClass has Moshi's code generator
 * build its JSON adapter.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSponsorStory {

    var id: String? = null
    var title: String? = null
    var shortTitle: String? = null
    var thumbnailMediaId: String? = null
    var storyItems: List<ApiSponsorStoryItem>? = null
    var displayMyFuture: Boolean? = null

}
