/*
 * Holds one member's stored progression record for a content item, with its raw data map and a
 * sync flag.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities

class DBChallengeProgression {

    var objectId: Long = 0
    @JvmField var member: String? = null
    @JvmField var contentId: String? = null
    @JvmField var type: String? = null
    @JvmField var data: Map<String, @JvmSuppressWildcards Any>? = null //API JSON format
    @JvmField var userUpdateAt: String? = null
    @JvmField var isSynced: Boolean = false
}
