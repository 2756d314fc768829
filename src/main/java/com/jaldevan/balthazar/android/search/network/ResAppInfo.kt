/*
 * Moshi-mapped network record for a search parent; every field is nullable, and shortTitle and
 * lbId use the JSON keys metaShortTitle and appId.
 */
package com.jaldevan.balthazar.android.search.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResAppInfo(

    @Json(name = "metaShortTitle")
    var shortTitle: String?,

    @Json(name = "appId")
    var lbId: String?,

    var parentId: String?,

    var parentTitle: String?,

    var parentIsSegmented: Boolean?,

    var segmentedParentId: String?,
)
