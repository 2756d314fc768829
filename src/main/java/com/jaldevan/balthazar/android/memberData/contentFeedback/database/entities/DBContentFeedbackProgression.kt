/*
 * Storage record for one feedback progression: member, content id, type and date kept as strings,
 * a raw data map, objectId and isSynced.
 */
package com.jaldevan.balthazar.android.memberData.contentFeedback.database.entities

class DBContentFeedbackProgression {
    @JvmField
    var member: String? = null
    @JvmField
    var contentId: String? = null
    @JvmField
    var type: String? = null
    @JvmField
    var data: Map<String, @JvmSuppressWildcards Any>? = null
    @JvmField
    var userUpdateAt: String? = null

    var objectId: Long = 0

    @JvmField
    var isSynced = false
}
