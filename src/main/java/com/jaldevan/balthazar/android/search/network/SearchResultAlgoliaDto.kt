/*
 * Holds one search result read from JSON, with every field nullable and mutable, so keys missing
 * from the input leave fields null instead of failing.
 */
package com.jaldevan.balthazar.android.search.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON key disciplineFieldTitle fills disciplineTitle, and isSegmented falls back to false
 * only when this class is built without that argument.
 */
@JsonClass(generateAdapter = true)
data class SearchResultAlgoliaDto(
    var title: String? = null,
    var isSegmented: Boolean? = false,
    var contentType: String? = null,
    var contentTypeTitle: String? = null,
    var contentId: String? = null,
    var childrenType: String? = null,
    var type: String? = null,
    var parentLockState: String? = null,
    var appInfos: List<ResAppInfo>? = null,
    var appIds: List<String>? = null,
    @Json(name = "disciplineFieldTitle")
    var disciplineTitle: String? = null,
    var isPremiumContent: Boolean? = null
)
