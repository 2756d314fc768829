/*
 * Stored form of a planning assessment, holding the date as a string and the owning member, plus a
 * tag for pending synchronization.
 */
package com.jaldevan.balthazar.android.memberData.planning.database.entities

class DBPlanningAssessment {

    companion object {
        const val SYNC_TYPE_ADD = "ADD"
        const val SYNC_TYPE_DELETE = "DELETE"
    }

    var objectId: Long = 0
    var uuid: String? = null
    var disciplineId: String? = null
    var libraryBookId: String? = null
    /**
     * Nullable here; the reading mapper turns null into an empty list.
     */
    var chaptersIds: List<String>? = null
    var assessmentDate: String? = null
    var member: String? = null

    // Pending synchronization type: SYNC_TYPE_ADD or SYNC_TYPE_DELETE
    @JvmField
    var toSyncType: String? = null
}
