/*
 * Carries three nullable lists from one response: basket careers, member careers and media. Each
 * list may hold null entries, and an absent key leaves that list null.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCareersBasketResponse {
    @Json
    var basketCareers: List<ApiCareer?>? = null

    @Json
    var memberCareers: List<ApiCareer?>? = null

    @Json
    var medias: List<ApiMedia?>? = null
}
