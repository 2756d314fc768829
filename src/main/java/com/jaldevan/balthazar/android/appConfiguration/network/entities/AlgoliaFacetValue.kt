/*
 * One selectable facet value: a title, an icon, a color code, lock attribute names and an optional
 * nested config.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlgoliaFacetValue(val title: String?, val mediaIcon: String?, val displayColorCode: String?, val lockAttributes: List<String>?,
                             val config: AlgoliaFacetValueConfig?)
