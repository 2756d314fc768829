/*
 * Pairs a bonus id with its win date, both kept as optional strings.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiGamingLevelDetailsBonus (
        var id: String?,

        var winDate: String?
)
