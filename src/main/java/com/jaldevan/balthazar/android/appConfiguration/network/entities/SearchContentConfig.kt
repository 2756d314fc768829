/*
 * Search settings read from JSON: a search key, hits per page, and the facets to request.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchContentConfig(
        val searchKey: String,
        val hitsPerPage: Int,
        val facets: List<AlgoliaFacet>
)
