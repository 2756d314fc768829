/*
 * Holds the last-year and this-year trophy lists, both starting as empty lists rather than null.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiMemberTrophies {

    var lastYear: List<ApiTrophy>? = emptyList()

    var thisYear: List<ApiTrophy>? = emptyList()
}
