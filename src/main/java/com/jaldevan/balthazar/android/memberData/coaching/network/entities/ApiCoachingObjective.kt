/*
 * A coaching objective read from the API; minutesPerWeek stays 0 when the JSON omits it.
 */
package com.jaldevan.balthazar.android.memberData.coaching.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCoachingObjective {
    var id: String? = null
    var name: String? = null
    var value: String? = null
    var minutesPerWeek: Int = 0
}
