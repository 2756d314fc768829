/*
 * Groups the stories, sponsor infos and media of one response; each list stays null when the JSON
 * omits it, and Moshi generates the adapter.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSponsorStoryBasketResponse {
    @Json
    var stories: List<ApiSponsorStory>? = null
    @Json
    var sponsorInfos: List<ApiSponsorInfo>? = null
    @Json
    var medias: List<ApiMedia>? = null
}
