/*
 * A member's trial-content progression as stored on the device. data holds loosely typed values,
 * and isSynced starts false.
 */
package com.jaldevan.balthazar.android.memberData.lockedContent.database.entities

class DBTrialContentProgression {

    var objectId: Long = 0

    var member: String? = null
    var contentId: String? = null
    var type: String? = null
    var data: Map<String, Any>? = null
    var userUpdateAt: String? = null
    var isSynced: Boolean = false
}
