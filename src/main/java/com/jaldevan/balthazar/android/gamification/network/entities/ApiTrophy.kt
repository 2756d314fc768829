/*
 * Holds one trophy as read from JSON: every text property is nullable and starts as null, while
 * order starts at 0 and the Long progress and threshold start at 0. ApiTrophyJsonAdapter reads and
 * writes it.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiTrophy  {
    var id: String? = null
    var title: String? = null
    var shortTitle: String? = null
    var description: String? = null
    var icon: String? = null
    var type: String? = null
    var typeTitle: String? = null
    var buttonDeepLinkLabel: String? = null
    var buttonDeepLinkValue: String? = null
    var winDate: String? = null
    var order: Int = 0
    var progress: Long = 0
    var threshold: Long = 0
    var winTextField: String? = null
    var appEventTypeTrigger: String? = null
    var challengeGroup: String? = null
    var challengeTitle: String? = null
    var challengeId: String? = null
}
