/*
 * Holds a championship division's title and icon as Moshi reads them, null when missing.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiChampionshipDivision {
    var title: String? = null
    var icon: String? = null
}
