/*
 * Contract for storing, reading and clearing a list of coaching objectives, implemented by
 * FileCoachingObjectivesManager.
 */
package com.jaldevan.balthazar.android.core.service.storage.files

import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective

interface IDBCoachingObjectivesManager {
    fun storeCoachingObjectiveList(coachingObjectiveList: List<CoachingObjective>)
    fun getCoachingObjectiveList(): List<CoachingObjective>
    fun deleteStoredContent()
}
