/*
 * Converts a CoachingDayStats into a new DBCoachingStats for storage, copying each field to its
 * renamed counterpart and turning the day into an ISO 8601 string; DBCoachingStatsMapper performs
 * the reverse.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.coaching.database.entities.DBCoachingStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats

class DBCoachingStatsInverseMapper : Mapper<CoachingDayStats?, DBCoachingStats?> {

    override fun map(model: CoachingDayStats?): DBCoachingStats? {
        // Null in gives null out.
        if (model == null) {
            return null
        }

        val stats = DBCoachingStats()
        // day must be set or the !! throws; resetting to midnight first makes every time within
        // one day produce the same string.
        stats.historyDate = ISO8601DateFormatter.formatDate(CalendarUtils.resetToMidnight(model.day!!))
        stats.minutes = model.studyTime
        stats.streak = model.userStreak
        stats.globalScore = model.userPercentReady
        stats.averageGrade = model.averageGrade
        stats.minutesPerWeek = model.minutesPerWeek
        stats.objectiveValue = model.objective
        stats.appId = model.appId
        stats.totalInMinutes = model.totalStudyTime
        stats.totalInMinutesThisWeek = model.totalThisWeekInMinutes
        stats.isTotal = model.isTotal
        return stats
    }

}
