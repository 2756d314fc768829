/*
 * Measures how long the member studies, turns that time into per-day coaching stats, and answers
 * queries about totals, streaks, weekly goals, readiness and ranking. A main-thread Handler adds a
 * five-second tick to an in-memory session counter. Each tick folds that counter into a
 * current-day duration and a running total, both kept in SharedPreferences under keys suffixed
 * with the current app id. When the last-opened timestamp falls on an earlier day, the finished
 * day is written as a CoachingDayStats record through the synced data source, the day counter is
 * reset and the streak is extended or restarted. Read paths load the stored day stats, then pad
 * and group them by week or month for display. The value of currentAppId at call time decides
 * which preference entries are read or written.
 */
package com.jaldevan.balthazar.android.core.stats

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

import androidx.core.util.Pair

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.memberData.coaching.events.StatsUpdatedEvent
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager
import com.jaldevan.balthazar.android.core.datasources.storage.IMemberSyncedDataSource
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.comparators.DayStatsComparator
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.memberData.coaching.service.EnumStatPeriodicity
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBContentManager
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.utils.MultiAppUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDateTime

import timber.log.Timber

/**
 * Process-wide singleton built only through getInstance, so every caller shares one timer, one
 * Handler chain and one preferences file.
 */
class CoachingStatsManager private constructor(context: Context,
                                               private val memberSyncedDataSource: IMemberSyncedDataSource,
                                               private val contentProgressionManager: IContentProgressionManager,
                                               private val userSessionManager: UserSessionManager,
                                               private val libraryBookManager: LibraryBookManager) : IStatsManager {

    /**
     * Pure helpers for summing, rounding, padding and formatting day stats, plus the singleton
     * accessor; none of them reads instance state.
     */
    companion object {
        private const val SHARED_PREFERENCES_CACHE_NAME = "com.jaldevan.balthazar.android.core.statsPrefs"
        /**
         * Base name of the running total in milliseconds; like the other per-day keys it is stored
         * with the current app id appended by getKeyForUser.
         */
        private const val KEY_TOTAL_SESSION_DURATION = "TOTAL_SESSION_DURATION_V3_NO_COMPAT"
        private const val KEY_LAST_DAY_OPENED = "LAST_DAY_OPENED"
        private const val KEY_STREAK_DAYS_CURRENT = "STREAK_DAYS_CURRENT"
        private const val KEY_CURRENT_DAY_DURATION = "CURRENT_DAY_DURATION"
        /**
         * Upper bound applied when a day's duration is converted to minutes in storeNewDayStats.
         */
        private const val MAX_MINUTES_IN_ONE_DAY = 1440L // 24h
        /**
         * Length of one timer tick; study time only ever grows by whole ticks.
         */
        private val TIMER_INTERVAL_IN_MS = TimeUnit.SECONDS.toMillis(5)
        /**
         * Quiet period after the last content-page interaction before the timer is stopped by
         * inactivityRunnnable.
         */
        private val MAX_DURATION_BETWEEN_INTERACTIONS_IN_MS = TimeUnit.MINUTES.toMillis(3)
        /**
         * Legacy total read only by getTotalStudyTimeMillisCompat and removed by clear.
         */
        private const val KEY_TOTAL_SESSION_DURATION_V2 = "TOTAL_SESSION_DURATION"
        /**
         * Written and removed without the app id suffix, so it is shared by all app ids.
         */
        private const val KEY_STATS_SYNCED = "KEY_STATS_SYNCED"
        /**
         * When false, log() discards every message.
         */
        private const val DEBUG = false
        /**
         * Stored without a suffix and not removed by clear, so the cached percentage outlives
         * per-app data.
         */
        private const val LAST_MAIN_CONTENT_PERCENT_READY = "LAST_MAIN_CONTENT_PERCENT_READY"
        private var sInstance: CoachingStatsManager? = null

        fun getInstance(context: Context,
                        memberSyncedDataSource: IMemberSyncedDataSource,
                        contentProgressionManager: IContentProgressionManager,
                        userSessionManager: UserSessionManager,
                        libraryBookManager: LibraryBookManager): CoachingStatsManager {
            // Only the first call's arguments are used; on later calls the passed data sources and
            // managers are ignored.
            if (sInstance == null) {
                sInstance = CoachingStatsManager(context, memberSyncedDataSource, contentProgressionManager, userSessionManager, libraryBookManager)
            }
            return sInstance!!
        }

        /**
         * Adds up studyTime of every entry, in whatever unit the entries hold, which is minutes
         * for stored day stats; a null or empty list gives 0. Example: entries of 30 and 45 give
         * 75.
         */
        fun sumStudyTime(dayStats: List<CoachingDayStats>?): Long {
            var totalDuration = 0
            if (dayStats != null) {
                for (dayData in dayStats) {
                    totalDuration += dayData.studyTime.toInt()
                }
            }
            return totalDuration.toLong()
        }

        /**
         * Rounds up to whole minutes, so any partial minute counts as a full one. Example: 61,000
         * ms is 1.0167 minutes and gives 2; 0 gives 0.
         */
        fun toMinutes(timeInMs: Long): Long {
            return ceil(timeInMs / 60000f).toLong()
        }

        /**
         * Picks the weekly goal to show for a period. If the first entry lies in the current week,
         * the passed minutesPerWeek is used (0 when null); otherwise the latest entry with a
         * positive minutesPerWeek is used (0 when none). Example: last week's entries holding 60
         * and then 90 give 90.
         */
        fun computeGoalForPeriod(dayStats: List<CoachingDayStats>?, minutesPerWeek: Int?): Int {
            var goalFromDates = 0f
            if (dayStats != null) {
                // goal of the most recent stats that has one
                val latestStatsWithMinutesPerWeek = dayStats.lastOrNull { it.minutesPerWeek > 0 }
                val previousGoal = latestStatsWithMinutesPerWeek?.minutesPerWeek?.toFloat() ?: 0f
                //if current week, try using minutesPerWeek else keep value read from DB
                goalFromDates = if (CalendarUtils.isSameWeek(dayStats.firstOrNull()?.dayAsDateTime)) minutesPerWeek?.toFloat()
                        ?: 0f else previousGoal
            }
            return ceil(goalFromDates).toInt()
        }

        /**
         * not all days were reported to the backend, pad to fill in missing ones with 0 values
         */
        fun getFilledDayStats(dayStats: List<CoachingDayStats>,
                              periodicity: EnumStatPeriodicity): List<CoachingDayStats> {
            val filledDayStats = mutableListOf<CoachingDayStats>()
            // Expects dayStats sorted oldest first, because padding starts from the first element;
            // an empty list starts today.
            val startDate = if (dayStats.isEmpty()) Date() else dayStats[0].day
            // MONTH pads up to the end of the current month; every other periodicity pads up to
            // the end of the current week.
            val lastNow = if (EnumStatPeriodicity.MONTH == periodicity) {
                CalendarUtils.getLastDayOfMonth(Date())
            } else {
                CalendarUtils.getLastDayOfWeek(Date())
            }
            //compute valid days range, starting from dayStats[0] to endDate
            val validDates = getRangeDates(EnumStatPeriodicity.DAY, startDate ?: Date(), lastNow)
            // Keyed by the ISO string of the entry's midnight, so two entries on the same day keep
            // only the later one. Each entry must have a non-null day or the !! throws.
            val dayStatsByDate = mutableMapOf<String, List<CoachingDayStats>>()
            dayStats.forEach { day ->
                val dayAsString = ISO8601DateFormatter.formatDate(CalendarUtils.resetToMidnight(day.day!!))!!
                dayStatsByDate[dayAsString] = listOf(day)
            }
            validDates.forEach { date ->
                val dayAsString = ISO8601DateFormatter.formatDate(CalendarUtils.resetToMidnight(date))
                val dayStatsForDate = dayStatsByDate[dayAsString]
                // A day without a stored record gets a zero-study placeholder at midnight. It
                // copies objective and minutesPerWeek from the previous padded entry so the goal
                // carries across gaps; a leading gap keeps the defaults.
                if (dayStatsForDate.isNullOrEmpty()) {
                    val emptyStats = CoachingDayStats()
                    emptyStats.day = CalendarUtils.resetToMidnight(date)
                    if (filledDayStats.size >= 1) {
                        val lastStats = filledDayStats[filledDayStats.size - 1]
                        emptyStats.objective = lastStats.objective
                        emptyStats.minutesPerWeek = lastStats.minutesPerWeek
                    }
                    filledDayStats.add(emptyStats)
                } else {
                    // Entries dated after the padding range never match a valid date and are left
                    // out of the result.
                    filledDayStats.add(dayStatsForDate[0])
                }
            }
            return filledDayStats
        }


        /**
         * Builds "<hours><sep> <mm><sep> <studied>" from a count of minutes. Example: 135 gives 2
         * hours and "15" minutes. 5 gives "05" followed by an extra space, because there are no
         * hours. A negative startingFromMinutes omits the minutes part. The result is never null.
         */
        fun getFormattedHoursMinutesStudyTimes(context: Context, min: Long, startingFromMinutes: Int): String? {
            val hours: Long = if (min >= 60) min / 60 else 0
            val minutes: Long = min - 60 * hours
            val strBuilder = StringBuilder()
            if (hours > 0) {
                strBuilder.append(hours)
                        .append(context.getString(R.string.common_duration_hour_separator))
                        .append(" ")
            }
            if (startingFromMinutes >= 0) {
                //formatted on 2 digits
                strBuilder.append(minutes.toString().padStart(2, '0'))
                if (hours < 1) {
                    strBuilder.append(" ")
                }
                strBuilder.append(context.getString(R.string.common_duration_minute_separator)).append(" ")
            }
            strBuilder.append(context.getString(R.string.coachingScreen_goalsCard_studied_text))
            return strBuilder.toString()
        }

        /**
         * Lists the dates from startDate toward endDate at the given step. Whether the end day
         * itself is included depends on endDate's time of day, because endDate is not reset to
         * midnight.
         */
        fun getRangeDates(periodicity: EnumStatPeriodicity, startDate: Date, endDate: Date): List<Date> {
            val dates: MutableList<Date> = ArrayList()
            val calendar = Calendar.getInstance()
            calendar.time = startDate
            CalendarUtils.resetToMidnight(calendar)

            val endCalendar = Calendar.getInstance()
            endCalendar.time = endDate

            when (periodicity) {
                EnumStatPeriodicity.DAY -> {
                    dates.add(calendar.time)
                    //sub last day to not include it
                    endCalendar.add(Calendar.DAY_OF_YEAR, -1)
                    // Example: start Monday, end Thursday 00:00 gives Monday to Wednesday; end
                    // Thursday 15:00 also gives Thursday. The start date is always added, even
                    // when it lies after endDate.
                    while (calendar.timeInMillis < endCalendar.timeInMillis) {
                        calendar.add(Calendar.DAY_OF_YEAR, 1)
                        CalendarUtils.resetToMidnight(calendar)
                        dates.add(calendar.time)
                    }
                }
                EnumStatPeriodicity.MONTH -> {
                    //rewind calendar to first day of month
                    dates.add(calendar.time)
                    calendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar.add(Calendar.MONTH, -1)
                    // The first element keeps the start's own day, and later elements are
                    // first-of-month dates. Example: start on the 15th of one month and end on the
                    // 10th three months later gives the 15th, then the first of each of the next
                    // three months.
                    while (calendar.timeInMillis < endCalendar.timeInMillis) {
                        //increment calendar by 1 month
                        calendar.add(Calendar.MONTH, 1)
                        dates.add(calendar.time)
                    }
                }
                EnumStatPeriodicity.WEEK -> {
                    // Unlike the other branches this uses startDate with its time of day, and
                    // withDayOfWeek keeps that time.
                    val startDateTime = LocalDateTime.fromDateFields(startDate)
                    val endDateTime = LocalDateTime.fromDateFields(endDate)
                    //monday of the start week
                    var movingDate: LocalDateTime = startDateTime.withDayOfWeek(DateTimeConstants.MONDAY)
                    //for dates in the middle of the week, start from the following monday
                    if (startDateTime.isAfter(movingDate)) {
                        movingDate = movingDate.plusWeeks(1)
                    }
                    // Only Mondays strictly before endDate are added, so a range that ends on or
                    // before the first qualifying Monday yields an empty list.
                    while (movingDate.isBefore(endDateTime)) {
                        dates.add(movingDate.toDate())
                        movingDate = movingDate.plusWeeks(1)
                    }
                }
            }
            return dates
        }
    }

    // ------------------------------------------------------------------------------------------
    // Fields / Initialization
    // ------------------------------------------------------------------------------------------

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Milliseconds gained by ticks but not yet folded into preferences; addAndSaveStudyTime resets
     * it to 0 after each fold.
     */
    private var currentStudySessionTimeInMs: Int = 0
    /**
     * Suffix for every per-app preference key; while null, keys are used without a suffix.
     */
    private var currentAppId: String? = null
    /**
     * The application context is kept because the singleton outlives any Activity.
     */
    private val context: Context = context.applicationContext
    // The v5 content store keeps the member's ranking (it is the one DatasourceFactory hands out).
    private val staticContentManager by lazy { DBContentManager.getInstance(this.context, FileContentStorage(this.context)) }

    /**
     * Assigned in init and read with !! almost everywhere afterwards, so most methods assume it is
     * non-null.
     */
    private var sharedPreferences: SharedPreferences? = null

    /**
     * Defaults to the current time when nothing is stored, so a first run counts as opened today
     * and no day change is recorded.
     */
    private val lastOpened: Long
        get() = sharedPreferences!!.getLong(getKeyForUser(KEY_LAST_DAY_OPENED), System.currentTimeMillis())

    /**
     * Clamped at 0 so a negative stored value never reduces a total.
     */
    private val currentDayStudyTimeMillis: Long
        get() = max(0L, sharedPreferences!!.getLong(getKeyForUser(KEY_CURRENT_DAY_DURATION), 0L))

    /**
     * Takes the last element of getDayStats, which is the latest day under DayStatsComparator's
     * order.
     */
    private val mostRecentCoachingDayStats: CoachingDayStats?
        get() {
            val allCoachingStats = getDayStats()
            return if (allCoachingStats.isNotEmpty()) {
                allCoachingStats[allCoachingStats.size - 1]
            } else null
        }

    /**
     * Re-read from the coaching stats service on each access, so the goal written into day stats
     * is the one current at save time.
     */
    private val currentUserGoal: CoachingObjective?
        get() = ServiceProvider.getCoreService<ICoachingStatsService>(FeatureCore.COACHING_STATS).getCurrentUserObjective()

    /**
     * True from startStudyTimer until stopStudyTimer; it prevents a second start on each
     * interaction and decides whether leaving a page saves stats.
     */
    private var trackingTime: Boolean = false

    private var debugModeManager: DebugModeManager? = null

    init {
        sharedPreferences = getSharedPreferencesInternal(this.context)
        debugModeManager = DebugModeManager.getInstance(context)
    }

    //runnable adding the elapsed interval to the current study session, rescheduled at each interval
    private val studyTimerRunnable: Runnable = Runnable {
        try {
            if (debugModeManager?.isDebugCoachingOptionsMultiplierEnabled() == true) {
                //DEBUG multiplies studySession to fasten
                currentStudySessionTimeInMs += TIMER_INTERVAL_IN_MS.toInt() * 5
            } else {
                currentStudySessionTimeInMs += TIMER_INTERVAL_IN_MS.toInt()
            }
            addAndSaveStudyTime(true)
        } finally {
            handler.postDelayed(studyTimerRunnable, TIMER_INTERVAL_IN_MS)
        }
    }

    /**
     * Only refreshes the app id; the timer starts on the first content-page interaction.
     */
    override fun onAppForeground() {
        initCurrentAppId()
    }

    /**
     * stopping the timer stores the study time and the last opened timestamp
     */
    override fun onAppBackground() {
        stopStudyTimer()
    }

    /**
     * Starts only when preferences exist and the user is logged in. It checks for a day change
     * before the first tick, which runs five seconds later. onContentPageInteractedWith calls it
     * only while trackingTime is false.
     */
    override fun startStudyTimer() {
        sharedPreferences?.let {
            if (userSessionManager.isLoggedIn) {
                trackingTime = true
                log("Start study Timer")
                checkIfSameDay()
                handler.postDelayed(studyTimerRunnable, TIMER_INTERVAL_IN_MS)
            }
        }
    }

    /**
     * Time since the last tick is not counted; the fold here only flushes whatever the ticks left
     * and posts no StatsUpdatedEvent. The last-opened stamp written at the end is what the next
     * day check compares against.
     */
    override fun stopStudyTimer() {
        log("Stop study Timer")
        trackingTime = false
        handler.removeCallbacks(studyTimerRunnable)
        addAndSaveStudyTime(isStudyTimeIncreasing = false)
        saveLastOpen()
    }

    /**
     * Switches the key suffix to the given book. Reading the total seeds it from that book's
     * stored day stats when no positive total is stored under the new key yet.
     */
    override fun startTrackingForLibraryBook(nextBookDisplayed: String?) {
        currentAppId = nextBookDisplayed
        //initializes the total study time for this library book if needed
        getTotalStudyTimeMillis()
    }

    /**
     * commit writes synchronously, unlike the apply calls used elsewhere.
     */
    override fun startTracking() {
        initCurrentAppId()
        //mark as tracking start
        sharedPreferences?.edit()?.putBoolean(KEY_STATS_SYNCED, true)?.commit()
    }

    /**
     * Prefers the book currently displayed and falls back to the main content book when that id is
     * empty.
     */
    private fun initCurrentAppId() {
        currentAppId = libraryBookManager.getCurrentLibraryBookDisplayed()
        if (TextUtils.isEmpty(currentAppId)) {
            currentAppId = libraryBookManager.getMainContentBookId()
        }
    }

    /**
     * Stops and flushes first, so the saved day stats include the last folded ticks; passing true
     * syncs immediately and saves even a zero day.
     */
    override fun stopTracking(save: Boolean) {
        stopStudyTimer()
        if (save) {
            saveOngoingDayStats(true, true, true)
        }
    }

    /**
     * interacting with a content page starts the study timer, which stops after a period without interaction
     */
    override fun onContentPageInteractedWith() {
        // Removing the pending check before reposting keeps a single inactivity countdown.
        // Example: interactions at 0 and 2 minutes stop the timer at 5 minutes.
        handler.removeCallbacks(inactivityRunnnable)
        log("onContentPageInteractedWith")
        if (!trackingTime) {
            startStudyTimer()
        }
        handler.postDelayed(inactivityRunnnable, MAX_DURATION_BETWEEN_INTERACTIONS_IN_MS)
    }

    override fun onContentPageLeft() {
        log("onContentPageLeft")
        // Captured before stopStudyTimer, which sets trackingTime to false.
        val wasTrackingTime = trackingTime
        handler.removeCallbacks(inactivityRunnnable)
        stopStudyTimer()
        if (wasTrackingTime) {
            // Saves the ongoing day on the io scheduler without syncing and only when some time
            // exists; the subscriber ignores the outcome.
            val persistStatsObservable = Observable.create<Boolean> {
                saveOngoingDayStats(false, false, false)
                it.onNext(true)
                it.onComplete()
            }
            val mainThread = AndroidSchedulers.mainThread()
            persistStatsObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainThread)
                    .subscribe(object : Observer<Boolean> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(saved: Boolean) {
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })
        }
    }

    /**
     * Stops and flushes the timer but does not write day stats; that happens on page leave,
     * tracking stop or a later day change.
     */
    private val inactivityRunnnable = Runnable {
        log("No interaction after a certain time, stopping timer")
        stopStudyTimer()
    }

    private fun saveLastOpen() {
        sharedPreferences!!.let {
            it.edit().putLong(getKeyForUser(KEY_LAST_DAY_OPENED), System.currentTimeMillis()).apply()
        }
    }

    /**
     * Keeps the streak at least 1, adds 1 when the app was last opened yesterday and restarts at 1
     * after a longer gap. Example: a streak of 4 last opened yesterday becomes 5. The streak is
     * updated before onDayChanged so the closed day's record carries it. saveLastOpen runs last so
     * the next call sees today.
     */
    private fun checkIfSameDay() {
        if (currentAppId == null) {
            initCurrentAppId()
        }

        log("checkIfSameDay for current appId = $currentAppId")
        val lastOpenedTimestamp = lastOpened
        log("lastOpenedTimestamp = $lastOpenedTimestamp")
        if (getCurrentStreakInDays() < 1) {
            sharedPreferences!!.let {
                it.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), 1).apply()
            }
        }
        if (!CalendarUtils.isToday(Date(lastOpenedTimestamp))) {
            if (CalendarUtils.isYesterday(Date(lastOpenedTimestamp))) {
                val currentStreak: Int = getCurrentStreakInDays() + 1
                sharedPreferences!!.let {
                    it.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), currentStreak).apply()
                }
            } else {
                sharedPreferences!!.let {
                    it.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), 1).apply()
                }
            }
            // lastOpened still holds the previous timestamp here because saveLastOpen has not run
            // yet.
            onDayChanged(lastOpened)
        }
        saveLastOpen()
    }

    /**
     * Stores the accumulated milliseconds as the stats of the day that ended, with an immediate
     * sync, then zeroes the day counter. The duration is read before the reset, so the
     * asynchronous save is not affected by it.
     */
    private fun onDayChanged(previousDayTimestamp: Long) {
        val currentDayStudyTime = currentDayStudyTimeMillis

        val date = Date(previousDayTimestamp)
        val dateISO = ISO8601DateFormatter.formatDate(date)
        log("Day ended, day duration was  : " + printDuration(currentDayStudyTime) + " for day =" + dateISO)

        storeNewDayStats(previousDayTimestamp, currentDayStudyTime, true, false)

        //reset current time for current day
        sharedPreferences!!.let {
            it.edit().putLong(getKeyForUser(KEY_CURRENT_DAY_DURATION), 0).apply()
        }
    }

    /**
     * get current percentReady from contentProgressionManager and store day stats for the current app id
     */
    private fun storeNewDayStats(lastOpenedTimestamp: Long, currentDayStudyTime: Long, syncNow: Boolean, forceGlobalScoreRefresh: Boolean) {
        try {
            log("storeNewDaysStats for app =$currentAppId")
            // Example: 90,500 ms rounds up to 2 minutes; 30 hours is capped to 1440.
            val currentDayStudyTimeInMin = min(toMinutes(currentDayStudyTime), MAX_MINUTES_IN_ONE_DAY)
            val newDayStats = CoachingDayStats()
            newDayStats.day = CalendarUtils.resetToMidnight(Date(lastOpenedTimestamp))
            val now = newDayStats.dayAsDateTime.toLocalDateTime()
            // Despite its name, now is the stats day; records for days before 2019 are never
            // stored, matching the filter in getDayStats.
            if (now.year > 2018) {
                newDayStats.studyTime = currentDayStudyTimeInMin
                // The total comes from stored day stats for the app id, not from the preference
                // total, so it excludes any day not yet saved.
                newDayStats.totalStudyTime = TimeUnit.MILLISECONDS.toMinutes(getTotalStudyTimeMillis(currentAppId))
                val goal = currentUserGoal
                if (goal != null) {
                    newDayStats.objective = goal.value
                    newDayStats.minutesPerWeek = goal.minutesPerWeek
                }
                newDayStats.userStreak = getCurrentStreakInDays()
                newDayStats.appId = getCurrentAppId()
                computeGlobalScoreAndSaveCoachingDayStatsAsync(newDayStats, syncNow, forceGlobalScoreRefresh)
            }
        } catch (e: Exception) {
            Timber.e("Error saving day stats")
        }
    }

    /**
     * Computes readiness on the io scheduler before persisting, because it may query quiz
     * progression. Stats for app ids in FORBIDDEN_APP_IDS_FOR_LB_CONTENT_SYNC are computed but not
     * saved.
     */
    private fun computeGlobalScoreAndSaveCoachingDayStatsAsync(newDayStats: CoachingDayStats, syncNow: Boolean, forceGlobalScoreRefresh: Boolean) {
        val persistStatsObservable = Observable.create<Boolean> {
            newDayStats.userPercentReady = getGlobalPercentReady(newDayStats.appId, forceGlobalScoreRefresh)
            if (!MultiAppUtils.FORBIDDEN_APP_IDS_FOR_LB_CONTENT_SYNC.contains(newDayStats.appId)) {
                memberSyncedDataSource.saveCoachingDayStats(newDayStats, syncNow)
            }
            it.onNext(true)
            it.onComplete()
        }
        persistStatsObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(saveDataOnDb: Boolean) {
                    }

                    override fun onError(t: Throwable) {
                        Timber.e("Error saving day stats")
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Saves today even with zero time and refreshes the score. When another book is displayed, it
     * also re-saves the latest stored main-content record, synchronously on the calling thread and
     * without an immediate sync.
     */
    override fun saveMainLibraryBookDayStats() {
        saveOngoingDayStats(syncNow = false, evenIfNoStudyTime = true, forceGlobalScoreRefresh = true)
        if (!libraryBookManager.isCurrentLibraryBookDisplayedMainContent()) {
            //save the latest main content stats as well
            val coachingStatsMainLb = doGetStoredCoachingStats(libraryBookManager.getMainContentBookId())
            if (coachingStatsMainLb.isNotEmpty()) {
                memberSyncedDataSource.saveCoachingDayStats(coachingStatsMainLb.last(), false)
            }
        }
    }

    /**
     * saves current day stats without resetting the current day duration
     * @param syncNow : indicates if we want to sync now or let it get synced in another operation
     */
    override fun saveOngoingDayStats(syncNow: Boolean, evenIfNoStudyTime: Boolean, forceGlobalScoreRefresh: Boolean) {
        // Dated now rather than last opened, so this updates today's record while the day counter
        // keeps running.
        val currentTimeStamp = System.currentTimeMillis()
        val currentDayStudyTime = currentDayStudyTimeMillis
        if (currentDayStudyTime > 0 || evenIfNoStudyTime) {
            val date = Date(currentTimeStamp)
            val dateISO = ISO8601DateFormatter.formatDate(date)
            log("Current day duration is  : " + printDuration(currentDayStudyTime) + " for day =" + dateISO)
            storeNewDayStats(currentTimeStamp, currentDayStudyTime, syncNow, forceGlobalScoreRefresh)
        }
    }

    private fun addCurrentTimerTimeToTotalStudyTime(): Long {
        // May seed the total from stored stats first when no positive total is stored.
        var totalSessionDuration = getTotalStudyTimeMillis()
        totalSessionDuration += currentStudySessionTimeInMs
        log("Total duration  = " + printDuration(totalSessionDuration))
        // A negative sum is never written, leaving the previous stored total in place.
        if (totalSessionDuration >= 0) {
            sharedPreferences!!.let {
                it.edit().putLong(getKeyForUser(KEY_TOTAL_SESSION_DURATION), totalSessionDuration).apply()
            }
        }
        return totalSessionDuration
    }

    /**
     * Same fold as the total, applied to the current-day counter; a negative sum is not written.
     */
    private fun addCurrentTimerTimeToCurrentDayStudyTime(): Long {
        var totalSessionDuration = currentDayStudyTimeMillis
        totalSessionDuration += currentStudySessionTimeInMs
        log("Total duration for current day = " + printDuration(totalSessionDuration))
        if (totalSessionDuration >= 0) {
            sharedPreferences!!.let {
                it.edit().putLong(getKeyForUser(KEY_CURRENT_DAY_DURATION), totalSessionDuration).apply()
            }
        }
        return totalSessionDuration
    }

    private fun addAndSaveStudyTime(isStudyTimeIncreasing: Boolean) {
        // The day check runs first so a tick that crosses midnight closes the previous day before
        // adding. Example: last opened at 23:59, tick at 00:00:04 stores yesterday's counter,
        // resets it, then adds 5,000 ms to today.
        checkIfSameDay()
        addCurrentTimerTimeToCurrentDayStudyTime()
        addCurrentTimerTimeToTotalStudyTime()
        currentStudySessionTimeInMs = 0
        // Only timer ticks pass true, so listeners are notified while time grows and not on
        // flushes from stopStudyTimer.
        if (isStudyTimeIncreasing) {
            EventBus.getDefault().post(StatsUpdatedEvent())
        }
    }

    /**
     * Resolves the app id lazily so keys built afterwards carry the suffix.
     */
    private fun getCurrentAppId(): String? {
        if (currentAppId == null) {
            initCurrentAppId()
        }
        return currentAppId
    }

    /**
     * initialize the totalStudyTime with value from stored day stats
     */
    private fun initTotalStudyTimeFirstTime(): Long {
        //get all cached stats and sum them
        val dayStats = doGetStoredCoachingStats(getCurrentAppId())
        try {
            for (dayStat in dayStats) {
                // Seeds today's counter from the stored record for today only when both the local
                // day counter and the pending session are zero. currentStudySessionTimeInMs
                // carries the value into addCurrentTimerTimeToCurrentDayStudyTime and is then
                // cleared.
                if (CalendarUtils.isToday(dayStat.day)
                        && currentDayStudyTimeMillis == 0L
                        && currentStudySessionTimeInMs == 0
                        && dayStat.studyTime > 0) {
                    log("Initialized today study time with value fetched from Adam = ${dayStat.studyTime}")
                    currentStudySessionTimeInMs = TimeUnit.MINUTES.toMillis(dayStat.studyTime).toInt()
                    addCurrentTimerTimeToCurrentDayStudyTime()
                    currentStudySessionTimeInMs = 0
                    break
                }
            }
        } catch (e: Exception) {
            Timber.e("Could not init today study time for today from saved stats")
        }
        // Example: stored days of 20 and 40 minutes store and return 3,600,000 ms. With no stored
        // time nothing is written, so the next read tries seeding again.
        val totalStudyTime = sumStudyTime(dayStats)
        if (totalStudyTime > 0) {
            //store in millisec
            val totalStudyTimeInMillis = TimeUnit.MINUTES.toMillis(totalStudyTime)
            sharedPreferences!!.let {
                it.edit().putLong(getKeyForUser(KEY_TOTAL_SESSION_DURATION), totalStudyTimeInMillis).apply()
            }
            return totalStudyTimeInMillis
        }
        return 0L
    }

    /**
     * total study time of the main content library book
     */
    override fun getTotalStudyTimeMillisForMainContent(): Long {
        return getTotalStudyTimeMillis(libraryBookManager.getMainContentBookId())
    }

    /**
     * Sums the stored day stats of the given app id, in minutes converted to milliseconds;
     * preferences and today's unsaved time are not part of it.
     */
    override fun getTotalStudyTimeMillis(appId: String?): Long {
        if (appId == null) {
            return 0
        }
        val dayStats = getDayStats(appId = appId)
        log("sum study time for " + getDayStats().size + " coaching stats")
        return TimeUnit.MINUTES.toMillis(sumStudyTime(dayStats))
    }

    override fun getTotalStudyTimeMillis(): Long {
        // A missing key (-1) or a zero total triggers seeding from stored stats; a positive value
        // is capped at 800 days expressed in milliseconds.
        val totalStudyTimeMillis = sharedPreferences!!.getLong(getKeyForUser(KEY_TOTAL_SESSION_DURATION), -1)
        return if (totalStudyTimeMillis <= 0) {
            //calculate from stored day stats
            initTotalStudyTimeFirstTime()
        } else max(0L, totalStudyTimeMillis).coerceAtMost(TimeUnit.DAYS.toMillis(800))
    }

    @Deprecated("remove stats from app v2.x")
    override fun getTotalStudyTimeMillisCompat(): Long {
        // if store previous totalStudyTime from V1 and current totalStudyTime from V2
        val totalStudyTimeWithoutCompatV2: Long = getTotalStudyTimeMillis()
        // The legacy value is added only when positive and is capped at 300 days in milliseconds
        // before adding.
        val totalStudyTimeMillisV1 = sharedPreferences!!.getLong(getKeyForUser(KEY_TOTAL_SESSION_DURATION_V2), -1)
        return max(0L, if (totalStudyTimeMillisV1 > 0) {
            totalStudyTimeWithoutCompatV2 + totalStudyTimeMillisV1.coerceAtMost(TimeUnit.DAYS.toMillis(300))
        } else totalStudyTimeWithoutCompatV2)
    }

    override fun getCurrentStreakInDays(): Int {
        // A missing key (-1 default) is seeded from the latest day stats' userStreak and written
        // back; with no stats the method returns 0.
        if (sharedPreferences!!.getInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), -1) < 0) {
            val store = mostRecentCoachingDayStats
            if (store != null) {
                sharedPreferences!!.let {
                    it.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), store.userStreak).apply()
                }
                return store.userStreak
            }
        }
        return sharedPreferences!!.getInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), 0)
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

    override fun getCurrentWeekStreak(): Int {
        return 0
    }

    override fun getBestWeekStreak(): Int {
        return 0
    }

    override fun getSessionsCount(): Int {
        return 0
    }

    override fun getSessionAverageDurationMillis(): Long {
        return 0
    }

    @Deprecated("")
    override fun getCurrentSessionDurationMillis(): Long {
        return 0
    }

    /**
     * Away from main content, this returns the last cached main-content percentage, or 0 when none
     * is cached. The main-content path recomputes from quiz results, which also refreshes that
     * cache.
     */
    override fun getGlobalPercentReady(isMainContent: Boolean): Float {
        //not on main content: use the last value cached for main content
        var result = 0F
        if(!isMainContent){
            sharedPreferences?.let {
                result =  it.getFloat(LAST_MAIN_CONTENT_PERCENT_READY,0F)
            }
        }else{
             result = getGlobalPercentReady(libraryBookId = null, ignoreCachedValue = false)
        }
        return result
    }

    /**
     * get global ready to be current percentage over all quizzes already taken
     */
    override fun getGlobalPercentReady(libraryBookId: String?, ignoreCachedValue: Boolean): Float {
        // The main content book is queried as null. Example: 45 correct out of 60 gives 75.0; no
        // questions gives 0.
        val currentLibraryBookId = if (libraryBookManager.getMainContentBookId() == libraryBookId) null else libraryBookId
        var totalCorrect = 0
        var totalQuestions = 0
        for (disciplineProgression in contentProgressionManager.getGlobalQuizResultsByDiscipline(currentLibraryBookId, ignoreCachedValue).values) {
            totalCorrect += disciplineProgression.numberOfContentCorrect
            totalQuestions += disciplineProgression.numberOfContentTotal
        }
        val result = if (totalQuestions > 0) (totalCorrect * 100F / totalQuestions) else 0F
        log("Ready : correct answers : $totalCorrect over $totalQuestions questions = $result")
        // Caches the result whenever the current app is main content, whichever book id was
        // requested; commit writes it synchronously.
        if( libraryBookManager.isMainContent(getCurrentAppId())){
            sharedPreferences?.edit()
                    ?.putFloat(LAST_MAIN_CONTENT_PERCENT_READY, result)
                    ?.commit()
        }
        return result
    }

    override fun getReadyLabel(): String {
        // The resource boolean picks which of the two ready labels is shown.
        return if (context.resources.getBoolean(R.bool.isMainContentIsSchoolYear)) {
            context.getString(R.string.statsScreen_ready_default)
        } else {
            context.getString(R.string.statsScreen_ready_other_libraryBook)
        }
    }

    /**
     * The preferences are fetched again before removing keys. The per-user keys are removed using
     * the current app id suffix; the synced flag is stored without a suffix.
     */
    override fun clear() {
        // getSharedPreferencesInternal returns the existing instance when one is set, so this
        // keeps the same object. Because keys use the current suffix, entries stored under other
        // app ids stay in place.
        sharedPreferences = getSharedPreferencesInternal(context)
        sharedPreferences?.let {
            it.edit()?.let { editor ->
                editor.remove(getKeyForUser(KEY_TOTAL_SESSION_DURATION_V2))
                editor.remove(getKeyForUser(KEY_TOTAL_SESSION_DURATION))
                editor.remove(getKeyForUser(KEY_LAST_DAY_OPENED))
                editor.remove(getKeyForUser(KEY_STREAK_DAYS_CURRENT))
                editor.remove(getKeyForUser(KEY_CURRENT_DAY_DURATION))
                editor.remove(KEY_STATS_SYNCED)?.apply()
            }
        }
    }

    /**
     * Hours are not wrapped at 24. Example: 3,725,000 ms gives 01:02:05.
     */
    override fun printDuration(durationMs: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(durationMs)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs) % TimeUnit.HOURS.toMinutes(1L)
        val seconds: Long = TimeUnit.MILLISECONDS.toSeconds(durationMs) % TimeUnit.MINUTES.toSeconds(1L)
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    // ------------------------------------------------------------------------------------------
    // Utilities
    // ------------------------------------------------------------------------------------------

    private fun getSharedPreferencesInternal(context: Context?): SharedPreferences? {
        // Created once and reused; a null context leaves it null.
        if (sharedPreferences == null) {
            sharedPreferences = context?.getSharedPreferences(SHARED_PREFERENCES_CACHE_NAME,
                    Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }

    /**
     * get key suffixed with the current app id, if any
     */
    private fun getKeyForUser(property: String): String {
        // Example: with app id book1, STREAK_DAYS_CURRENT becomes STREAK_DAYS_CURRENT_book1.
        return getKey(property)
    }

    private fun getKey(property: String): String {
        return if (currentAppId != null) {
            "${property}_${currentAppId}"
        } else {
            property
        }
    }

    override fun getDayStats(): List<CoachingDayStats> {
        return getDayStats(getCurrentAppId())
    }

    /**
     * stored day stats for the given app id, up to the end of today
     */
    private fun doGetStoredCoachingStats(appId: String?): List<CoachingDayStats> {
        // Keeps entries dated before the last moment of today, so today's record stays while
        // future-dated entries and entries with a null day are dropped; no sorting happens here.
        val today = CalendarUtils.getLasTimeOfDay(Date())
        return memberSyncedDataSource.getCoachingDayStats(appId)
                .filter { it.day?.before(today) ?: false }
    }

    override fun getDayStats(appId: String?): List<CoachingDayStats> {
        // Drops stats before 2019 and sorts with DayStatsComparator, whose order the padding,
        // grouping and latest-day lookups depend on. A failure while filtering is logged and the
        // list is still sorted and returned.
        val dayStats = doGetStoredCoachingStats(appId).toMutableList()
        try {
            //filter out stats older than 2019
            dayStats.removeAll {
                it.dayAsDateTime.toLocalDateTime().year < 2019
            }
        } catch (e: Exception) {
            Timber.e("Error in filtering")
        }
        Collections.sort(dayStats, DayStatsComparator())
        return dayStats
    }

    /**
     * One entry per day in input order; a later stat on the same day replaces the earlier one.
     */
    override fun groupByDay(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        val dayStatsByDay = LinkedHashMap<DateTime, List<CoachingDayStats>>()
        for (stat in dayStats) {
            dayStatsByDay[stat.dayAsDateTime] = listOf(stat)
        }
        return dayStatsByDay
    }

    override fun groupByMonth(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        return groupBy(dayStats, EnumStatPeriodicity.MONTH)
    }

    override fun groupByWeek(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        return groupBy(dayStats, EnumStatPeriodicity.WEEK)
    }

    /**
     * Walks a sorted list and opens a new bucket each time a stat falls outside the current key's
     * week or month. Example: Monday and Tuesday of one week, then Monday of the next, give two
     * buckets of two and one. Only WEEK and MONTH are passed here. A period that reappears after
     * another period replaces its earlier bucket.
     */
    private fun groupBy(dayStats: List<CoachingDayStats>?, periodicity: EnumStatPeriodicity): Map<DateTime, List<CoachingDayStats>> {
        val dayStatsByKeyDate = LinkedHashMap<DateTime, List<CoachingDayStats>>()
        if (dayStats.isNullOrEmpty()) {
            return dayStatsByKeyDate
        }
        var key: DateTime = dayStats[0].dayAsDateTime
        if (EnumStatPeriodicity.WEEK == periodicity) {
            //for week set as key the monday of the same week
            key = DateTime(CalendarUtils.getMondayForWeek(key.toDate()))
        } else if (EnumStatPeriodicity.MONTH == periodicity) {
            //for month keep only first day of the month
            key = DateTime(CalendarUtils.getFirstDayOfMonth(key.toDate()))
        }
        var statsInPeriod = ArrayList<CoachingDayStats>()
        // The empty placeholder fixes the first key's position in the LinkedHashMap before its
        // bucket is filled.
        dayStatsByKeyDate[key] = ArrayList()
        for (day in dayStats) {
            if (EnumStatPeriodicity.WEEK == periodicity) {
                if (CalendarUtils.areInSameWeek(key.toDate(), day.day!!)) {
                    statsInPeriod.add(day)
                    continue
                }
            } else if (EnumStatPeriodicity.MONTH == periodicity) {
                if (CalendarUtils.areInSameMonth(key.toDate(), day.day!!)) {
                    statsInPeriod.add(day)
                    continue
                }
            }
            dayStatsByKeyDate[key] = statsInPeriod
            //for week set as key the monday of the same week
            if (EnumStatPeriodicity.WEEK == periodicity) {
                key = DateTime(CalendarUtils.getMondayForWeek(day.day!!))
            } else if (EnumStatPeriodicity.MONTH == periodicity) {
                key = DateTime(CalendarUtils.getFirstDayOfMonth(day.day!!))
            }
            statsInPeriod = ArrayList()
            statsInPeriod.add(day)
        }
        //delay put since we will update same object list in loop ...
        dayStatsByKeyDate[key] = statsInPeriod
        return dayStatsByKeyDate
    }

    override fun getDaysOfWeekStudied(appId: String): Pair<Int?, Int?>? {
        // Pads the week so that days without study exist as zero entries, then counts the current
        // week's days with study time.
        val dayStatsByWeek = groupBy(getFilledDayStats(getDayStats(appId), EnumStatPeriodicity.WEEK), EnumStatPeriodicity.WEEK)
        val currentMonday = DateTime(CalendarUtils.resetToMidnight(CalendarUtils.getMondayForWeek(Date())))
        val daysOfWeekStudied = dayStatsByWeek[currentMonday]?.filter { dayStats -> dayStats.studyTime > 0 }
        // Without a goal the result is (0, 0); with one, the day count may be null when the
        // current week has no bucket.
        return currentUserGoal?.let {
            return Pair(daysOfWeekStudied?.size, it.minutesPerWeek)
        } ?: Pair(0, 0)
    }

    /**
     * @param stats : day stats for current library book displayed, used to compute current week study
     */
    override fun getCurrentWeekStats(stats: List<CoachingDayStats>?, groupedStatsByWeek: Map<DateTime, List<CoachingDayStats>>?): Pair<Int?, Int?> {
        // Falls back to the current app's stats and grouping when the caller passes none. Example:
        // current-week entries of 30, 0 and 45 minutes give 75. The goal is reported as 0 when
        // there are no stats at all.
        val dayStatsCompat = stats ?: getDayStats()
        val dayStatsByWeek = groupedStatsByWeek
                ?: groupBy(getFilledDayStats(dayStatsCompat, EnumStatPeriodicity.WEEK), EnumStatPeriodicity.WEEK)
        val currentMonday = DateTime(CalendarUtils.resetToMidnight(CalendarUtils.getMondayForWeek(Date())))
        var currentWeekStudyTimeMinutes = 0L
        dayStatsByWeek[currentMonday]?.let {
            if (it.isNotEmpty()) {
                currentWeekStudyTimeMinutes = Math.round(sumStudyTime(it).toFloat()).toLong()
            }
        }
        var currentWeekGoal = 0
        val tempCurrentWeekGoal = currentUserGoal?.minutesPerWeek ?: 0
        if (dayStatsCompat.isNotEmpty()) {
            currentWeekGoal = tempCurrentWeekGoal
        }
        return Pair(currentWeekStudyTimeMinutes.toInt(), currentWeekGoal)
    }

    override fun getUserRankingInSchool(): Pair<Int?, Int?>? {
        // A pair is returned only when both the rank and the total are non-null; otherwise the
        // result is null.
        return staticContentManager.ranking?.studiedMinutes?.rank?.let {
            val totalInSchools = staticContentManager.ranking?.total
            //only send back if not null ranking and totalInSchool
            totalInSchools?.let { total ->
                return Pair(it, total)
            }
        }
    }

    override fun getRanking(): ApiRanking? {
        return staticContentManager.ranking
    }

    private fun log(message: String) {
        if (DEBUG) {
            Timber.i(message)
        }
    }
}
