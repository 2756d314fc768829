/*
 * Builds the API stats payload for one day's coaching stats, with the day reset to midnight and
 * formatted as an ISO 8601 string. The member comes from the stats or, when that is empty, from
 * the memberId given at construction. Total entries keep the weekly total but drop score, grade
 * and streak, and per-app entries drop the weekly total.
 */
package com.jaldevan.balthazar.android.memberData.coaching.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingStats

/**
 * Maps a CoachingStats to a POJO (ApiCoachingStats)
 */
class ApiCoachingStatsInverseMapper(private val memberId: String) : Mapper<CoachingDayStats?, ApiCoachingStats?> {

    override fun map(model: CoachingDayStats?): ApiCoachingStats? {
        return model?.let {
            val apiCoachingStats = ApiCoachingStats()
            apiCoachingStats.member = if (!TextUtils.isEmpty(it.memberId)) it.memberId else memberId
            // day must be set, because the !! throws a NullPointerException when it is null;
            // resetting to midnight makes every stat of one day format to the same date.
            apiCoachingStats.historyDate = ISO8601DateFormatter.formatDate(CalendarUtils.resetToMidnight(it.day!!))
            apiCoachingStats.minutes = it.studyTime
            apiCoachingStats.streak = it.userStreak
            apiCoachingStats.globalScore = it.userPercentReady
            apiCoachingStats.totalInMinutes = it.totalStudyTime
            apiCoachingStats.averageGrade = it.averageGrade
            apiCoachingStats.minutesPerWeek = it.minutesPerWeek
            apiCoachingStats.objectiveValue = it.objective
            apiCoachingStats.appId = it.appId
            // The branch below overwrites this value in both cases, so the isTotal flag decides
            // what is sent.
            apiCoachingStats.totalInMinutesThisWeek = it.totalThisWeekInMinutes
            apiCoachingStats.isTotal = it.isTotal
            if (it.isTotal) {
                apiCoachingStats.totalInMinutesThisWeek = it.totalThisWeekInMinutes
                apiCoachingStats.globalScore = null
                apiCoachingStats.averageGrade = null
                apiCoachingStats.streak = null
            } else {
                apiCoachingStats.totalInMinutesThisWeek = null
            }

            apiCoachingStats
        }
    }
}
