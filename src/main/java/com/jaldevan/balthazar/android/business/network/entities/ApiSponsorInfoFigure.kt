/*
 * Moshi-generated figure: type and label text and an untyped value, all defaulting to null.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSponsorInfoFigure(
    var type: String? = null,
    var value: Any? = null,
    var label: String? = null
)
