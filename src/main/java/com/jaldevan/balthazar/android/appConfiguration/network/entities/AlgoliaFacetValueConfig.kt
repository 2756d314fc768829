/*
 * Moshi-generated JSON holder for one nullable childType string.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlgoliaFacetValueConfig(
    val childType: String?
)
