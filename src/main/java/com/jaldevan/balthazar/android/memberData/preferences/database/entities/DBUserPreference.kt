/*
 * A member's preference as stored on the device: its texts, type, lock flag, untyped value, and
 * whether it has been synced.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.entities

class DBUserPreference {

    @JvmField
    var objectId: Long = 0

    var member: String? = null
    var name: String? = null
    var title: String? = null
    var description: String? = null
    var type: String? = null
    var isLocked: Boolean = false
    var value: Any? = null
    var isSynced: Boolean = false
}
