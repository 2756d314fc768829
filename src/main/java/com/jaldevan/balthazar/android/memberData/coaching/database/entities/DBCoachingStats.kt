/*
 * Flat record of one coaching-stats row whose fields the two mappers copy to and from
 * CoachingDayStats under different names.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database.entities

class DBCoachingStats() {
    @JvmField var minutes: Long = 0L
    /**
     * ISO 8601 text of the day at midnight; a null or unparseable value makes
     * DBCoachingStatsMapper drop the row.
     */
    @JvmField var historyDate: String? = null
    @JvmField var objectId: Long = 0
    @JvmField var streak: Int = 0
    @JvmField var globalScore: Float = 0f
    @JvmField var isSynced: Boolean = false
    @JvmField var averageGrade: Float = 0f
    @JvmField var member: String? = null
    @JvmField var minutesPerWeek: Int = 0
    @JvmField var objectiveValue: String? = null
    @JvmField var appId: String? = null
    @JvmField var totalInMinutes: Long = 0
    @JvmField var totalInMinutesThisWeek: Long = 0
    @JvmField var isTotal: Boolean = false
}
