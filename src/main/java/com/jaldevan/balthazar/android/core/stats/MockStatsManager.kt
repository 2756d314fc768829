/*
 * Stands in for the study statistics tracker with canned or random figures: the tracking, timer,
 * lifecycle and save calls do nothing, while the getters return zeros, fixed pairs or values drawn
 * from randomBetween. A few fields cache what a getter drew, so getCurrentStreakInDays keeps its
 * first value, and the boolean getGlobalPercentReady repeats whatever the libraryBookId overload
 * last drew. getDayStats builds about a hundred days of sparse fake entries, which groupByWeek and
 * groupByMonth bucket through the shared groupBy routine. Only the ranking comes from real
 * storage, read through the lazily created content manager.
 */
package com.jaldevan.balthazar.android.core.stats

import android.content.Context

import androidx.core.util.Pair

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBContentManager
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingStatsGoal
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.memberData.coaching.service.EnumStatPeriodicity

import java.util.Date
import java.util.Random

import org.joda.time.DateTime
import org.joda.time.LocalDateTime

class MockStatsManager(context: Context, var userSessionManager: UserSessionManager) : IStatsManager {

    /**
     * The application context is kept instead of the one passed in, so the shared instance from
     * getInstance does not hold on to an activity.
     */
    private val context: Context = context.applicationContext
    // The v5 content store keeps the member's ranking (it is the one DatasourceFactory hands out).
    private val staticContentManager by lazy { DBContentManager.getInstance(this.context, FileContentStorage(this.context)) }
    /**
     * Last value drawn by getGlobalPercentReady(libraryBookId, ...); it stays 0 until that
     * overload has run.
     */
    private var globalReady = 0f
    private var totalTime: Long = 0
    /**
     * -1 means not drawn yet; the first getCurrentStreakInDays call replaces it with a value from
     * 4 to 9, which then stays fixed.
     */
    private var currentStreakInDays = -1

    override fun startTracking() {

    }

    override fun stopTracking(save: Boolean) {

    }

    override fun getCurrentSessionDurationMillis(): Long {
        return 0
    }

    override fun getSessionAverageDurationMillis(): Long {
        return 0
    }

    override fun getCurrentWeekStreak(): Int {
        return 0
    }

    override fun getBestWeekStreak(): Int {
        return 0
    }

    override fun getCurrentStreakInDays(): Int {
        if (currentStreakInDays < 1)
            currentStreakInDays = randomBetween(4, 10)
        return currentStreakInDays
    }

    override fun getCurrentStreakInWeeks(): Int {
        return 0
    }

    override fun getCurrentWeekStudyTimeMillis(): Long {
        return 0
    }

    override fun getBestWeekStudyTimeMillis(): Long {
        return 0
    }

    override fun getTotalStudyTimeMillis(): Long {
        // Drawn anew on every call, so repeated reads differ: 10 to 958 minutes, e.g. 30 becomes
        // 30 * 60 * 1000 = 1,800,000 ms.
        totalTime = randomBetween(10, 959).toLong() * 60 * 1000L
        return totalTime
    }

    override fun getTotalStudyTimeMillisCompat(): Long {
        return getTotalStudyTimeMillis()
    }

    override fun groupByDay(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        return mutableMapOf()
    }

    override fun startStudyTimer() {
    }

    override fun stopStudyTimer() {

    }

    override fun onAppBackground() {
    }

    override fun onAppForeground() {
    }

    override fun clear() {

    }

    override fun onContentPageInteractedWith() {
    }

    override fun onContentPageLeft() {
    }

    override fun saveMainLibraryBookDayStats() {
    }

    override fun saveOngoingDayStats(syncNow: Boolean, evenIfNoStudyTime: Boolean, forceGlobalScoreRefresh: Boolean) {
    }

    override fun getDayStats(): List<CoachingDayStats> {

        val result = mutableListOf<CoachingDayStats>()

        var dateTo = Date()
        var dateLocalDateTimeTo = LocalDateTime.fromDateFields(dateTo)

        var daysForRanking: Int = 100

        val dateFrom = dateLocalDateTimeTo.minusDays(daysForRanking).toDate()
        val dayRange = CoachingStatsManager.getRangeDates(EnumStatPeriodicity.DAY, dateFrom, dateTo)
        var index = 0
        for (day in dayRange) {
            // randomBetween(2, 3) is always 2 because nextInt(1) only returns 0, so an entry is
            // made for every other day, starting with the first one in the range.
            if (index % randomBetween(2, 3) == 0) {
                val dayStats = CoachingDayStats()
                // 1 to 7, as the upper bound of randomBetween is exclusive.
                dayStats.studyTime = randomBetween(1, 8).toLong()
                dayStats.minutesPerWeek = 60
                dayStats.objective = "medium"
                dayStats.day = day
                dayStats.userPercentReady = 6.3f
                result.add(dayStats)
            }
            ++index
        }

        return result

    }

    override fun getDayStats(appId: String?): List<CoachingDayStats> {
        return getDayStats()
    }

    override fun groupByMonth(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        return groupBy(dayStats, EnumStatPeriodicity.MONTH)
    }

    override fun getTotalStudyTimeMillisForMainContent(): Long {
        return getTotalStudyTimeMillis()
    }

