package com.jaldevan.balthazar.android.memberData.coaching.service

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingGlobalStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import org.joda.time.DateTime
import java.util.Date

/**
 * The service also takes part in user data synchronization and keeps its data in local storage.
 */
interface ICoachingStatsService : IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage {

    /**
     * Clears current locally saved CoachingStats
     */
    fun clear()

    /**
     * If Timer has been started then this method should be called when
     * user stops interacting with the app (tapping, scrolling, etc. : any interaction)
     */
    fun onContentPageLeft(minimalTimeInSeconds: Int = 0)

    /**
     * If Timer has been started and stopped ([stopTracking]) then this method should be called
     * when user start interacting again with the app.
     */
    fun onContentPageInteractedWith()

    /**
     * Resume the study timer if started
     */
    fun onAppForeground()

    /**
     * Stop the study timer if started
     */
    fun onAppBackground()

    /**
     * Starts the study timer in background
     */
    fun startTracking()

    /**
     * Starts the study timer for the given library book rather than the main content.
     */
    fun startTrackingForLibraryBook(libraryBookId: String?)


    /**
     * Stops the tracking of the study timer
     * @param save Whether the locally computed day stats should be saved
     */
    fun stopTracking(save: Boolean)

    /**
     * Starts only the timer, while startTracking starts tracking in the background.
     */
    fun startStudyTimer()

    fun stopStudyTimer()

    /**
     * Formats the given duration for display.
     */
    fun printDuration(durationMs: Long): String

    /**
     * @return the current streak of the user, in days
     */
    fun getCurrentStreakInDays(): Int

    /**
     * @return normalized global percent of readiness
     */
    fun getGlobalPercentReady(isMainContent: Boolean): Float

    /**
     * Gets the global percent ready for the given library book, ignoring the cached value
     * if [ignoreCachedValue] is true
     */
    fun getGlobalPercentReady(libraryBookId: String?, ignoreCachedValue: Boolean): Float

    /**
     * Get the "total" stats, regardless the current opened library book, considering stats of all
     * library books
     *
     * @param toDate the day up to which stats are considered
     */
    fun getGlobalStatsAcrossLibraryBooks(toDate: Date?): CoachingGlobalStats

    /**
     * Gets the total studied time for the given app id
     */
    fun getTotalStudyTimeMillis(appId: String?): Long

    /**
     * Gets the total studied time for the current main content opened library book
     */
    fun getTotalStudyTimeMillisForMainContent(): Long

    /**
     * Maps every library book to its total studied time
     */
    fun getTotalStudyTimeByLibraryBook(): Map<String, Long>

    /**
     * Gets the total studied time across all library books
     */
    fun getTotalStudyTimeMillis(): Long

    /**
     * Saves the ongoing coaching stats and sends them.
     *
     * @param syncImmediately if true trigger the data upload
     */
    fun saveAndSendCoachingStatsAsync(syncImmediately: Boolean)

    /**
     * Saves and sends the given day stats, then calls [onProcessed]
     */
    fun saveAndSendCoachingDayStats(dayStats: CoachingDayStats?, onProcessed: () -> Unit)

    /**
     * Compute [CoachingDayStats] for the current date and every main content's unlocked disciplines
     * and save stats to the database
     */
    fun saveMainLibraryBookDayStats()

    /**
     * Computes and stores the whole day stats throughout all the books.
     *
     * @return the total day stats
     */
    fun saveGlobalStats(): CoachingDayStats


    /**
     * Computes, stores and sends a day object for the main content contextual stats.
     *
     * @param syncNow trigger upload if true
     * @param evenIfNoStudyTime save even when no study time was recorded
     * @param forceGlobalScoreRefresh recompute the global score instead of using the cached one
     */
    fun saveOngoingDayStats(syncNow: Boolean, evenIfNoStudyTime: Boolean, forceGlobalScoreRefresh: Boolean)

    /**
     * Posts the given coaching stats.
     *
     * @param onSingleCoachingStatsFailure called when posting a single stats fails
     * @param onAllCoachingStatsSuccess called after a successful POST of all coaching stats
     */
    fun postCoachingStats(statsToSync: List<CoachingDayStats>, onSingleCoachingStatsFailure: () -> Unit, onAllCoachingStatsSuccess: () -> Unit)

    /**
     * Returns the locally cached day stats of the user this service manages.
     *
     * @param appId optionally returns the cached day stats of the user for the given appId
     * @return a list of the user day stats, whether it is older than today or not
     */
    fun getDayStats(): List<CoachingDayStats>
    /**
     * Returns only the cached day stats whose appId matches the given one.
     */
    fun getDayStats(appId: String?): List<CoachingDayStats>

    /**
     * @return the day stats of every library book up to the given date
     */
    fun getAllDayStatsAcrossLibraryBooks(toDate: Date?): List<CoachingDayStats>

    /**
     * @return the most recent day stats for the main content
     */
    fun getLastCoachingStatsForMainContent(): CoachingDayStats?

    /**
     * Gets a pair of numbers for the current week from the given stats and their week grouping.
     */
    fun getCurrentWeekStats(stats: List<CoachingDayStats>?, groupedStatsByWeek: Map<DateTime,List<CoachingDayStats>>?): Pair<Int, Int>

    /**
     * Keys are DateTime values, one per week, with that week's day stats as values.
     */
    fun groupByWeek(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>>

    fun groupByMonth(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>>

    fun groupByDay(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>>

    /**
     * Returns null when the user has no objective set.
     */
    fun getCurrentUserObjective(): CoachingObjective?

    fun getAvailableCoachingObjectives(): List<CoachingObjective>

    /**
     * Gets the average grade for each discipline of the given app
     * @return progressions grouped by discipline
     */
    fun getAverageGradeByDiscipline(appId: String?, ignoreCachedValue: Boolean): Map<String, CategoryMemberProgression?>?
}
