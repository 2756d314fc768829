/*
 * Tracks how long a signed-in user studies content pages, turns that time into per-day and total
 * coaching stats in a local database, and posts them to the backend. While a page is being
 * interacted with, a main-thread Handler ticks every five seconds and folds the elapsed time into
 * SharedPreferences counters for the current day and the running total; a three-minute inactivity
 * runnable stops it. Every preference key is suffixed with currentAppId, so the app id must be
 * resolved before counters are read or written. When the day rolls over or a page is left, the day
 * counter becomes a CoachingDayStats row: scores are added on an io thread, the row is stored if
 * changed, and a cross-book total row is rebuilt. Rows are posted one at a time, and
 * lastSentCoachingStats keeps a row from being posted again while its request is in flight.
 */
package com.jaldevan.balthazar.android.memberData.coaching.service

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

import androidx.core.util.Pair

import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.storage.files.FileCoachingObjectivesManager
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.comparators.DayStatsComparator
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.database.DBCoachingStatsManager
import com.jaldevan.balthazar.android.memberData.coaching.events.StatsUpdatedEvent
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingGlobalStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.synchronization.CoachingObjectiveSynchronizationStep
import com.jaldevan.balthazar.android.memberData.coaching.synchronization.CoachingStatsSynchronizationStep
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.LocalDateTime

import timber.log.Timber

/**
 * User's Coaching Statistics business layer
 */
