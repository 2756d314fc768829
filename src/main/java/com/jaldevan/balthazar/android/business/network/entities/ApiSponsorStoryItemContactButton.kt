/*
 * Moshi-generated contact button: its text, text colour and background colour, all nullable
 * strings.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSponsorStoryItemContactButton {
    var text: String? = null
    var color: String? = null
    var backgroundColor: String? = null
}
