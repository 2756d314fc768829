package com.jaldevan.balthazar.android.memberData.coaching.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingStats
import timber.log.Timber
import java.util.Date

/**
 * Maps a list of ApiCoachingStats coming from the Coaching API to a list of CoachingDayStats,
 * keeping a single entry per day and appId.
 */
class ApiCoachingStatsListMapper : Mapper<List<ApiCoachingStats>?, List<CoachingDayStats>> {

    /**
     * Null or empty input gives an empty list, never null, and null entries are skipped.
     */
    override fun map(models: List<ApiCoachingStats>?): List<CoachingDayStats> {
        val coachingStatsList: MutableList<CoachingDayStats> = ArrayList()
        if (models != null && models.isNotEmpty()) {
            val apiCoachingStatsList = models.filterNotNull()
            val apiCoachingStatsListSize = apiCoachingStatsList.size
            for (i in 0 until apiCoachingStatsListSize) {
                val apiCoachingStats = apiCoachingStatsList[i]
                val coachingStats = CoachingDayStats()
                // Entries whose historyDate does not parse are dropped silently.
                val dateISO: Date? = ISO8601DateFormatter.parseISOString(apiCoachingStats.historyDate)

                if (dateISO != null) {
                    // The day is set to midnight so that containsThisDay can compare days by exact
                    // millisecond time.
                    coachingStats.day = CalendarUtils.resetToMidnight(dateISO)
                    coachingStats.studyTime = apiCoachingStats.minutes
                    coachingStats.totalStudyTime = apiCoachingStats.totalInMinutes
                    coachingStats.minutesPerWeek = apiCoachingStats.minutesPerWeek
                    // A missing objectiveValue becomes an empty string, as in DBCoachingStatsMapper,
                    // so the entry is still kept.
                    coachingStats.objective = apiCoachingStats.objectiveValue ?: ""
                    // Missing streak, score, grade and weekly total default to zero, so after
                    // mapping they cannot be told apart from real zeros.
                    coachingStats.userStreak = apiCoachingStats.streak ?: 0
                    coachingStats.userPercentReady = apiCoachingStats.globalScore ?: 0f
                    coachingStats.averageGrade = apiCoachingStats.averageGrade ?: 0f
                    coachingStats.appId = apiCoachingStats.appId
                    coachingStats.totalThisWeekInMinutes = apiCoachingStats.totalInMinutesThisWeek ?: 0
                    coachingStats.isTotal = apiCoachingStats.isTotal

                    // The first entry for a day wins; a later entry with the same day and a
                    // matching appId is dropped.
                    if (!containsThisDay(coachingStatsList, coachingStats)) {
                        coachingStatsList.add(coachingStats)
                    }
                }
            }
        }
        return coachingStatsList
    }

    /**
     * @param list
     * @param stats
     * @return Answers if list contains already a CoachingStat for the given day of the given stats,
     * with no appId or the same appId (ignoring case)
     */
    private fun containsThisDay(list: List<CoachingDayStats>, stats: CoachingDayStats): Boolean {
        // A new entry with no day is never treated as a duplicate.
        val newDayToTest: Date? = stats.day
        if (newDayToTest != null) {
            for(coachingStat in list) {
                val statDay: Date? = coachingStat.day
                if (statDay != null) {
                    val newTime = newDayToTest.time
                    val time = statDay.time
                    // The exact time equality relies on both days having been reset to midnight by
                    // the caller.
                    if (newTime == time) {
                        // an existing entry without appId or with the same appId takes precedence over the new one
                        if (coachingStat.appId == null || coachingStat.appId.equals(stats.appId, ignoreCase = true)) {
                            Timber.d("Discarding stats for appId = %s day =%s", coachingStat.appId, ISO8601DateFormatter.formatDate(coachingStat.day))
                            return true
                        }
                    }
                }
            }
        }
        return false
    }
}
