/*
 * A stored group of preferences that lists its children as strings and carries a master boolean
 * flag.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.entities

class DBUserPreferenceBox {

    @JvmField
    var objectId: Long = 0

    var name: String? = null
    var title: String? = null
    var isMasterBoolean: Boolean = false
    var children: List<String>? = null
}
