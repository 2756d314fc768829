/*
 * Stores one member's recommendation parameters for a content item, keeping both timestamps as
 * strings and a sync flag that defaults to false.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities

class DBMemberRecommendationParameters {

    var objectId: Long = 0
    var member: String? = null
    var id : String? = null
    var type: String? = null
    var disciplineId : String? = null
    var points: Float? = null
    var maxPoints: Float? = null
    var recommendingContentEndedAt : String? = null
    var recommendationScore : Float? = null
    var recommendationOpenedAt : String? = null
    var isSynced: Boolean = false
}
