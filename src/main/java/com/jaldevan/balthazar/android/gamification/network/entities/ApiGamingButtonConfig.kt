/*
 * Holds a button's optional label and deeplink, both nullable strings.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiGamingButtonConfig(
    var label: String?,
    var deeplink: String?
)
