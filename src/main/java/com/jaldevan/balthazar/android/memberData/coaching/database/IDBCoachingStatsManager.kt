/*
 * Contract for the member coaching stats store: detecting changes, adding one locally edited day,
 * reading all stats or those pending sync, replacing the stored set from lists, and clearing all
 * data.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database

import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats

interface IDBCoachingStatsManager {
    fun hasCoachingStatsChanged(dayStats: CoachingDayStats?): Boolean
    fun addCoachingStat(dayStats: CoachingDayStats?)
    fun getAllCoachingStats(): List<CoachingDayStats>
    fun storeCoachingStats(statsList: List<CoachingDayStats>)
    fun getCoachingStatsToSynchronizeList(): List<CoachingDayStats>

    @Deprecated("For temporary migration - to be replaced") //TODO to be replaced
    fun replaceCoachingStats(
        statsList: List<CoachingDayStats>,
        statsListToSynchronize: List<CoachingDayStats>
    )
    fun deleteStoredData()
}
