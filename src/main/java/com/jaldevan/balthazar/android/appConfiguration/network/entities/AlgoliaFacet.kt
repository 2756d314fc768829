/*
 * Settings for one search facet and its values, as decoded from JSON by Moshi; every field is
 * nullable.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlgoliaFacet(val attribute: String?, val title: String?, val forceOrder: Boolean?, val maxShownFacets: Int?,
                        val singleSelection: Boolean?, val values: List<AlgoliaFacetValue>?)
