/*
 * One day of the streak history from the API: its date and bonus, both kept as strings.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiGamingStreakHistoryDate(
    var date: String? = null,
    var bonus: String? = null
)
