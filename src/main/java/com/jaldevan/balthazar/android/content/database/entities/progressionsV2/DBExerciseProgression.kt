/*
 * Exercise progression per member and content: type, data map, update time and a synced flag
 * defaulting to false.
 */
package com.jaldevan.balthazar.android.content.database.entities.progressionsV2

class DBExerciseProgression {

    var objectId: Long = 0

    var member: String? = null
    var contentId: String? = null
    var type: String? = null
    var data: Map<String, Any>? = null
    var userUpdateAt: String? = null
    var isSynced: Boolean = false
}
