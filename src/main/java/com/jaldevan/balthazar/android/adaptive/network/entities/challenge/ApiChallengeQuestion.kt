/*
 * Moshi-generated challenge question: id, badge, group, difficulty parameter and star count;
 * missing numbers stay zero.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities.challenge

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiChallengeQuestion {
    var id: String? = null
    var badge: Int = 0
    var group: Int = 0
    var uniqueDifficultyParameter: Float = 0f
    var numberStars: Int = 0
}
