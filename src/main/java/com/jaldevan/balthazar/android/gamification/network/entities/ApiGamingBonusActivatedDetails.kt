/*
 * Holds the activated-bonus settings built by its generated Moshi adapter; only enabled has a
 * default (false), so the other five must be passed.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiGamingBonusActivatedDetails(
    var enabled: Boolean = false,
    var buttonLabel: String?,
    var activatedTitle: String?,
    var activatedLabel: String?,
    var activatedButton: ApiGamingButtonConfig?,
    var alreadyActivatedBonusTypeLabel: String?
)
