/*
 * Supplies coaching statistics without any storage or network: every ICoachingStatsService call
 * does nothing, returns a fixed value, or generates random data. Generated day stats span roughly
 * the last 100 days and back saveGlobalStats and the daily-stats getters. The week and month
 * grouping runs real logic over whatever list it is given. The study-time, streak and readiness
 * getters draw random numbers, and some keep them in fields so later calls can read them again.
 * Tracking, saving, syncing and lifecycle hooks are empty, and the post callbacks report success
 * at once.
 */
package com.jaldevan.balthazar.android.memberData.coaching.service

import android.content.Context
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingGlobalStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingStatsGoal
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import org.joda.time.DateTime
import org.joda.time.LocalDateTime
import java.util.Date
import java.util.Random
import java.util.concurrent.TimeUnit

class MockCoachingStatsService(context: Context,
                               var userSessionManager: UserSessionManager) : ICoachingStatsService {

    private val context: Context = context.applicationContext
    private var currentStreakInDays = -1
    private var totalTime: Long = 0
    /**
     * Last readiness value drawn by getGlobalPercentReady(libraryBookId, ignoreCachedValue). It
     * stays 0 until that overload runs once; the isMainContent overload only reads it.
     */
    private var globalReady: Float = 0f

    companion object {

        private var sInstance: MockCoachingStatsService? = null

        /**
         * Lazily creates one shared instance. The context and session manager from the first call
         * are the ones kept, and arguments passed on later calls are ignored.
         */
        fun getInstance(context: Context, userSessionManager: UserSessionManager): MockCoachingStatsService {
            if (sInstance == null) {
                sInstance = MockCoachingStatsService(context, userSessionManager)
            }
            return sInstance!!
        }
    }

    override fun addUserDataSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?, getDataAfterPost: Boolean) {
        //NO-OP
    }

    override fun startTracking() {
    }

    override fun startTrackingForLibraryBook(libraryBookId: String?) {
    }

    override fun stopTracking(save: Boolean) {
    }

    override fun clear() {
    }

    override fun startStudyTimer() {
    }

    override fun stopStudyTimer() {
    }

    override fun saveGlobalStats(): CoachingDayStats {
        // Returns the first generated mock day instead of computing anything. The list is rebuilt
        // with fresh random values on each call.
        return getDayStats(null).first()
    }

    override fun getAverageGradeByDiscipline(appId: String?, ignoreCachedValue: Boolean): Map<String, CategoryMemberProgression> {
        return mapOf()
    }

    /**
     * Builds a new random history on every call. The dates come from
     * CoachingStatsService.getRangeDates at DAY periodicity, between 100 days ago and now. Only
     * some dates get an entry, each with fixed goal fields and a random study time.
     */
    override fun getDayStats(): List<CoachingDayStats> {
        val stats = ArrayList<CoachingDayStats>()
        var index = 0

        val endDay = Date()
        val startDate = LocalDateTime.fromDateFields(endDay).minusDays(100).toDate()
        for (d in CoachingStatsService.getRangeDates(EnumStatPeriodicity.DAY, startDate, endDay)) {
            // randomBetween(2, 3) is nextInt(1) + 2, which is always 2. A date is therefore kept
            // when its index is even: indices 0, 2, 4 and so on produce entries, and odd ones are
            // skipped.
            if (index % randomBetween(2, 3) == 0) {
                val day = CoachingDayStats()
                day.studyTime = randomBetween(1,8).toLong()
                day.minutesPerWeek = 60
                day.objective = "medium"
                day.day = d
                day.userPercentReady = 6.3f
                stats.add(day)
            }
            index++
        }

        return stats
    }

    override fun getDayStats(appId: String?): List<CoachingDayStats> {
        return getDayStats()
    }

    override fun getAllDayStatsAcrossLibraryBooks(toDate: Date?): List<CoachingDayStats> {
        return getDayStats()
    }

    override fun groupByDay(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        return mutableMapOf()
    }

    override fun groupByWeek(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        return groupBy(dayStats, EnumStatPeriodicity.WEEK)
    }

    override fun groupByMonth(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        return groupBy(dayStats, EnumStatPeriodicity.MONTH)
    }

    /**
     * Groups days into periods keyed by each period's first day: Monday for WEEK, the first of the
     * month for MONTH. The input is expected in day order. A run of days in the same period is
     * collected, and when a day falls outside it the run is stored and a new one starts. Example
     * for WEEK with Mon 3, Tue 4, Mon 10: key Mon 3 gets [3, 4], then key Mon 10 gets [10]. If
     * days of one period are not contiguous, the later run replaces the earlier one under the same
     * key.
     */
    private fun groupBy(dayStats: List<CoachingDayStats>?, periodicity: EnumStatPeriodicity): MutableMap<DateTime, MutableList<CoachingDayStats>>{

        val result = mutableMapOf<DateTime, MutableList<CoachingDayStats>> ()

        // A null or empty input yields an empty map.
        dayStats?.let {
            if (it.isNotEmpty()) {
                var lastDate = it.get(0).dayAsDateTime

                if (EnumStatPeriodicity.WEEK == periodicity) {
                    lastDate = DateTime(CalendarUtils.getMondayForWeek(lastDate.toDate()))
                } else if (EnumStatPeriodicity.MONTH == periodicity) {
                    lastDate = DateTime(CalendarUtils.getFirstDayOfMonth(lastDate.toDate()))
                }

                var periodList = mutableListOf<CoachingDayStats>()
                // Placeholder for the first period. It is always replaced, either by the first
                // store in the loop or by the final put below.
                result.put(lastDate, mutableListOf<CoachingDayStats>())


                for (day in it) {

                    // Every entry must have a non-null day, since the !! throws otherwise. Only
                    // WEEK and MONTH are passed to this method.
                    if (EnumStatPeriodicity.WEEK == periodicity && CalendarUtils.areInSameWeek(lastDate.toDate(), day.day!!)) {
                        periodList.add(day)
                    } else if (EnumStatPeriodicity.MONTH == periodicity && CalendarUtils.areInSameMonth(lastDate.toDate(), day.day!!)) {
                        periodList.add(day)
                    }else {
                        result.put(lastDate, periodList)

                        if (EnumStatPeriodicity.WEEK == periodicity) {
                            lastDate = DateTime(CalendarUtils.getMondayForWeek(day.day!!))
                        } else if (EnumStatPeriodicity.MONTH == periodicity) {
                            lastDate = DateTime(CalendarUtils.getFirstDayOfMonth(day.day!!))
                        }
                        periodList = mutableListOf<CoachingDayStats>()
                        periodList.add(day)
                    }
                }

                // Stores the last open period, which the loop never writes itself.
                result.put(lastDate, periodList)
            }
        }

        return result
    }

    override fun getTotalStudyTimeMillis(): Long {
        // Draws 10 to 958 minutes and converts them to milliseconds; for example, 100 minutes
        // gives 6,000,000 ms. Each call draws a new value.
        totalTime = randomBetween(10, 959).toLong() * 60 * 1000L
        return totalTime
    }

    override fun getTotalStudyTimeMillisForMainContent(): Long {
        return getTotalStudyTimeMillis()
    }

    override fun getTotalStudyTimeMillis(appId: String?): Long {
        return getTotalStudyTimeMillis()
    }

    override fun getTotalStudyTimeByLibraryBook(): Map<String, Long> {
        return mapOf()
    }

    override fun getLastCoachingStatsForMainContent(): CoachingDayStats? {
        return null
    }

    override fun saveAndSendCoachingStatsAsync(syncImmediately: Boolean) {
    }

    override fun saveOngoingDayStats(syncNow: Boolean, evenIfNoStudyTime: Boolean, forceGlobalScoreRefresh: Boolean) {
    }

    override fun saveMainLibraryBookDayStats() {
    }

    override fun getCurrentUserObjective(): CoachingObjective? {
        return getAvailableCoachingObjectives().firstOrNull()
    }

    override fun getAvailableCoachingObjectives(): List<CoachingObjective> {
        return listOf(CoachingObjective("high", "high", "1h30 / semaine", 90))
    }

    override fun getCurrentStreakInDays(): Int {
        // Draws a value from 4 to 9 once and then keeps it, so the streak stays the same for the
        // life of the instance.
        if (currentStreakInDays < 1)
            currentStreakInDays = randomBetween(4,10);
        return currentStreakInDays
    }

    override fun getGlobalPercentReady(libraryBookId: String?, ignoreCachedValue: Boolean): Float {
        // Each call draws a new value from 20 to 89 percent and caches it for the isMainContent
        // overload.
        globalReady = randomBetween(20,90).toFloat()
        return globalReady
    }

    override fun getGlobalPercentReady(isMainContent: Boolean): Float {
        return globalReady
    }

    override fun postCoachingStats(statsToSync: List<CoachingDayStats>, onSingleCoachingStatsFailure: () -> Unit, onAllCoachingStatsSuccess: () -> Unit) {
        // Reports success synchronously and never calls the failure callback, so callers carry on
        // as if every stat had been posted.
        onAllCoachingStatsSuccess.invoke()
    }

    override fun saveAndSendCoachingDayStats(dayStats: CoachingDayStats?, onProcessed: () -> Unit) {
        onProcessed.invoke()
    }

    override fun deleteStoredData() {
    }

    override fun getGlobalStatsAcrossLibraryBooks(toDate: Date?): CoachingGlobalStats {
        // Multiplies a fresh random total by 5 before converting. For example, 100 minutes
        // (6,000,000 ms) becomes 30,000,000 ms, which is 500 minutes. This call also overwrites
        // totalTime with the unmultiplied value.
        val totalStudyTimeInMinutes = TimeUnit.MILLISECONDS.toMinutes(getTotalStudyTimeMillis() * 5)
        return CoachingGlobalStats(totalStudyTimeInMinutes , 33, 90, 10)
    }
    private fun randomBetween(number: Int, end: Int): Int {
        // Returns a value from number (inclusive) to end (exclusive). end must be greater than
        // number, because nextInt rejects a bound of zero or less.
        return Random().nextInt(end - number) + number
    }

    override fun onAppBackground() {
    }

    override fun onAppForeground() {
    }

    override fun onContentPageInteractedWith() {
    }

    override fun onContentPageLeft(minimalTimeInSeconds: Int) {
    }

    override fun getCurrentWeekStats(stats: List<CoachingDayStats>?, groupedStatsByWeek: Map<DateTime, List<CoachingDayStats>>?): Pair<Int, Int> {
        return Pair(35, 90)
    }

    override fun printDuration(durationMs: Long): String {
        return ""
    }

    private fun getCurrentUserGoal(): CoachingStatsGoal {
        return CoachingStatsGoal.MEDIUM
    }
}
