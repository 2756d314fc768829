/*
 * Moshi-generated group of figures: a label and its list of figure entries.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSponsorInfoFiguresContent {
    var label: String? = null
    var data: List<ApiSponsorInfoFigure>? = null
}
