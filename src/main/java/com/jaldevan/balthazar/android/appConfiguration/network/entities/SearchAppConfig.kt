/*
 * Immutable search settings in which only indexName may be null; the generated adapter requires
 * the other three keys when parsing.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchAppConfig(val searchKey:String,
                           val indexName:String?,
                           val hitsPerPage:Int,
                           val facets: List<AlgoliaFacet>)
