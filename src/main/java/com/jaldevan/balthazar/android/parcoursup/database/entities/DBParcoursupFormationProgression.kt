/*
 * Stores one progression as a database row, with its date and type kept as strings.
 */
package com.jaldevan.balthazar.android.parcoursup.database.entities

class DBParcoursupFormationProgression {
    @JvmField
    var member: String? = null
    @JvmField
    var contentId: String? = null
    @JvmField
    var type: String? = null
    @JvmField
    var userUpdateAt: String? = null
    @JvmField
    var data: Map<String, @JvmSuppressWildcards Any>? = null
    @JvmField
    var isSynced: Boolean = false
    @JvmField
    var active: Boolean = true
    var objectId: Long = 0
}