    override fun groupByWeek(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        return groupBy(dayStats, EnumStatPeriodicity.WEEK)
    }

    /**
     * Walks the days in list order and opens a new bucket, keyed by that day's Monday or first of
     * month, whenever a day leaves the current period; linkedMapOf keeps the keys in that order.
     * Only WEEK and MONTH are passed here. Example for WEEK: Tue 2, Thu 4 and Mon 8 give {Mon 1:
     * [Tue 2, Thu 4], Mon 8: [Mon 8]}. Input must be sorted by day, since a day falling back into
     * an earlier period replaces that period's list, and every day must be non-null.
     */
    private fun groupBy(dayStats: List<CoachingDayStats>, periodicity: EnumStatPeriodicity?): Map<DateTime, List<CoachingDayStats>> {
        var result = linkedMapOf<DateTime, List<CoachingDayStats>>()


        if (!dayStats.isNullOrEmpty()) {
            var currentDateKey = dayStats[0].dayAsDateTime
            if (periodicity == EnumStatPeriodicity.WEEK) {
                currentDateKey = DateTime(CalendarUtils.getMondayForWeek(currentDateKey.toDate()))
            } else if (periodicity == EnumStatPeriodicity.MONTH) {
                currentDateKey = DateTime(CalendarUtils.getFirstDayOfMonth(currentDateKey.toDate()))
            }

            var currentDatesList = mutableListOf<CoachingDayStats>()


            // Seeds the first key with an empty list, which a later put for that key replaces with
            // the collected days.
            result.put(currentDateKey, mutableListOf<CoachingDayStats>())
            for (day in dayStats) {
                if (periodicity == EnumStatPeriodicity.WEEK && CalendarUtils.areInSameWeek(currentDateKey.toDate(), day.day!!)) {
                    currentDatesList.add(day)
                } else if (periodicity == EnumStatPeriodicity.MONTH && CalendarUtils.areInSameMonth(currentDateKey.toDate(), day.day!!)) {
                    currentDatesList.add(day)
                } else { //New week or new month
                    result.put(currentDateKey, currentDatesList)
                    if (periodicity == EnumStatPeriodicity.WEEK) {
                        currentDateKey = DateTime(CalendarUtils.getMondayForWeek(day.day!!))
                    } else if (periodicity == EnumStatPeriodicity.MONTH) {
                        currentDateKey = DateTime(CalendarUtils.getFirstDayOfMonth(day.day!!))
                    }
                    currentDatesList = mutableListOf<CoachingDayStats>()
                    currentDatesList.add(day)
                }
            }
            // Stores the last open bucket, which the loop never closes itself.
            result.put(currentDateKey, currentDatesList)
        }

        return result
    }

    override fun getGlobalPercentReady(libraryBookId: String, ignoreCachedValue: Boolean): Float {
        // Draws 20 to 89 and caches it for the isMainContent overload.
        globalReady = randomBetween(20, 90).toFloat()
        return globalReady
    }

    override fun getGlobalPercentReady(isMainContent: Boolean): Float {
        return globalReady
    }

    override fun getReadyLabel(): String {
        return if (context.resources.getBoolean(R.bool.isMainContentIsSchoolYear)) context.getString(R.string.statsScreen_ready_default) else context.getString(R.string.statsScreen_ready_other_libraryBook)
    }

    override fun startTrackingForLibraryBook(nextBookDisplayed: String?) {
    }

    override fun getTotalStudyTimeMillis(appId: String?): Long {
        return getTotalStudyTimeMillis()
    }

    override fun getUserRankingInSchool(): Pair<Int, Int>? {
        // Rank and total come from the stored ranking; null is returned unless both are present,
        // so callers never get a half-filled pair.
        var userRank = staticContentManager.ranking?.studiedMinutes?.rank
        var totalUsers = staticContentManager.ranking?.total
        if (userRank != null && totalUsers != null)
            return Pair(userRank, totalUsers)
        return null
    }

    override fun getDaysOfWeekStudied(appId: String): Pair<Int, Int>? {
        return Pair(3, 5)
    }

    override fun getCurrentWeekStats(stats: List<CoachingDayStats>?, groupedStats: Map<DateTime, List<CoachingDayStats>>?): Pair<Int, Int>? {
        val minutesPerWeek = 35
        return Pair(minutesPerWeek, 90)
    }

    private fun randomBetween(low: Int, high: Int): Int {
        // Result lies in [low, high): nextInt(high - low) gives 0 to high - low - 1, then low is
        // added; e.g. (20, 90) yields 20 to 89.
        return Random().nextInt(high - low) + low
    }

    private fun getCurrentUserGoal(): CoachingStatsGoal {
        return CoachingStatsGoal.MEDIUM
    }

    override fun getRanking(): ApiRanking? {
        return staticContentManager.ranking
    }

    override fun printDuration(durationMs: Long): String {
        return ""
    }

    override fun getSessionsCount(): Int {
        return 0
    }

    companion object {

        private var sInstance: MockStatsManager? = null

        /**
         * Creates the instance on the first call, fetching the UserSessionManager from
         * ServiceProvider; later calls ignore their context and return the same object.
         */
        fun getInstance(context: Context): MockStatsManager {
            if (sInstance == null) {
                sInstance = MockStatsManager(context, ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION))
            }
            return sInstance as MockStatsManager
        }
    }
}