class CoachingStatsService private constructor(context: Context,
                            private val networkManager: NetworkManager,
                            private val exerciseProgressionsService: ExerciseProgressionsService,
                            private val userSessionManager: UserSessionManager,
                            private val libraryBookManager: LibraryService,
                            private val fileContentStorage: FileContentStorage,
                            private val isDebugCoachingOptionsMultiplierEnabled: () -> Boolean): ICoachingStatsService {

    // Study time accumulated since the last save
    private var currentStudySessionTimeInMs: Int = 0
    /**
     * Not a clock time: onContentPageInteractedWith copies the current day's stored study duration
     * into it when tracking starts. onContentPageLeft subtracts it from the day counter to get the
     * length of the page session.
     */
    private var currentTimeMSAtTimerStart : Long = 0
    /**
     * True from a successful startStudyTimer until stopStudyTimer. onContentPageInteractedWith
     * checks it so it does not restart the timer or move the session snapshot, and
     * onContentPageLeft reads it to decide whether anything is saved.
     */
    private var trackingTime = false
    /**
     * App ids whose per-book day rows are not saved by
     * computeGlobalScoreAsyncAndSaveCoachingDayStats; for them only the cross-book total row is
     * rebuilt.
     */
    private val REAL_APPS_ID_MULTI_CONTENT = listOf("5be55a106da808db22c5c3f0", "5e172f64efb395d81f597c3c")
    /**
     * Applied to each timer tick and to the measured page session when
     * isDebugCoachingOptionsMultiplierEnabled returns true; with the 5 s interval each tick then
     * adds 25,000 ms instead of 5,000 ms.
     */
    private val DEBUG_COACHING_TIME_MULTIPLIER_FACTOR = 5

    /**
     * Created on first access, from the application context rather than the context passed to the
     * constructor.
     */
    private val databaseManager: DBCoachingStatsManager by lazy {
        val applicationContext = context.applicationContext
        DBCoachingStatsManager.getInstance(applicationContext, userSessionManager)
    }

    /**
     * Library book id whose counters are in use; getKey appends it to every preference key, so
     * changing it switches to another book's counters, and null selects the bare keys.
     */
    private var currentAppId: String? = null
    /**
     * Bound to the main looper, so the timer and inactivity runnables run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // stats currently being sent to the backend
    var lastSentCoachingStats: MutableSet<CoachingDayStats> = HashSet()

    /**
     * Timer task
     */
    private val studyTimerRunnable = object : Runnable {
        // Adds one tick (or the multiplied debug tick) to the pending session time, then flushes
        // it into the day and total counters and posts StatsUpdatedEvent. The repost sits in
        // finally, so the timer keeps ticking even if the flush throws, until stopStudyTimer
        // removes the callback.
        override fun run() {
            try {
                if (isDebugCoachingOptionsMultiplierEnabled()) {
                    // Int arithmetic: 5,000 ms times 5 gives 25,000 ms per tick.
                    currentStudySessionTimeInMs += TIMER_INTERVAL_IN_MS.toInt() * DEBUG_COACHING_TIME_MULTIPLIER_FACTOR // to test streaks faster
                } else {
                    currentStudySessionTimeInMs += TIMER_INTERVAL_IN_MS.toInt()
                }

                addAndSaveStudyTime(true)
            } finally {
                handler.postDelayed(this, TIMER_INTERVAL_IN_MS)
            }
        }
    }


    /**
     * Posted three minutes after each interaction and removed by the next one, so it runs only
     * after a full interval with no interaction; stopStudyTimer then flushes pending time and
     * records the last-open time.
     */
    private val inactivityRunnnable = object : Runnable {
        override fun run() {
            log("No interaction after a certain time, stopping timer")
            stopStudyTimer()
        }
    }

    // storage for objectives
    private val objectivesStorageManager: FileCoachingObjectivesManager by lazy {
        // The !! makes the first access throw if getInstance returns null.
        FileCoachingObjectivesManager.getInstance(fileContentStorage)!!
    }

    /**
     * Holds only the application context, which init takes from the constructor argument.
     */
    private val context: Context

    /**
     * Assigned in init; the getters below dereference it with !! and rely on that.
     */
    private var sharedPreferences: SharedPreferences? = null

    //region Initialization
    init {
        // Must be set before the next line, which opens the preferences file through this.context.
        this.context = context.applicationContext
        sharedPreferences = getSharedPreferencesInternal(this.context)
    }


    /**
     * Last time saveLastOpen ran for the current app id. A missing key reads as now, so the first
     * check on a fresh install counts as the same day and does not trigger onDayChanged.
     */
    private val lastOpened: Long
        get() = sharedPreferences!!.getLong(getKeyForUser(KEY_LAST_DAY_OPENED), System.currentTimeMillis())


    // Total amount of time during all sessions since install
    override fun getTotalStudyTimeMillis(): Long {
            // Running total in milliseconds for the current app id; -1 marks a missing key.
            val storedValue = sharedPreferences!!.getLong(getKeyForUser(KEY_TOTAL_SESSION_DURATION), -1)

            // Zero or negative values, the -1 default included, rebuild the total from stored day
            // rows. initTotalStudyTimeFirstTime stores nothing when that sum is zero, so for a
            // user with no recorded time the rebuild repeats on each call.
            if (storedValue <= 0) {
                // init `storedValue` from stored values first time user / session is loaded
                return initTotalStudyTimeFirstTime()
            }
            // Clamped to at most 800 days of milliseconds, which is 69,120,000,000 ms.
            return Math.max(0, storedValue).coerceAtMost(TimeUnit.DAYS.toMillis(800))
        }

    /**
     * Current day's counter for the current app id; a negative stored value reads as 0.
     */
    private val currentDayStudyTimeMillis: Long
        get() = Math.max(0, sharedPreferences!!.getLong(getKeyForUser(KEY_CURRENT_DAY_DURATION), 0))


    /**
     * Returns the stored streak for the current app id. When the key is missing, it seeds it from
     * the userStreak of the newest stored day row and returns that; with no rows it writes nothing
     * and returns 0.
     */
    override fun getCurrentStreakInDays(): Int {

            if (sharedPreferences!!.getInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), -1) < 0) {
                // not yet defined - try to calculate it from stored stats
                val mostRecentStat = mostRecentCoachingDayStats
                if (mostRecentStat != null) {
                    sharedPreferences!!.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), mostRecentStat.userStreak).apply()
                    return mostRecentStat.userStreak
                }
            }

            return sharedPreferences!!.getInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), 0)
        }


    /**
     * Most recent coaching day-stats
     */
    private val mostRecentCoachingDayStats : CoachingDayStats?
        get() {
            // getDayStats returns rows sorted with DayStatsComparator, and the last one is taken
            // as the most recent.
            val coachingStats = getDayStats()
            if (coachingStats.isNotEmpty()) {
                return coachingStats[coachingStats.size-1]
            }
            return null
        }

    //endregion


    //region Public API

    override fun onAppForeground() {
        // Re-resolves the app id so counters follow the book displayed now.
        initCurrentAppId()
    }

    /**
     * Stopping the timer here also flushes pending time and stores the last-open timestamp before
     * the app leaves the foreground.
     */
    override fun onAppBackground() {
        stopStudyTimer()
    }


    /**
     * Starts ticking only for a logged-in user. checkIfSameDay runs before the first tick is
     * scheduled, so a day change is closed before new time is added. onContentPageInteractedWith
     * calls it only while trackingTime is false.
     */
    override fun startStudyTimer() {
        // Without preferences there is nowhere to store counters, so the timer is not started.
        if (sharedPreferences == null ) {
            return
        }

        if (userSessionManager.isLoggedIn && areCoachingStatsEnabledForUser()) {
            trackingTime = true

            log("Start study Timer")
            checkIfSameDay()
            // start Android 'handler' task (runs every `TIMER_INTERVAL_IN_MS` ms)
            handler.postDelayed(studyTimerRunnable, TIMER_INTERVAL_IN_MS)
        }
    }

    /**
     * Clears trackingTime and cancels the pending tick, then flushes any pending session time
     * without posting StatsUpdatedEvent and records now as the last-open time. The flush runs
     * checkIfSameDay, so stopping on a new day also closes the previous day.
     */
    override fun stopStudyTimer() {
        log("Stop study Timer")
        trackingTime = false

        // stop Android 'handler' task
        handler.removeCallbacks(studyTimerRunnable)

        // areCoachingStatsEnabledForUser returns true, so this block runs on every stop.
        if (areCoachingStatsEnabledForUser()) {
            // save current timer value to sharedPrefs
            addAndSaveStudyTime(false)

            saveLastOpen()
        }
    }


    /**
     * Switches the counters to the given book id (null selects the bare keys). It reads the total
     * once so that a book whose total key is unset gets it rebuilt from its stored day rows.
     */
    override fun startTrackingForLibraryBook(nextBookDisplayed: String?) {
        currentAppId = nextBookDisplayed
        getTotalStudyTimeMillis() // ensure initialisation is done for this book (may trigger 'initTotalStudyTimeFirstTime()')
    }

    /**
     * Starts the complete coaching stats tracking process
     */
    override fun startTracking() {
        // The flag below is written with commit, which writes synchronously, and under the bare
        // key rather than the per-app key.
        initCurrentAppId()

        // mark stats as synced in sharedPrefs
        sharedPreferences?.edit()?.putBoolean(KEY_STATS_SYNCED, true)?.commit()
    }

    /**
     * Prefers the displayed book id and falls back to the main content id when the displayed one
     * is null or empty.
     */
    private fun initCurrentAppId() {
        currentAppId = libraryBookManager.getCurrentLibraryBookDisplayed()
        if (TextUtils.isEmpty(currentAppId)) {
            currentAppId = libraryBookManager.getMainContentLibraryBookId()
        }
    }

    /**
     * Stops the complete coaching stats tracking process
     */
    override fun stopTracking(save: Boolean) {
        // The timer is stopped first so all ticked time is in the day counter before the row is
        // built. A save then stores today's row even with no study time, recomputes scores without
        // cached values and posts it right away.
        stopStudyTimer()
        if (save) {
            saveOngoingDayStats(syncNow = true, evenIfNoStudyTime = true, forceGlobalScoreRefresh = true) // immediate sync
        }
    }

    // user interacted with exercise, ...
    override fun onContentPageInteractedWith() {
        // Cancelling here restarts the three-minute window from this interaction.
        handler.removeCallbacks(inactivityRunnnable)

        log("onContentPageInteractedWith")
        // The snapshot is taken only when tracking starts. Taking it on every interaction would
        // move the session start forward and shrink the session measured on leaving.
        if (!trackingTime) {
            // record start time
            currentTimeMSAtTimerStart = currentDayStudyTimeMillis
            startStudyTimer()
        }

        // stop timer if no interaction for 3 mins
        handler.postDelayed(inactivityRunnnable, MAX_DURATION_BETWEEN_INTERACTIONS_IN_MS)
    }

    /**
     * Stops tracking and measures the page session as the growth of the day counter since the
     * snapshot. When a minimum is given and both the session and the running total are below it,
     * the gap is added as study time. A row is saved only if the timer was running; sessions of at
     * least 15 seconds are posted immediately.
     */
    override fun onContentPageLeft(minimalTimeInSeconds: Int) {
        log("onContentPageLeft")

        // Read before stopStudyTimer clears the flag.
        val wasTrackingTime = trackingTime
        handler.removeCallbacks(inactivityRunnnable)
        // Stopping before the counter is read flushes pending time first. Only whole ticks add
        // time, so time since the last 5 s tick is not counted.
        stopStudyTimer()

        var sessionDurationInMs: Long = 0

        // Example: snapshot 60,000 ms and day counter now 90,000 ms give a 30,000 ms session, or
        // 150,000 ms with the debug factor.
        sessionDurationInMs = if (isDebugCoachingOptionsMultiplierEnabled()) {
            (currentDayStudyTimeMillis - currentTimeMSAtTimerStart ) *  DEBUG_COACHING_TIME_MULTIPLIER_FACTOR
        } else {
            currentDayStudyTimeMillis - currentTimeMSAtTimerStart
        }

        // Example: minimum 30 s is 30,000 ms. A 12,000 ms session with a 12,000 ms total adds
        // 18,000 ms to the counters, and the session becomes 30,000 ms, which also passes the 15 s
        // threshold for an immediate sync. An existing total of 30,000 ms or more adds nothing.
        if (minimalTimeInSeconds > 0) {
            val minimalTimeInMilli = TimeUnit.SECONDS.toMillis(minimalTimeInSeconds.toLong())
            // ensure session is long enough

            if (sessionDurationInMs < minimalTimeInMilli && getTotalStudyTimeMillis() < minimalTimeInMilli) {

                val difference = minimalTimeInMilli - sessionDurationInMs

                Timber.i("Adding fake time to coaching stats : $difference ms (elapsed time was $sessionDurationInMs ms)")

                // add fake time to current day study time to ensure the minimal time
                currentStudySessionTimeInMs += difference.toInt()

                // Flushes the added gap into the day and total counters and posts
                // StatsUpdatedEvent so listeners see it.
                addAndSaveStudyTime(true)

                sessionDurationInMs += difference
            }
        }

        // only sync immediately if the session lasted at least 15 seconds
        val isSessionLongEnough = sessionDurationInMs >= TimeUnit.SECONDS.toMillis(15)

        // A page that was never interacted with saves nothing.
        if (wasTrackingTime) {
            saveAndSendCoachingStatsAsync(isSessionLongEnough)
        }
    }

    /**
     * Saves ongoing day stats (and optionally sends them to backend) in a separate thread
     */
    override fun saveAndSendCoachingStatsAsync(syncImmediately:Boolean) {
        // The save runs on an io thread and is observed on the main thread; errors are only
        // logged.
        val observable: Observable<Boolean> = Observable.create { emitter: ObservableEmitter<Boolean> ->
            saveOngoingDayStats(syncImmediately, evenIfNoStudyTime = false, forceGlobalScoreRefresh = false)
            emitter.onNext(true)
            emitter.onComplete()
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Boolean> {
                    override fun onNext(progress: Boolean) {
                    }

                    override fun onError(e: Throwable) {
                        Timber.e("Could not save ongoing day stats")
                        e.printStackTrace()
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })

    }

    //endregion


    //region Storage management
    /**
     * Save last time the app was opened
     */
    private fun saveLastOpen() {
        // Stored per app id, so each book has its own last-open time and its own day rollover.
        sharedPreferences!!.edit().putLong(getKeyForUser(KEY_LAST_DAY_OPENED), System.currentTimeMillis()).apply()
    }

    /**
     * Check if today is really another day than last time app was opened
     */
    private fun checkIfSameDay() {

        // check for current AppId initialized
        if (currentAppId == null) {
            // Resolved first because the last-open, streak and day keys below all depend on it.
            initCurrentAppId()
        }

        log("checkIfSameDay for current appId = $currentAppId")

        // Read before saveLastOpen overwrites it at the end of this method.
        val lastOpenedTimestamp = lastOpened

        log("lastOpenedTimestamp = $lastOpenedTimestamp")
        // A streak below 1 (a missing key with no stored rows reads as 0) is set to 1 for the
        // first active day.
        if (getCurrentStreakInDays() < 1) {
            // first streak day
            sharedPreferences!!.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), 1).apply()
        }

        // Last open yesterday adds one to the streak, last open earlier resets it to 1, and last
        // open today leaves it alone; for example a streak of 4 becomes 5 or 1. onDayChanged runs
        // after this update, so the row stored for the closed day carries the new streak value.
        if (!CalendarUtils.isToday(Date(lastOpenedTimestamp))) {
            if (CalendarUtils.isYesterday(Date(lastOpenedTimestamp))) {
                // increase streak
                val numberOfStreakDays = getCurrentStreakInDays()
                sharedPreferences!!.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), numberOfStreakDays + 1).apply()

            } else {
                // reset streak
                sharedPreferences!!.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), 1).apply()
            }
            onDayChanged(lastOpenedTimestamp) // that day is different than today, time for saving that stat!
        }
        // Runs on every call, including calls on the same day.
        saveLastOpen()
    }


    /**
     * Called when user opens the application on a new day than the one of current session
     * Save day stats for the day that user just past (should be yesterday)
     */
    private fun onDayChanged(lastOpenedTimestamp: Long) {
        // The closed row is dated at the last-open timestamp, not today. The counter is read here
        // and passed in, so resetting it below does not affect the row being built.
        val currentDayDurationInMillis = currentDayStudyTimeMillis
        val dayString = ISO8601DateFormatter.formatDate(Date(lastOpenedTimestamp))
        log("Day ended, day duration was  : " + printDuration(currentDayDurationInMillis) + " for day =" + dayString)
        storeNewDayStats(lastOpenedTimestamp, currentDayDurationInMillis, syncNow = true, forceGlobalScoreRefresh = false)
        // Resetting to 0 makes today's time start fresh; it is the only place the day counter is
        // cleared.
        sharedPreferences!!.edit().putLong(getKeyForUser(KEY_CURRENT_DAY_DURATION), 0).apply()
    }


    // region Global stats for an app recorded by the coaching section

    /**
     * Build Global stats (total) and save them locally, synchronously
     */
    override fun saveGlobalStats() : CoachingDayStats {
        // Built and saved on the calling thread, locally only. saveCoachingDayStats skips the save
        // when realAppId is null, but the row is still returned.
        val globalStats = buildRealAppCoachingStatsForTotal(null)
        saveCoachingDayStats(globalStats, sendAllPendingCoachingStats = false, sendToBackendNow = false)
        return globalStats
    }

    /**
     * Build Global stats (total) in background and save them
     */
    private fun saveGlobalStatsAsync(forDate: Date?, syncNow: Boolean) {
        // The cross-book read runs on an io thread and the save on the main thread. With syncNow
        // the pending row with the same app id and day is posted; otherwise nothing is posted,
        // since sendToBackendNow is false.
        val observable: Observable<CoachingDayStats> = Observable.create { emitter: ObservableEmitter<CoachingDayStats> ->
            emitter.onNext(buildRealAppCoachingStatsForTotal(forDate))
            emitter.onComplete()
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<CoachingDayStats> {
                    override fun onNext(dayStats: CoachingDayStats) {
                        saveCoachingDayStats(dayStats, sendToBackendNow = syncNow, sendAllPendingCoachingStats = !syncNow)
                    }

                    override fun onError(e: Throwable) {
                        Timber.e("Error saving global day stats")
                    }

                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {}
                })

    }

    /**
     * Builds the total row under the multi-app id from SharedPreferencesUtils, dated at midnight
     * of forDate or today. Without a user objective, objective is empty and minutesPerWeek is 0.
     */
    private fun buildRealAppCoachingStatsForTotal(forDate: Date?) : CoachingDayStats {
        val globalStats = CoachingDayStats()
        globalStats.appId = realAppId
        globalStats.day = CalendarUtils.resetToMidnight(forDate ?: Date())
        globalStats.isTotal = true
        globalStats.objective = getCurrentUserObjective()?.value ?: ""
        globalStats.minutesPerWeek = getCurrentUserObjective()?.minutesPerWeek ?: 0

        // totals across all library books, up to the given date
        val globalStatsAllBooks = getGlobalStatsAcrossLibraryBooks(forDate)
        // Minute values from getGlobalStatsAcrossLibraryBooks, limited to rows up to forDate's
        // day.
        globalStats.totalStudyTime = globalStatsAllBooks.totalInMinutes
        globalStats.totalThisWeekInMinutes = globalStatsAllBooks.totalForThisWeekInMinutes
        // Comes from rows that CalendarUtils.isToday accepts, whatever forDate is.
        globalStats.studyTime = globalStatsAllBooks.totalForTodayInMinutes

        return globalStats
    }
    //endregion

    // region Day stats for an app recorded by the coaching section
    private fun storeNewDayStats(lastOpenedTimestamp: Long, currentDayDuration: Long, syncNow: Boolean, forceGlobalScoreRefresh: Boolean) {
       // Any exception while building the row is logged and the row is dropped.
       try {
            log("storeNewDaysStats for app =" + currentAppId)

            // toMinutes rounds up, so 90,500 ms becomes 2 minutes; the cap is 1,440 minutes.
            val newDayDurationInMinutes = Math.min(toMinutes(currentDayDuration), MAX_MINUTES_IN_ONE_DAY)
           val newDayStats = CoachingDayStats()

           newDayStats.day = CalendarUtils.resetToMidnight(Date(lastOpenedTimestamp))

           // Rows dated in or before the cutoff year are not stored, matching the filter in
           // getDayStats.
           val year = newDayStats.dayAsDateTime.toLocalDateTime().year

           // ignore stats with an implausible day
           if (year > 2018) {

               newDayStats.studyTime = newDayDurationInMinutes

               val objective = getCurrentUserObjective()
               if (objective != null) {
                   newDayStats.objective = objective.value
                   newDayStats.minutesPerWeek = objective.minutesPerWeek
               }
               // Read at save time, so a row closed by checkIfSameDay carries the streak already
               // updated for the new day.
               newDayStats.userStreak = getCurrentStreakInDays()
               // Resolving the id here also sets currentAppId for the lookup on the next line.
               newDayStats.appId = getCurrentAppId()

               val existingStats = getDayStats(currentAppId)
               // remove previous stats for this day
               val existingStatsExceptThisDay = existingStats.filter {
                   if (it.day != newDayStats.day) {
                       return@filter true
                   }

                   return@filter false
               }

               // populate total study time (sum of all stored values + new day stats)
               newDayStats.totalStudyTime = sumStudyTime(existingStatsExceptThisDay) + newDayStats.studyTime


               // Example: stored days of 30 and 45 minutes plus a stored 10 for today, and a new
               // 20 for today, give a total of 30 + 45 + 20 = 95. Saving continues asynchronously.
               computeGlobalScoreAsyncAndSaveCoachingDayStats(newDayStats, syncNow, forceGlobalScoreRefresh)
           }

       } catch (e:Exception) {
           Timber.e("Error saving day stats")
       }
    }

    /**
     * Scores are computed on an io thread, then the row is saved on the main thread unless its app
     * id is in REAL_APPS_ID_MULTI_CONTENT. Either way, the cross-book total for the same day is
     * rebuilt. With syncNow the matching pending rows are posted; otherwise nothing is posted.
     */
    private fun computeGlobalScoreAsyncAndSaveCoachingDayStats(dayStats: CoachingDayStats, syncNow: Boolean, forceGlobalScoreRefresh: Boolean) {

        val observable: Observable<CoachingDayStats> = Observable.create { emitter ->

            dayStats.userPercentReady = getGlobalPercentReady(dayStats.appId, forceGlobalScoreRefresh)
            dayStats.averageGrade = getGlobalAverageGrade(dayStats.appId, forceGlobalScoreRefresh)

            emitter.onNext(dayStats)
           emitter.onComplete()
       }

       observable.subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<CoachingDayStats> {
                   override fun onNext(dayStats: CoachingDayStats) {
                       if (!REAL_APPS_ID_MULTI_CONTENT.contains(dayStats.appId)) {
                           saveCoachingDayStats(dayStats, sendToBackendNow = syncNow, sendAllPendingCoachingStats = !syncNow)
                       }
                       saveGlobalStatsAsync(dayStats.day, syncNow) // also refresh global stats to keep values up to date
                   }
                   override fun onError(e: Throwable) {
                       Timber.e("Error saving day stats")
                   }

                   override fun onComplete() {}
                   override fun onSubscribe(d: Disposable) {}
               })
   }

    /**
     * Saves ongoing day stats, and saves again the latest stats of the main content when another book is displayed
     */
    override fun saveMainLibraryBookDayStats() { 
        // Stores today's row for the current book even with zero time, without posting.
        saveOngoingDayStats(syncNow = false, evenIfNoStudyTime = true, forceGlobalScoreRefresh = false)

        // When another book is shown, the newest stored row of the main book is saved again.
        // doUpdateCoachingDayStatsIfChanged skips it when the database copy is unchanged, and
        // nothing is posted.
        if (!libraryBookManager.isCurrentLibraryBookDisplayedMainContent()) {

            val coachingStats = doGetStoredCoachingStats(libraryBookManager.getMainContentLibraryBookId())
            if (coachingStats.isNotEmpty()) {
                val mainStats = coachingStats.last()
                // save mainStats locally
                saveCoachingDayStats(mainStats, sendToBackendNow = false, sendAllPendingCoachingStats = true)
            }
        }
    }

    /**
     * Save ongoing day-stats immediately without waiting for day change
     */
    override fun saveOngoingDayStats(syncNow: Boolean, evenIfNoStudyTime: Boolean, forceGlobalScoreRefresh: Boolean) {
        // Dated now, so the row is today's. With evenIfNoStudyTime false, a zero day counter
        // stores nothing.
        if (areCoachingStatsEnabledForUser()) {
            val timeStamp = System.currentTimeMillis()
            val currentDayDurationInMillis = currentDayStudyTimeMillis
            if (currentDayDurationInMillis > 0 || evenIfNoStudyTime) {
                val dayString = ISO8601DateFormatter.formatDate(Date(timeStamp))
                log("Current day duration is  : " + printDuration(currentDayDurationInMillis) + " for day =" + dayString)
                storeNewDayStats(timeStamp, currentDayDurationInMillis, syncNow, forceGlobalScoreRefresh)
            }
        }
    }

    //endregion


    /** add current timer to last saved time */
    private fun addCurrentTimerTimeToTotalStudyTime(): Long {
        // Reading the total can trigger its rebuild first. A negative sum is returned but not
        // stored.
        val newTotalDuration = getTotalStudyTimeMillis() + currentStudySessionTimeInMs
        log("Total duration  = " + printDuration(newTotalDuration))

        if (newTotalDuration >= 0) {
            sharedPreferences!!.edit().putLong(getKeyForUser(KEY_TOTAL_SESSION_DURATION), newTotalDuration).apply()
        }
        return newTotalDuration
    }


    /**
     * A negative sum is returned but not stored, leaving the previous counter in place.
     */
    private fun addCurrentTimerTimeToCurrentDayStudyTime(): Long {
        val newCurrentDayDuration = currentDayStudyTimeMillis + currentStudySessionTimeInMs
        log("Total duration for current day = " + printDuration(newCurrentDayDuration))

        if (newCurrentDayDuration >= 0) {
            sharedPreferences!!.edit().putLong(getKeyForUser(KEY_CURRENT_DAY_DURATION), newCurrentDayDuration).apply()
        }
        return newCurrentDayDuration
    }

    /**
     * checkIfSameDay runs first, so a day change closes and clears the previous day before pending
     * time is added, and that time lands on the new day. Pending time goes into both the day and
     * total counters and is then zeroed so the next flush does not count it twice.
     */
    private fun addAndSaveStudyTime(isStudyTimeIncreasing: Boolean) {

        checkIfSameDay()

        // reset current session time
        addCurrentTimerTimeToCurrentDayStudyTime()
        addCurrentTimerTimeToTotalStudyTime()
        currentStudySessionTimeInMs = 0

        if (isStudyTimeIncreasing) {
            // send event to interested listeners
            EventBus.getDefault().post(StatsUpdatedEvent())
        }
    }

    /**
     * Resolves lazily; it returns null when both library lookups give nothing.
     */
    private fun getCurrentAppId(): String? {
        if (currentAppId == null) {
            initCurrentAppId()
        }
        return currentAppId
    }

    /**
     * Read from SharedPreferencesUtils on each access. It is the app id of total rows and is
     * excluded from cross-book sums.
     */
    private val realAppId: String?
        get() = SharedPreferencesUtils.getInstance(context).getMultiAppId()

    /**
     * First time a user loads this session, init its study time from the stored stats of the current library book (or zero, otherwise)
     */
    private fun initTotalStudyTimeFirstTime(): Long {
        // Works on the stored rows as read, without the year filter or sorting that getDayStats
        // applies.
        val coachingStats = doGetStoredCoachingStats(getCurrentAppId())

        if (coachingStats != null) {
            try {
                for (day in coachingStats) {
                    // The first stored row dated today that has minutes seeds today's counter, but
                    // only while the counter and pending time are both 0; for example 12 minutes
                    // becomes 720,000 ms. Pending time is zeroed after the flush so it is not
                    // added again.
                    if (CalendarUtils.isToday(day.day) && currentDayStudyTimeMillis == 0L && currentStudySessionTimeInMs == 0 && day.studyTime > 0) {
                        log("Initialized today study time with value fetched from Adam = " + day.studyTime)
                        currentStudySessionTimeInMs = TimeUnit.MINUTES.toMillis(day.studyTime).toInt()
                        addCurrentTimerTimeToCurrentDayStudyTime()

                        // store also time in current day time, in case we have an ongoing session
                        currentStudySessionTimeInMs = 0
                        break
                    }
                }
            } catch (e: Exception) {
                Timber.e("Could not init today study time for today from saved stats")
            }
        }


        // Example: rows of 12 and 30 minutes give 42 minutes, stored and returned as 2,520,000 ms.
        // A zero sum is not stored, so the next read rebuilds again.
        val totalInMinutes = sumStudyTime(coachingStats)

        if (totalInMinutes > 0) {
            val totalInMs = TimeUnit.MINUTES.toMillis(totalInMinutes)
            sharedPreferences!!.edit().putLong(getKeyForUser(KEY_TOTAL_SESSION_DURATION), totalInMs).apply()
            return totalInMs
        }
        return 0
    }

    override fun getTotalStudyTimeMillisForMainContent(): Long {
        // Computed from stored rows of the main content book, not from its preference counter.
        return getTotalStudyTimeMillis(libraryBookManager.getMainContentLibraryBookId())
    }

    /**
     * Read amount of coaching data a user had for a given app (libraryBookId)
     */
    override fun getTotalStudyTimeMillis(appId: String?): Long {
        // A null id gives 0 without a database read.
        if (appId == null) {
            return 0
        }

        val coachingStats = getDayStats(appId)

        log("sum study time for " + coachingStats.size + " coaching stats")

        // Minutes converted to milliseconds, so the result has minute granularity.
        return TimeUnit.MINUTES.toMillis(sumStudyTime(coachingStats))
    }

    /**
     * For other content it returns the value cached by the last computation while the main content
     * was current, or 0 if none; for main content it computes with a null library book id.
     */
    override fun getGlobalPercentReady(isMainContent: Boolean): Float {
        if (!isMainContent) {
            return sharedPreferences?.getFloat(LAST_MAIN_CONTENT_PERCENT_READY, 0.0f) ?: 0.0f
        }

        return getGlobalPercentReady(null, ignoreCachedValue = false)
    }

    /**
     * User's percentage of correct exercise items
     */
    override fun getGlobalPercentReady(libraryBookId: String?, ignoreCachedValue: Boolean): Float {

        // Example: 45 correct out of 60 items gives 75.0; with no items the result is 0.
        val progressionsByDiscipline = exerciseProgressionsService.getGlobalQuizResultsByDiscipline(libraryBookId, ignoreCachedValue, null)

        val totalCorrect = progressionsByDiscipline.values.sumOf { it.exercisesItemsCorrectCount }
        val exercisesItemsTotalCount = progressionsByDiscipline.values.sumOf { it.exercisesItemsTotalCount }

        var percent = 0f
        if (exercisesItemsTotalCount > 0) {
            percent = totalCorrect * 100f / exercisesItemsTotalCount
        }
        log("Ready : correct : $totalCorrect over $exercisesItemsTotalCount items  = $percent")

        // store percent ready, so that it can be read after
        if (libraryBookManager.isMainContent(getCurrentAppId())) {
            // Cached only when the current book is main content, whatever libraryBookId was
            // passed, and written synchronously under an unsuffixed key.
            sharedPreferences?.edit()?.putFloat(LAST_MAIN_CONTENT_PERCENT_READY, percent)?.commit()
        }

        return percent
    }

    /**
     * User's average grade of bilans & exercises done
     */
    private fun getGlobalAverageGrade(libraryBookId: String?, ignoreCachedValue: Boolean): Float {
        // Averages the per-discipline averages without weighting: disciplines at 80 and 60 give 70
        // whatever their item counts. With no finished discipline the result is 0.
        val progressionsByDiscipline = exerciseProgressionsService.getGlobalQuizResultsByDiscipline(libraryBookId, ignoreCachedValue, null)
        val resultByDiscipline = exerciseProgressionsService.filterFinishedExercisesResultsByDiscipline(progressionsByDiscipline)

        var average = 0f

        if (resultByDiscipline.isNotEmpty()) {
            // for all ready items, calculate total average
            average = resultByDiscipline.values.map { it.averageScoreExerciseFinished }.average().toFloat()
        }

        log("Average grade : $average")
        return average
    }

    override fun getAverageGradeByDiscipline(appId: String?, ignoreCachedValue: Boolean): Map<String, CategoryMemberProgression?> {
        // Same filtered per-discipline map that getGlobalAverageGrade averages, returned without
        // reduction.
        val progressionsByDiscipline = exerciseProgressionsService.getGlobalQuizResultsByDiscipline(appId, ignoreCachedValue, null)
        val resultByDiscipline = exerciseProgressionsService.filterFinishedExercisesResultsByDiscipline(progressionsByDiscipline)
        return resultByDiscipline
    }

    /**
     * Clear cached coaching stats values for the current app
     */
    override fun clear() {
        // Only the keys suffixed with the current app id are removed, plus the legacy total key.
        // Other books' counters and the cached main-content percentage stay.
        lastSentCoachingStats.clear()
        // Shadows the field; getSharedPreferencesInternal returns the field's instance once it has
        // been opened.
        val sharedPreferences = getSharedPreferencesInternal(context)
        if (sharedPreferences != null) {
            val editor = sharedPreferences.edit()
            if (editor != null) {
                editor.remove(getKeyForUser(KEY_TOTAL_SESSION_DURATION_V2)) // legacy
                editor.remove(getKeyForUser(KEY_TOTAL_SESSION_DURATION))
                editor.remove(getKeyForUser(KEY_LAST_DAY_OPENED))
                editor.remove(getKeyForUser(KEY_STREAK_DAYS_CURRENT))
                editor.remove(getKeyForUser(KEY_CURRENT_DAY_DURATION))
                editor.remove(getKeyForUser(KEY_STATS_SYNCED))
                editor.apply()
            }
        }
    }


    /**
     * Hours are not wrapped at 24, so 90,061,000 ms prints as 25:01:01.
     */
    override fun printDuration(durationMs: Long): String {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(durationMs),
                TimeUnit.MILLISECONDS.toMinutes(durationMs) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(durationMs) % TimeUnit.MINUTES.toSeconds(1))
    }

    //endregion


    //region Utilities
    private fun getSharedPreferencesInternal(context: Context): SharedPreferences? {
        // Opens the file once and caches it in the field; later calls return the cached instance.
        if (sharedPreferences == null) {

            sharedPreferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_CACHE_NAME, Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }

    /**
     * Post-fix shared preference key with current app id
     */
    private fun getKeyForUser(property: String): String {
        // The key depends only on currentAppId, through getKey.
        return getKey(property)
    }

    /**
     * Post-fix shared preference key with current app id (if any)
     */
    private fun getKey(property: String): String {
        // Example: STREAK_DAYS_CURRENT with app id abc becomes STREAK_DAYS_CURRENT_abc.
        return if (currentAppId == null) property else property + "_" + currentAppId!!
    }

    private fun areCoachingStatsEnabledForUser(): Boolean {
        // Returns true, so every check on it passes.
        return true
    }

    //endregion

    //region Data access

    /**
     * List of user's stored coaching Day Stats, for the current app
     */
    override fun getDayStats(): List<CoachingDayStats> {
        return getDayStats(getCurrentAppId())
    }

    private fun doGetStoredCoachingStats(libraryBookId: String?): List<CoachingDayStats> {
        // Keeps rows with a non-null day before the limit from CalendarUtils.getLasTimeOfDay for
        // today, in database order.
        val todayMaxTime = CalendarUtils.getLasTimeOfDay(Date())

        return getCoachingDayStatsFromDatabase(libraryBookId).filter { stats ->
            val statDate = stats.day
            return@filter (statDate != null) && statDate.before(todayMaxTime)
        }
    }

    /**
     * Global stats across all content in library, recorded in app
     */
    override fun getGlobalStatsAcrossLibraryBooks(dateLimit: Date?): CoachingGlobalStats {
        val globalStats = getAllDayStatsAcrossLibraryBooks(dateLimit)

        // The weeks are grouped from the stored rows themselves, not from getFilledDayStats, and
        // passed on so getCurrentWeekStats does not regroup.
        val weeklyStats = groupByWeek(globalStats)
        val thisWeekStats = getCurrentWeekStats(globalStats, weeklyStats)

        val totalInMinutes = sumStudyTime(globalStats)

        // Uses CalendarUtils.isToday whatever dateLimit is.
        val statsForToday = globalStats.filter { stats -> CalendarUtils.isToday(stats.day) }
        val totalForToday = sumStudyTime(statsForToday)

        log("today = $totalForToday min from " + statsForToday.map { it -> it.appId + " : " + it.studyTime + " " })
        // The pair from getCurrentWeekStats supplies this week's minutes and the objective's
        // minutes per week.
        return CoachingGlobalStats(totalInMinutes, thisWeekStats.first.toLong(), thisWeekStats.second, totalForToday)
    }

    /**
     * Total study time user from user's recorded stats, for each book of the system
     */
    override fun getTotalStudyTimeByLibraryBook(): Map<String, Long> {
        // Minutes per app id across all books; a null app id is grouped under an empty string.
        val coachingStats = getAllDayStatsAcrossLibraryBooks(null).groupBy { stat -> stat.appId ?: ""}.mapValues { entry ->
            sumStudyTime(entry.value)
        }

        var mainBooksTotalCount: Long = 0
        val studyTimeByTitle = LinkedHashMap<String, Long>()

        // combines and sum study time for all books without short title
        for (entry in coachingStats) {
            // Books with a non-empty short title keep their own entry. The others are summed under
            // the empty key, so untitled books with 40 and 25 minutes give 65.
            val shortTitle = libraryBookManager.getLibraryBookShortTitle(entry.key)

            if (shortTitle != null && shortTitle.isNotEmpty()) {
                studyTimeByTitle[shortTitle] = entry.value
                continue
            }
            mainBooksTotalCount += entry.value
            studyTimeByTitle[""] = mainBooksTotalCount
        }
        return studyTimeByTitle
    }

    /**
     * Read all day stats for a given app from database
     */
    override fun getDayStats(appId: String?): List<CoachingDayStats> {
        // Starts from the rows dated up to today and copies them into a mutable list for
        // filtering.
        val coachingStats = doGetStoredCoachingStats(appId).toMutableList()

        try {
            // Drops rows dated before the cutoff year; an exception while checking is logged and
            // the list is still returned.
            coachingStats.removeAll { it.dayAsDateTime.toLocalDateTime().year < 2019 }
        } catch (e: Exception) {
            Timber.e("Error in filtering")
        }

        // Callers take the last element as the newest row.
        Collections.sort(coachingStats, DayStatsComparator())

        return coachingStats
    }

    override fun getLastCoachingStatsForMainContent(): CoachingDayStats? {
        // Null when the main content has no stored rows.
        return getDayStats(libraryBookManager.getMainContentLibraryBookId()).lastOrNull()
    }


    /**
     * Read stored Day Stats of all library books from database
     */
    override fun getAllDayStatsAcrossLibraryBooks(dateLimit : Date?): List<CoachingDayStats> {
        // The limit is the last time of dateLimit's day, or of today. Total rows and rows of the
        // multi-app id are left out, so totals never count themselves.
        val todayMaxTime = CalendarUtils.getLasTimeOfDay(dateLimit ?: Date())

        // Read once before the filter instead of once per row.
        val realAppId = this.realAppId

        val allCoachingStats = getAllCoachingDayStatsFromDatabase()

        // keep per-book stats up to the limit date (no totals, no stats of the real app), and sort them
        val coachingStatsFiltered =
            allCoachingStats.filter { stats: CoachingDayStats ->
                val statDate = stats.day
                return@filter (statDate != null) && statDate.before(todayMaxTime) && !stats.isTotal && realAppId != stats.appId
            }


        val coachingStats = coachingStatsFiltered.toMutableList()

        try {
            coachingStats.removeAll { it.dayAsDateTime.toLocalDateTime().year < 2019 }
        } catch (e: Exception) {
            Timber.e("Error in filtering")
        }
        Collections.sort(coachingStats, DayStatsComparator())

        return coachingStats
    }

    /**
     * Return a map of <day, [stats]>, with one item per stats entry
     */
    override fun groupByDay(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        // One entry per row, keyed by dayAsDateTime; rows with an equal key leave only the later
        // one.
        val statsMap = LinkedHashMap<DateTime, List<CoachingDayStats>>()

        for (coachingDayStats in dayStats) {

            statsMap[coachingDayStats.dayAsDateTime] = listOf(coachingDayStats)
        }
        return statsMap
    }

    override fun groupByMonth(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        return groupBy(dayStats, EnumStatPeriodicity.MONTH)
    }

    override fun groupByWeek(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        return groupBy(dayStats, EnumStatPeriodicity.WEEK)
    }

    /**
     * Regroup a list of CoachingDayStats by periodicity (week, or month)
     */
    private fun groupBy(dayStats: List<CoachingDayStats>?, periodicity: EnumStatPeriodicity ) : Map<DateTime, List<CoachingDayStats>> {
        // Expects rows sorted by day. It walks the list once and closes the current period
        // whenever a row falls outside it, so unsorted input gives several buckets for one period.
        // An empty or null list gives an empty map.
        val allStatsByWeek = LinkedHashMap<DateTime, List<CoachingDayStats>>()

        if (dayStats != null && !dayStats.isEmpty()) {
            // The first key is the Monday, or first day of the month, of the first row.
            var periodicityStartDate = dayStats[0].dayAsDateTime

            if (EnumStatPeriodicity.WEEK == periodicity) {
                periodicityStartDate = DateTime(CalendarUtils.getMondayForWeek(periodicityStartDate.toDate()))
            } else if (EnumStatPeriodicity.MONTH == periodicity) {
                periodicityStartDate = DateTime(CalendarUtils.getFirstDayOfMonth(periodicityStartDate.toDate()))
            }

            var statsForPeriodicity = mutableListOf<CoachingDayStats>()
            // Inserted empty first so the first period keeps its place in insertion order; the
            // loop replaces its list when that period closes.
            allStatsByWeek[periodicityStartDate] = mutableListOf() // nothing for first week if first day is not monday

            for (dayStat in dayStats) {
                // A row with a null day throws here.
                if (EnumStatPeriodicity.WEEK == periodicity && CalendarUtils.areInSameWeek(periodicityStartDate.toDate(), dayStat.day!!)) {
                    // add to current week
                    statsForPeriodicity.add(dayStat)
                } else if (EnumStatPeriodicity.MONTH == periodicity && CalendarUtils.areInSameMonth(periodicityStartDate.toDate(), dayStat.day!!)) {
                    // add to current month
                    statsForPeriodicity.add(dayStat)
                } else {
                    // Example: rows on a Monday and a Wednesday of one week and on the following
                    // Monday: the first two go under the first Monday, and the third starts a new
                    // list under the next Monday.
                    allStatsByWeek[periodicityStartDate] = statsForPeriodicity

                    if (EnumStatPeriodicity.WEEK == periodicity) {
                        // create next monday
                        periodicityStartDate = DateTime(CalendarUtils.getMondayForWeek(dayStat.day!!))
                    } else if (EnumStatPeriodicity.MONTH == periodicity) {
                        // create next month
                        periodicityStartDate = DateTime(CalendarUtils.getFirstDayOfMonth(dayStat.day!!))
                    }

                    // ... and add to new week
                    statsForPeriodicity = mutableListOf()
                    statsForPeriodicity.add(dayStat)
                }
            }

            // put last list
            allStatsByWeek[periodicityStartDate] = statsForPeriodicity
        }
        return allStatsByWeek
    }

    //endregion

    //region Computing stats

    /**
     * Compute repartition per week
     */
    override fun getCurrentWeekStats(stats: List<CoachingDayStats>?,
                                     groupedStatsByWeek: Map<DateTime, List<CoachingDayStats>>?
    ): Pair<Int, Int> {
        // A null list defaults to the current app's rows.
        val statsList = stats ?: getDayStats()

        // compute weekly stats
        val allStatsByWeek = groupedStatsByWeek ?: groupBy(getFilledDayStats(
                statsList, EnumStatPeriodicity.WEEK), EnumStatPeriodicity.WEEK)

        // The week is found only when groupBy's key equals midnight of this week's Monday exactly;
        // otherwise its minutes read as 0.
        var statsForCurrentWeek = allStatsByWeek[DateTime(CalendarUtils.resetToMidnight(CalendarUtils.getMondayForWeek(Date())))]
        // Example: 20 and 35 minutes this week give 55.
        val studyTimeForCurrentWeek = if (statsForCurrentWeek != null && statsForCurrentWeek.isNotEmpty()) Math.round(sumStudyTime(statsForCurrentWeek).toFloat()) else 0

        // get minutesPerWeek from user's current objective
        val objective = getCurrentUserObjective()
        // The objective's minutes are reported only when there is at least one row, so with no
        // rows the result is 0 even with an objective set.
        val minutesPerWeek = if (!statsList.isEmpty() && objective != null) objective.minutesPerWeek else 0

        return Pair(studyTimeForCurrentWeek, minutesPerWeek)
    }

    //endregion

    //region Network

    override fun addUserDataSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?, getDataAfterPost: Boolean) {
        // The stats step is always added when the list is non-null. The objectives step is added
        // only when data is fetched after posting.
        synchroStepList?.add(CoachingStatsSynchronizationStep(listener, networkManager, databaseManager, this, userSessionManager, getCoachingStatsAfterPost = getDataAfterPost))

        if (getDataAfterPost) {
            synchroStepList?.add(CoachingObjectiveSynchronizationStep(listener, networkManager, objectivesStorageManager))
        }
    }

    override fun deleteStoredData() {
        // Clears the stored objectives file and the database rows; the preference counters are
        // left to clear.
        objectivesStorageManager.deleteStoredContent()

        databaseManager.deleteStoredData()
    }

    //endregion

    //region Coaching Objectives

    /**
     * List of existing coaching objectives
     */
    override fun getAvailableCoachingObjectives(): List<CoachingObjective> {
        // Read from the objectives file storage, not from the user profile.
        return objectivesStorageManager.getCoachingObjectiveList()
    }

    /**
     * Reads `user.coachingPlan` to get user's CoachingPlan
     */
    override fun getCurrentUserObjective(): CoachingObjective? {
        // Prefers the profile's coachingPlan map, which needs an id string, an objectiveValue
        // string and a numeric minutesPerWeek, plus a string objective field. Missing or mistyped
        // values, or a parse error, fall back to the stored objective whose id matches the
        // profile's objective value id. Returns null when no user is logged in or nothing matches.
        val user = userSessionManager.loggedUser

        if (user != null) {

            // get objective synchro'd to backend
            try {
                val coachingPlanObject = UserProfileUtils.getValueForField(user, "coachingPlan")
                val objectiveString = UserProfileUtils.getValueForField(user, "objective")

                if (coachingPlanObject is Map<*, *>) {
                    val payload = coachingPlanObject

                    val objectiveId = payload["id"]
                    val value = payload["objectiveValue"]
                    val minutesPerWeek = payload["minutesPerWeek"]

                    if (objectiveId is String && value is String && minutesPerWeek is Number && objectiveString is String) {
                        // toInt truncates, so a minutesPerWeek of 90.7 becomes 90.
                        return CoachingObjective(objectiveId, value, objectiveString, minutesPerWeek.toInt())
                    }
                }

            } catch (e: Exception) {
                Timber.e("Error parsing coachingPlan")
            }

            // fallback on local storage
            val coachingObjectives = getAvailableCoachingObjectives()
            val objectiveId = UserProfileUtils.getValueIdForField(user, "objective")
            return coachingObjectives.firstOrNull{ coachingObjective -> coachingObjective.id == objectiveId }
        }
        return null
    }

    //endregion

    private fun getAllCoachingDayStatsFromDatabase(): List<CoachingDayStats> {
        return databaseManager.getAllCoachingStats()
    }

    private fun getCoachingDayStatsFromDatabase(libraryBookId: String?): List<CoachingDayStats> {
        return databaseManager.getCoachingStats(libraryBookId)
    }


    //region Persistence
    private fun saveCoachingDayStats(dayStats: CoachingDayStats?, sendToBackendNow: Boolean, sendAllPendingCoachingStats: Boolean) {
        // Rows without an app id are never stored; a total row built while realAppId is null ends
        // here.
        if (dayStats == null || dayStats.appId == null) {
            return
        }

        // An unchanged row is not rewritten, but a pending copy can still be posted below.
        doUpdateCoachingDayStatsIfChanged(dayStats)

        // send data to backend
        if (sendToBackendNow) {
            // Pending rows come from the database. With sendAllPendingCoachingStats every pending
            // row is posted; otherwise only the one with the same app id and day.
            val statsToSynchronizeList = databaseManager.getCoachingStatsToSynchronizeList().filter { statsFound ->
                if (sendAllPendingCoachingStats) {
                    true
                } else {
                    return@filter dayStats.appId == statsFound.appId && dayStats.day == statsFound.day
                }
            }

            // Both callbacks are empty; rows that fail stay pending for a later sync.
            postCoachingStats(statsToSynchronizeList, onSingleCoachingStatsFailure = { }, onAllCoachingStatsSuccess = { })
        }
    }

    private fun doUpdateCoachingDayStatsIfChanged(dayStats: CoachingDayStats) {
        if (!databaseManager.hasCoachingStatsChanged(dayStats)) {
            log("CoachingStats generated is the same than the one existing in database, ignore")
            return
        }

        // update it in database
        databaseManager.addCoachingStat(dayStats)
    }


    /**
     * Posts one row per request: after totals with no weekly minutes are removed, the list is
     * sorted with DayStatsComparator and its first row is posted. On success that row leaves the
     * pending table and the method recurses with the rest. The first error clears the in-flight
     * set and calls onSingleCoachingStatsFailure, ending the chain without
     * onAllCoachingStatsSuccess. An empty list succeeds before the offline check.
     */
    override fun postCoachingStats(statsToSync: List<CoachingDayStats>, onSingleCoachingStatsFailure: () -> Unit, onAllCoachingStatsSuccess: () -> Unit) {
        val mutableStatsToSend = filteredForBackend(statsToSync).toMutableList()

        Collections.sort(mutableStatsToSend, DayStatsComparator())
        // take the most old
        val statToSend = mutableStatsToSend.getOrNull(0)

        if (statToSend == null) {
            onAllCoachingStatsSuccess()
            return
        }

        // Forced offline mode posts nothing and reports a failure.
        if (userSessionManager.isForceOfflineCoachingStatsEnabled()) {
            // dont send anything
            lastSentCoachingStats.clear()
            onSingleCoachingStatsFailure()
            return
        }

        // A row already in flight is skipped instead of posted again, and the rest are processed
        // synchronously.
        if (!lastSentCoachingStats.contains(statToSend)) {
            lastSentCoachingStats.add(statToSend)

            networkManager.postCoachingStats(statToSend, object : NetworkCallback<Void?> {
                override fun onResponseTimeAvailable(serverTs: Long) {
                    super.onResponseTimeAvailable(serverTs)
                }

                override fun onError(error: com.jaldevan.balthazar.android.core.model.error.Error) {
                    lastSentCoachingStats.clear()

                    onSingleCoachingStatsFailure()
                }

                override fun onSuccess(response: Void?) {
                    lastSentCoachingStats.remove(statToSend)

                    databaseManager.removeCoachingStatsToSynchronize(statToSend)
                    mutableStatsToSend.remove(statToSend)

                    postCoachingStats(mutableStatsToSend, onSingleCoachingStatsFailure, onAllCoachingStatsSuccess) // issues recursive calls until empty
                }
            })
        } else {
            // current stat is already being processed, remove it from list
            mutableStatsToSend.remove(statToSend)
            // process remaining ones
            postCoachingStats(mutableStatsToSend, onSingleCoachingStatsFailure, onAllCoachingStatsSuccess)
        }
    }

    private fun filteredForBackend(statsToSync: List<CoachingDayStats>) : List<CoachingDayStats> {
        return statsToSync.filterNot {
            isInvalidForBackend(it)
        }
    }

    private fun isInvalidForBackend(coachingDayStats: CoachingDayStats) : Boolean {
        // Per-book rows always pass; a total row with 0 minutes this week is never posted.
        return coachingDayStats.isTotal && coachingDayStats.totalThisWeekInMinutes <= 0
    }

    /**
     * Stores the row if changed, then posts its pending copy with the same app id and day.
     * onProcessed is called immediately when nothing is posted (no pending match, an invalid
     * total, or already in flight), and otherwise from whichever network callback runs. An error
     * removes only this row from the in-flight set.
     */
    override fun saveAndSendCoachingDayStats(dayStats: CoachingDayStats?, onProcessed: () -> Unit) {
        if (dayStats == null || dayStats.appId.isNullOrEmpty()) {
            onProcessed()
            return
        }

        doUpdateCoachingDayStatsIfChanged(dayStats)

        val stats = databaseManager.getCoachingStatsToSynchronizeList().firstOrNull {
            dayStats.appId == it.appId && dayStats.day == it.day
        }

        if (stats != null && !isInvalidForBackend(stats)) {

            if (!lastSentCoachingStats.contains(stats)) {
                lastSentCoachingStats.add(stats)

                networkManager.postCoachingStats(stats, object : NetworkCallback<Void?> {
                    override fun onResponseTimeAvailable(serverTs: Long) {
                        super.onResponseTimeAvailable(serverTs)
                    }
                    override fun onError(error: com.jaldevan.balthazar.android.core.model.error.Error) {
                        lastSentCoachingStats.remove(stats)
                        onProcessed()
                    }

                    override fun onSuccess(response: Void?) {
                        lastSentCoachingStats.remove(stats)
                        databaseManager.removeCoachingStatsToSynchronize(stats)
                        onProcessed()
                    }
                })
                return
            }
        }

        onProcessed()
    }

    //endregion

    //region Debug
    private fun log(msg: String) {
        // DEBUG is false, so these messages are not logged.
        if (DEBUG) {
            Timber.d(msg)
        }
    }

    //endregion


    companion object {
        /**
         * Set by the first getInstance call.
         */
        private var sInstance: CoachingStatsService? = null
        /**
         * Differs from the V2 key, so a counter stored under the older key is not read; clear
         * still removes it.
         */
        private const val KEY_TOTAL_SESSION_DURATION = "TOTAL_SESSION_DURATION_V3_NO_COMPAT"
        private const val KEY_TOTAL_SESSION_DURATION_V2 = "TOTAL_SESSION_DURATION"
        private const val KEY_LAST_DAY_OPENED = "LAST_DAY_OPENED"
        private const val KEY_STREAK_DAYS_CURRENT = "STREAK_DAYS_CURRENT"
        private const val KEY_CURRENT_DAY_DURATION = "CURRENT_DAY_DURATION"
        private const val KEY_STATS_SYNCED = "KEY_STATS_SYNCED"
        private const val LAST_MAIN_CONTENT_PERCENT_READY = "LAST_MAIN_CONTENT_PERCENT_READY"

        private const val SHARED_PREFERENCES_CACHE_NAME = "com.jaldevan.balthazar.android.core.statsPrefs"

        /**
         * 24 × 60 = 1,440 minutes.
         */
        private const val MAX_MINUTES_IN_ONE_DAY = 24 * 60L // user can't spend more than one day per day of the year

        /**
         * Three minutes in milliseconds: 180,000 ms.
         */
        private val MAX_DURATION_BETWEEN_INTERACTIONS_IN_MS = TimeUnit.MINUTES.toMillis(3)
        /**
         * Five seconds in milliseconds: 5,000 ms.
         */
        private val TIMER_INTERVAL_IN_MS: Long = TimeUnit.SECONDS.toMillis(5)


        private const val DEBUG = false


        /**
         * The first call's arguments build the instance; arguments of later calls are ignored.
         */
        fun getInstance(context: Context,
                        networkManager: NetworkManager,
                        exerciseProgressionsService: ExerciseProgressionsService,
                        userSessionManager: UserSessionManager,
                        libraryBookManager: LibraryService,
                        fileContentStorage: FileContentStorage,
                        isDebugCoachingOptionsMultiplierEnabled: () -> Boolean
        ): CoachingStatsService {
            if (sInstance == null) {
                sInstance = CoachingStatsService(context, networkManager, exerciseProgressionsService, userSessionManager, libraryBookManager, fileContentStorage, isDebugCoachingOptionsMultiplierEnabled)
            }
            return sInstance!!
        }


        /**
         * Each row's minutes are converted to Int and summed in an Int; a null list gives 0.
         */
        fun sumStudyTime(dayStats: List<CoachingDayStats>?): Long {
            var sum = 0
            if (dayStats != null) {
                for (dayStat in dayStats) {
                    sum += dayStat.studyTime.toInt()
                }
            }
            return sum.toLong()
        }

        /**
         * Round up to minute
         */
        fun toMinutes(timeInMs: Long): Long {
            // Rounds up through float division: 60,000 ms gives 1, 60,001 ms gives 2 and 0 gives
            // 0.
            return Math.ceil((timeInMs / 60000.toFloat()).toDouble()).toFloat().toLong()
        }

        // Computations


        /**
         * Goal for the period: given value for the current week, otherwise latest objective found in stats
         */
        fun computeGoalForPeriod(dayStats: List<CoachingDayStats>?, minutesPerWeek: Int?): Int {
            // A null list gives 0. If the first row falls in the current week, the given
            // minutesPerWeek is used (null gives 0). Otherwise the minutesPerWeek of the last row
            // with a positive value is used, so rows at 120 then 150 in a past week give 150.
            var minutesPerWeekValue = 0f

            if (dayStats != null) {
                // find latest coaching objective in list (latest user update)
                val stat = dayStats.findLast{ coachingDayStats -> coachingDayStats.minutesPerWeek > 0 }
                val minutesPerWeekForDayStats = stat?.minutesPerWeek?.toFloat() ?: 0f

                // we take the objective of the period
                if (CalendarUtils.isSameWeek(dayStats.firstOrNull()?.dayAsDateTime)) {
                    minutesPerWeekValue = (minutesPerWeek)?.toFloat() ?: 0f // objective for current week (if different than default)
                } else {
                    minutesPerWeekValue = minutesPerWeekForDayStats
                }
            }

            return Math.ceil(minutesPerWeekValue.toDouble()).toFloat().toInt()
        }

        /**
         * Get DayStats filled with 0 in case if no study time, instead of leaving null values in the data set
         */
        fun getFilledDayStats(dayStats: List<CoachingDayStats>, periodicity: EnumStatPeriodicity): List<CoachingDayStats> {
            // Expects rows sorted by day, since the first row's day starts the range; a null day
            // there, or an empty list, starts from today. The range ends at the last day of the
            // current week or month, handled as getRangeDates does.
            val startDate = if (dayStats.isEmpty()) Date() else dayStats[0].day?: Date()
            val limitDate = if (EnumStatPeriodicity.MONTH == periodicity) CalendarUtils.getLastDayOfMonth(Date()) else CalendarUtils.getLastDayOfWeek(Date())
            val dayPeriods = getRangeDates(EnumStatPeriodicity.DAY, startDate, limitDate)
            // Rows are grouped by the formatted midnight of their day, so rows from several apps
            // on one day end up together.
            val dayMap = LinkedHashMap<String?, List<CoachingDayStats>>()

            // sort stats by day, in case if there is several coaching stats for the same day (with several appId)
            for (stats in dayStats) {

                val currentValue = dayMap[ISO8601DateFormatter.formatDate(CalendarUtils.resetToMidnight(stats.day!!))]

                var statsList = if (currentValue != null) {
                    currentValue.toMutableList()
                } else {
                    mutableListOf<CoachingDayStats>()
                }
                statsList.add(stats)

                dayMap.put(ISO8601DateFormatter.formatDate(CalendarUtils.resetToMidnight(stats.day!!)) ?: "", statsList)
            }

            val filledWithZeroDayStats = ArrayList<CoachingDayStats>()

            for (date in dayPeriods) {
                val dateKey = ISO8601DateFormatter.formatDate(CalendarUtils.resetToMidnight(date))
                val statsListForDay = dayMap[dateKey]

                // Days with rows are merged into one by combineCoachingStats. An empty day gets a
                // zero row that copies objective and minutesPerWeek from the previous output row;
                // an empty first day keeps the defaults.
                if (statsListForDay != null && !statsListForDay.isEmpty()) {
                    // condensate all found coaching stats for this day in one item (this day)
                    filledWithZeroDayStats.add(combineCoachingStats(statsListForDay, date))
                } else {
                    // fill default studytime with `0`
                    val stats = CoachingDayStats()
                    stats.day = CalendarUtils.resetToMidnight(date)

                    if (filledWithZeroDayStats.size >= 1) {
                        val previousStats = filledWithZeroDayStats[filledWithZeroDayStats.size - 1]
                        stats.objective = previousStats.objective
                        stats.minutesPerWeek = previousStats.minutesPerWeek
                    }

                    filledWithZeroDayStats.add(stats)
                }
            }

            return filledWithZeroDayStats
        }

        /**
         * Combine all the coaching stats list provided as argument, all at the same day, with several appIds, into one item which condensates all the info
         */
        private fun combineCoachingStats(statsForSameDay: List<CoachingDayStats>, forDay: Date): CoachingDayStats {
            // Keeps the first row per app id, since HashSet.add returns false for repeats, and
            // sums their minutes. Objective and minutesPerWeek come from the first kept row.
            // Example: app A with 20, app B with 15, then app A again with 5 gives 35.
            val filterByAppId = HashSet<String?>()
            val uniqueValuesByAppId = statsForSameDay.filter { dayStats ->
                return@filter filterByAppId.add(dayStats.appId)
            }

            val aggregatedForADay = CoachingDayStats()
            aggregatedForADay.day = CalendarUtils.resetToMidnight(forDay)
            aggregatedForADay.minutesPerWeek = uniqueValuesByAppId.firstOrNull()?.minutesPerWeek ?: 0
            aggregatedForADay.objective = uniqueValuesByAppId.firstOrNull()?.objective ?: ""
            aggregatedForADay.studyTime = sumStudyTime(uniqueValuesByAppId)

            return aggregatedForADay
        }

        /**
         * Builds dates from startDate up to endDate. For DAY, starting Monday 10:00 with an end of
         * Thursday 00:00 gives Monday, Tuesday and Wednesday at midnight: the limit moves back one
         * day and the loop stops once the current date reaches it. For MONTH the first entry keeps
         * the start's day, later ones are first days of months. For WEEK the dates are Mondays at
         * the start's time of day, from the first one not before startDate and strictly before
         * endDate.
         */
        fun getRangeDates(periodicity: EnumStatPeriodicity, startDate: Date, endDate: Date): List<Date> {
            val dates = ArrayList<Date>()

            val calendar = Calendar.getInstance()
            calendar.time = startDate
            CalendarUtils.resetToMidnight(calendar)

            val toCalendar = Calendar.getInstance()
            toCalendar.time = endDate

            if (EnumStatPeriodicity.DAY == periodicity) {
                dates.add(calendar.time)
                toCalendar.add(Calendar.DAY_OF_YEAR, -1)

                while (calendar.getTimeInMillis() < toCalendar.getTimeInMillis()) { // leave out last day
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                    CalendarUtils.resetToMidnight(calendar)
                    dates.add(calendar.time)
                }
            } else if (EnumStatPeriodicity.MONTH == periodicity) {
                dates.add(calendar.time)

                // get first day of month on current month
                calendar[Calendar.DAY_OF_MONTH] = 1
                // Months are added while the current first-of-month is before one month ahead
                // of... endDate minus one month, so endDate's own month is usually left out.
                toCalendar.add(Calendar.MONTH, -1)
                while (calendar.timeInMillis < toCalendar.timeInMillis) { // leave out last month
                    calendar.add(Calendar.MONTH, 1)
                    dates.add(calendar.time)
                }
            } else if (EnumStatPeriodicity.WEEK == periodicity) { // every monday
                val fromDate = LocalDateTime.fromDateFields(startDate)
                val toDate = LocalDateTime.fromDateFields(endDate)
                // withDayOfWeek keeps the start's time of day. Starting Wednesday 09:00 gives that
                // week's Monday 09:00, which is before the start, so the next Monday is used.
                // Starting Monday 09:00 keeps that Monday.
                var weekOf = fromDate.withDayOfWeek(1) // 7 = sunday, 1 = monday
                if (fromDate.isAfter(weekOf)) {
                    weekOf = weekOf.plusWeeks(1)
                }

                while (weekOf.isBefore(toDate)) {
                    dates.add(weekOf.toDate())
                    weekOf = weekOf.plusWeeks(1)
                }
            }
            return dates
        }
    }
}
