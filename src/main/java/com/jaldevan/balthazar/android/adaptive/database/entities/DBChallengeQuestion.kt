/*
 * Stores one challenge question row, linked to its challenge through challengeId, with a
 * difficulty parameter that may be null.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities

class DBChallengeQuestion {
    var objectId: Long = 0
    var id: String? = null
    var challengeId: String? = null
    var group: Int = 0
    var badge: Int = 0
    var numberStars: Int = 0
    var uniqueDifficultyParameter : Float? = null
}
