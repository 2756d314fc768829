/*
 * Rebuilds a CoachingDayStats from a stored DBCoachingStats, the reverse of
 * DBCoachingStatsInverseMapper, parsing historyDate back into a midnight Date.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.coaching.database.entities.DBCoachingStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats

class DBCoachingStatsMapper : Mapper<DBCoachingStats?, CoachingDayStats?> {

    override fun map(model: DBCoachingStats?): CoachingDayStats? {
        if (model == null) {
            return null
        }
        val stats = CoachingDayStats()
        val date = ISO8601DateFormatter.parseISOString(model.historyDate)
        // A row whose date can't be parsed yields null instead of a stats object with no day, so
        // callers only get results with day set.
        if (date != null) {
            stats.day = CalendarUtils.resetToMidnight(date)
        } else {
            return null
        }
        stats.studyTime = model.minutes
        stats.minutesPerWeek = model.minutesPerWeek
        // objective is non-null in the model, so a missing stored value becomes an empty string.
        stats.objective = model.objectiveValue ?: ""
        stats.userStreak = model.streak
        stats.userPercentReady = model.globalScore
        stats.appId = model.appId
        stats.totalStudyTime = model.totalInMinutes
        stats.averageGrade = model.averageGrade
        stats.totalThisWeekInMinutes = model.totalInMinutesThisWeek
        stats.isTotal = model.isTotal
        return stats
    }

}
