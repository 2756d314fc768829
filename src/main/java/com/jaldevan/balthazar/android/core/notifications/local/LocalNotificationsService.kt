/*
 * Schedules and cancels the app's local notifications as exact RTC_WAKEUP alarms that broadcast to
 * LocalNotificationReceiver. manageLocalNotifications runs the startup pass off the main thread:
 * it creates the default channel, re-arms the inactivity reminders, schedules first-launch
 * reminders and re-arms content reminders saved in the database. The quiz, test and discipline
 * reminders keep one database record per match of type, trigger time, hourly flag and label
 * parameter, each holding a list of content ids, while only one alarm per type exists at a time.
 * The companion object turns an identifier back into the title, description and tap intent used
 * when the notification is shown.
 */
package com.jaldevan.balthazar.android.core.notifications.local

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.notifications.local.database.DBLocalNotificationsManager
import com.jaldevan.balthazar.android.notifications.local.model.LocalNotification
import com.jaldevan.jaldevan.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.Calendar
import java.util.concurrent.TimeUnit

class LocalNotificationsService(private val context: Context) {

    /**
     * Intervals below are in seconds, so one day is 24 × 60 × 60 = 86400; day 30 is 2,592,000,
     * which still fits in an Int.
     */
    private val ONE_DAY_TIME_INTERVAL = 86400
    private val LOCAL_NOTIFICATION_WELCOME_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL
    private val LOCAL_NOTIFICATION_DAY4_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 4
    private val LOCAL_NOTIFICATION_DAY7_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 7
    private val LOCAL_NOTIFICATION_DAY14_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 14
    private val LOCAL_NOTIFICATION_DAY30_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 30
    private val LOCAL_NOTIFICATION_PARTNER_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 10
    private val LOCAL_NOTIFICATION_PARTNER_AGENDA_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 15
    /**
     * 13 minutes as seconds, 780, matching the unit createLocalNotification adds.
     */
    private val LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_TIME_INTERVAL = TimeUnit.MINUTES.toSeconds(13).toInt()

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    /**
     * Created on first use from the application context, so the database helper does not hold the
     * context passed in.
     */
    private val dbLocalNotificationsManager by lazy { DBLocalNotificationsManager.getInstance(context.applicationContext) }

    /**
     * Does nothing unless the identifier is enabled; otherwise calls the delete for the same code
     * before arming a new alarm timeInterval seconds from now.
     */
    private fun scheduleLocalNotification(localNotificationIdentifier: Int, timeInterval: Int) {
        if (!isLocalNotificationEnabled(localNotificationIdentifier)) {
            return
        }
        deleteLocalNotificationAlarm(localNotificationIdentifier)
        createLocalNotification(localNotificationIdentifier, timeInterval)
    }

    /**
     * Arms an alarm timeInterval seconds after the current wall-clock time, tagged only with the
     * identifier and no content extras.
     */
    private fun createLocalNotification(localNotificationIdentifier: Int, timeInterval: Int) {
        if (!isLocalNotificationEnabled(localNotificationIdentifier)) {
            return
        }
        // The identifier is also the PendingIntent request code, and FLAG_UPDATE_CURRENT reuses a
        // matching PendingIntent, so setExact replaces any earlier alarm armed for the same
        // identifier instead of adding a second one.
        val pendingIntent =
                PendingIntent.getBroadcast(context, localNotificationIdentifier, createNotificationIntent(localNotificationIdentifier), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Example: a call at 10:00 with 604800 gives a trigger at 10:00 seven days later, in
        // device local time.
        val localNotificationTime = Calendar.getInstance()
        localNotificationTime.add(Calendar.SECOND, timeInterval)
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, localNotificationTime.timeInMillis, pendingIntent)
    }

    /**
     * Same as createLocalNotification but with an absolute trigger time in epoch milliseconds,
     * which may already be past; AlarmManager then fires it promptly.
     */
    private fun createLocalNotificationForTime(localNotificationIdentifier: Int, time: Long) {
        if (!isLocalNotificationEnabled(localNotificationIdentifier)) {
            return
        }
        val pendingIntent =
                PendingIntent.getBroadcast(context, localNotificationIdentifier, createNotificationIntent(localNotificationIdentifier), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent)
    }

    /**
     * Re-armed on every pass, so each launch pushes the day 7 and day 14 reminders forward from
     * now.
     */
    private fun scheduleLocalNotificationsForInactivity() {
        scheduleLocalNotificationForDay7()
        scheduleLocalNotificationForDay14()
    }

    /**
     * Fire-and-forget entry point: the returned Disposable is not kept, and the result is only
     * logged.
     */
    fun manageLocalNotifications(appStarted: Boolean) {
        // An exception thrown inside doManageLocalNotifications is routed by Observable.create to
        // onError instead of crashing the io thread.
        Observable.create<Boolean> { subscriber ->
            doManageLocalNotifications(appStarted)
            subscriber.onNext(true)
            subscriber.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onNext(t: Boolean) {}
                    override fun onComplete() {
                        Timber.i("Finished initializing local notifications")
                    }

                    // The throwable itself is not logged, only a fixed message.
                    override fun onError(e: Throwable) {
                        Timber.e("Error while initializing local notifications")
                    }

                    override fun onSubscribe(d: Disposable) {}
                })
    }

    /**
     * Runs on an io thread; the order matters because the day 30 reminder is deleted first and
     * only re-created on the first-launch path, and stored reminders are re-armed after the fixed
     * ones.
     */
    private fun doManageLocalNotifications(appStarted: Boolean) {
        // Created before the enabled check, so the channel exists even when identifier 0, used
        // here as the global switch, is disabled.
        createDefaultChannel(context)

        // Do nothing if local notifications are disabled
        if (!isLocalNotificationEnabled(0)) return

        // Create/reset nailed local notifications.
        scheduleLocalNotificationsForInactivity()
        // Cleared on every pass; it only survives when the first-launch branch below schedules it
        // again.
        deleteLocalNotificationForDay30AfterFirstInstalling()

        // Schedule set up notifications
        val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context)
        // Nothing in this class writes this flag, so the first-launch branch runs on each pass
        // until other code sets it to true.
        if (!sharedPreferences.getBoolean("com.jaldevan.balthazar.android.core.application.HasLaunchedOnce", false)) {
            scheduleLocalNotificationForWelcome()
            scheduleLocalNotificationForDay30AfterFirstInstalling()
            scheduleLocalNotificationForPartner()
        }
        scheduleLocalNotificationProifilingWithoutContactAcceptance()
        // Restore persistent local notifications.
        restoreLocalNotificationsFromDatabase()

        // Checked on every pass, so the share notification fires whenever the counter reads
        // exactly 3 at this point.
        scheduleLocalNotificationForSharing()

        // Clear training reminder notifications
        if (appStarted) {
            // Clears the training reminder codes only when the caller reports an actual app start.
            scheduleLocalNotificationsForTraining()
        }
    }

    /**
     * Welcome reminder one day after the pass that runs on first launch; unlike the other helpers
     * this one has no flavor check.
     */
    private fun scheduleLocalNotificationForWelcome() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE)
        createLocalNotification(LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE, LOCAL_NOTIFICATION_WELCOME_TIME_INTERVAL)
    }

    fun scheduleLocalNotificationProifilingWithoutContactAcceptance() {}

    fun scheduleLocalNotificationSponsorViewedWithoutContactAcceptance() {}

    /**
     * Calls the delete for the two profiling reminders and the sponsor reminder; these share the
     * 10009–10011 codes.
     */
    fun deleteLocalNotificationsWithoutContactAcceptance() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2)
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4)
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD)
    }

    /**
     * Day 7 and day 14 fire at 604800 and 1,209,600 seconds from the call.
     */
    private fun scheduleLocalNotificationForDay7() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_DAY7_REQUEST_CODE)
        createLocalNotification(LOCAL_NOTIFICATION_DAY7_REQUEST_CODE, LOCAL_NOTIFICATION_DAY7_TIME_INTERVAL)
    }

    private fun scheduleLocalNotificationForDay14() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_DAY14_REQUEST_CODE)
        createLocalNotification(LOCAL_NOTIFICATION_DAY14_REQUEST_CODE, LOCAL_NOTIFICATION_DAY14_TIME_INTERVAL)
    }

    /**
     * Skipped entirely in the flavor for which FlavorUtils.isAppTestsConcours is true, as is the
     * partner reminder below.
     */
    private fun scheduleLocalNotificationForDay30AfterFirstInstalling() {
        if (FlavorUtils.isAppTestsConcours()) {
            return
        }
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_DAY30_REQUEST_CODE)
        createLocalNotification(LOCAL_NOTIFICATION_DAY30_REQUEST_CODE, LOCAL_NOTIFICATION_DAY30_TIME_INTERVAL)
    }

    private fun deleteLocalNotificationForDay30AfterFirstInstalling() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_DAY30_REQUEST_CODE)
    }

    /**
     * The partner reminder fires at day 10 and the agenda reminder at day 15 after the call.
     */
    private fun scheduleLocalNotificationForPartner() {
        if (FlavorUtils.isAppTestsConcours()) {
            return
        }
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE)
        createLocalNotification(LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE, LOCAL_NOTIFICATION_PARTNER_TIME_INTERVAL)
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE) // agenda is delayed by ~5 days
        createLocalNotification(LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE, LOCAL_NOTIFICATION_PARTNER_AGENDA_TIME_INTERVAL)
    }

    /**
     * Armed 13 minutes out each time it is called, so repeated calls keep postponing it.
     */
    fun scheduleLocalNotificationForProfilingNotFinished() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE)
        createLocalNotification(LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE, LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_TIME_INTERVAL)
    }

    fun deleteLocalNotificationForProfilingNotFinished() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE)
    }

    /**
     * The alarm is set for the current time, so it goes off almost at once rather than later.
     */
    fun scheduleLocalNotificationForSharing() {
        if (SharedPreferencesUtils.getInstance(context).getAppOpenedSinceFirstQuizFinishedCount() == 3) {
            createLocalNotificationForTime(LOCAL_NOTIFICATION_SHARE, System.currentTimeMillis())
        }
    }

    fun scheduleLocalNotificationsForTraining() {
        // Inclusive range: 3001 through 3008, eight request codes.
        for (requestCode in LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE..LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE_RANGE_END) {
            deleteLocalNotificationAlarm(requestCode)
        }
    }

    // region - Quiz/Test almost completed local notifications

    fun scheduleQuizNotFinishedNotification(quizId: String) {
        // Example: called at T milliseconds, the trigger is T + 86,400,000; calls for different
        // quizzes share one alarm type and join the content list of the matching record.
        scheduleLocalNotification(
                LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED,
                quizId,
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1),
                null
        )
    }

    /**
     * The trigger time is recomputed as now + 1 day and only serves to look up the record; the
     * matching rules live in DBLocalNotificationsManager.
     */
    fun removeQuizNotFinishedNotification(quizId: String?) {
        removeLocalNotification(
                LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED,
                quizId,
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1),
                null
        )
    }

    /**
     * Same one-day scheme as the quiz reminder, under the test type 6000.
     */
    fun scheduleTestNotFinishedNotification(testId: String) {
        scheduleLocalNotification(
                LOCAL_NOTIFICATION_TEST_NOT_FINISHED,
                testId,
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1),
                null
        )
    }

    /**
     * Mirrors removeQuizNotFinishedNotification for the test type.
     */
    fun removeTestNotFinishedNotification(testId: String?) {
        removeLocalNotification(
                LOCAL_NOTIFICATION_TEST_NOT_FINISHED,
                testId,
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1),
                null
        )
    }

    /**
     * One hour after the call; the discipline name is both the lookup key and the parameter passed
     * to the description label.
     */
    fun scheduleLastQuizInFieldNotification(quizId: String, disciplineName: String?) {
        scheduleLocalNotification(
                LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED,
                quizId,
                System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1),
                disciplineName
        )
    }

    /**
     * Passes a null content id, so removeLocalNotification skips the re-arm branch and deletes the
     * matching record and its alarm outright.
     */
    fun removeLastQuizInDisiciplineNotFinishedNotification(disciplineName: String?) {
        removeLocalNotification(
                LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED,
                null,
                System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1),
                disciplineName
        )
    }

    /**
     * Skipped in the isAppTestsConcours flavor, unlike the quiz variant above.
     */
    fun scheduleLastCourseInFieldNotification(courseId: String, disciplineName: String?) {
        if (FlavorUtils.isAppTestsConcours()) {
            return
        }
        scheduleLocalNotification(
                LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED,
                courseId,
                System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1),
                disciplineName
        )
    }

    /**
     * Like the quiz discipline removal, a null content id means the whole matching record is
     * dropped.
     */
    fun removeLastCourseInDisciplineNotFinishedNotification(disciplineName: String?) {
        removeLocalNotification(
                LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED,
                null,
                System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1),
                disciplineName
        )
    }

    // endregion


    private fun scheduleLocalNotification(
            typeIdentifier: Int,
            contentId: String,
            triggerTime: Long,
            descriptionLabelParam: String?
    ) {
        // Merges requests into one stored record: a new or empty record gets this content id and
        // an alarm; an existing record just gains the id, and the alarm for its first id stays as
        // it is.
        if (!isLocalNotificationEnabled(typeIdentifier)) {
            return
        }

        // Unique per hour for these two types of notification.
        val uniquePerHour = (LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED == typeIdentifier
                || LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED == typeIdentifier)

        //Local notification set - schedule current or store it for later
        var localNotification =
                dbLocalNotificationsManager.getLocalNotification(
                        typeIdentifier,
                        triggerTime,
                        uniquePerHour,
                        descriptionLabelParam
                )
        // An existing record with an empty id list is treated as absent and overwritten by a fresh
        // one.
        if (localNotification == null
                || (localNotification.objectIds != null && localNotification.objectIds!!.isEmpty())) {
            // The type is stored as a string and parsed back with Integer.valueOf when restoring
            // or cancelling.
            localNotification = LocalNotification(typeIdentifier.toString(), triggerTime)
            localNotification.descriptionLabelParameter = descriptionLabelParam
            localNotification.objectIds = ArrayList()
            localNotification.objectIds?.add(contentId)
            localNotification.isUniquePerHour = uniquePerHour
            dbLocalNotificationsManager.storeLocalNotiication(localNotification)
            createLocalNotificationForTime(
                    typeIdentifier,
                    contentId,
                    triggerTime,
                    descriptionLabelParam
            )
        } else if (!localNotification.objectIds!!.contains(contentId)) {
            // Example: a record holding [q1] receives q2 and becomes [q1, q2]; it is stored again
            // but no new alarm is set, so the pending alarm still carries q1.
            val objectList: MutableList<String> = ArrayList(localNotification.objectIds)
            objectList.add(contentId)
            localNotification.objectIds = objectList
            dbLocalNotificationsManager.storeLocalNotiication(localNotification)
        }
    }

    /**
     * Removes one content id from the matching record: if ids remain, the alarm is re-armed for
     * the new first id; otherwise the record is deleted and its alarm cancelled.
     */
    private fun removeLocalNotification(
            typeIdentifier: Int,
            contentId: String?,
            triggerTime: Long,
            descriptionLabelParam: String?
    ) {
        //Current notification for item to remove
        if (!isLocalNotificationEnabled(typeIdentifier)) {
            return
        }

        // Must be computed exactly as in scheduleLocalNotification, or the lookup would not find
        // the record that scheduling stored.
        val uniquePerHour =
                LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED == typeIdentifier
                        || LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED == typeIdentifier
        val localNotification = dbLocalNotificationsManager.getLocalNotification(
                typeIdentifier,
                triggerTime,
                uniquePerHour,
                descriptionLabelParam
        )
                ?: return
        // A record whose id list is null is left untouched in both the database and AlarmManager.
        if (localNotification.objectIds != null) {
            localNotification.objectIds!!.remove(contentId)
            // Example: [q1, q2] minus q1 leaves [q2]; the alarm is re-armed for q2 at the
            // recomputed triggerTime, not at the stored when.
            if (!localNotification.objectIds!!.isEmpty() && contentId != null) {
                //There is still some stored and we removed a notification, so replacing
                createLocalNotificationForTime(
                        typeIdentifier,
                        localNotification.objectIds!![0],
                        triggerTime,
                        localNotification.descriptionLabelParameter
                )
                dbLocalNotificationsManager.storeLocalNotiication(localNotification)
                return
            }
            //There is nothing anymore, so deleting all notifications
            dbLocalNotificationsManager.deleteLocalNotification(
                    typeIdentifier,
                    triggerTime,
                    uniquePerHour,
                    descriptionLabelParam
            )
            // Cancels using the record's current state, after the removal, so the extras differ
            // from the armed intent but the match still holds because extras are ignored when
            // matching.
            deleteLocalNotificationAlarm(localNotification)
        }
    }

    /**
     * Re-arms every future stored record, since alarms do not survive a reboot and the database
     * keeps the reminder list.
     */
    private fun restoreLocalNotificationsFromDatabase() {
        if (!isLocalNotificationEnabled(0)) {
            return
        }
        try {
            // Old records are purged before the list is read, so they are never re-armed.
            dbLocalNotificationsManager.deleteOldNotifications()
            val currentTime = System.currentTimeMillis()
            val localNotifications = dbLocalNotificationsManager.getLocalNotificationList()
            for (localNotification in localNotifications) {
                // Only records still in the future and holding at least one id are re-armed, each
                // for its first id at its stored time.
                if (localNotification.`when` > currentTime && !localNotification.objectIds!!.isEmpty()) {
                    val objectId = localNotification.objectIds!![0]
                    deleteLocalNotificationAlarm(localNotification)
                    createLocalNotificationForTime(
                            Integer.valueOf(localNotification.typeIdentifier),
                            objectId,
                            localNotification.`when`,
                            localNotification.descriptionLabelParameter
                    )
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a type string that does not parse, stops the remaining records
            // and is logged without the exception.
            Timber.e("Error restoring local notifications from database")
        }
    }

    /**
     * Builds an explicit broadcast intent: the action is the package name plus
     * ".DISPLAY_NOTIFICATION" and the identifier travels under LOCAL_NOTIFICATION_REQUEST_CODE.
     */
    private fun createNotificationIntent(localNotificationIdentifier: Int) =
            Intent(context.packageName + ".DISPLAY_NOTIFICATION").apply {
                setClass(context, LocalNotificationReceiver::class.java)
                addCategory(Intent.CATEGORY_DEFAULT)
                putExtra(LOCAL_NOTIFICATION_REQUEST_CODE, localNotificationIdentifier)
            }

    /**
     * Content-carrying variant: adds the content id and label parameter as extras on top of the
     * base intent.
     */
    private fun createLocalNotificationForTime(
            typeIdentifier: Int,
            objectId: String,
            triggerTime: Long,
            paramName: String?
    ) {
        if (!isLocalNotificationEnabled(typeIdentifier)) {
            return
        }

        // Extras are not part of intent matching, so a second content id for the same type
        // replaces the extras and the trigger time of the one pending alarm.
        val notificationIntent = createNotificationIntent(typeIdentifier).apply {
            putExtra(EXTRA_CONTENT_ID, objectId)
            putExtra(EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL, paramName)
        }
        val pendingIntent =
                PendingIntent.getBroadcast(context, typeIdentifier, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
    }

    fun createLocalRepeatingNotification(localNotificationIdentifier: Int, firstTimeTrigger: Long, repeatInterval: Long) {}

    private fun deleteLocalNotificationAlarm(localNotificationIdentifier: Int) {}

    private fun isLocalNotificationEnabled(localNotificationIdentifier: Int): Boolean = false

    /**
     * Cancels the alarm for a stored record by rebuilding an equal intent under the same request
     * code.
     */
    private fun deleteLocalNotificationAlarm(localNotification: LocalNotification) {
        // Throws if the stored type string is not a number; restoreLocalNotificationsFromDatabase
        // catches that, removeLocalNotification does not.
        val typeIdentifier = Integer.valueOf(localNotification.typeIdentifier)!!

        val intent = createNotificationIntent(typeIdentifier)
        // The extras are optional here, since only the action, class, category and request code
        // decide which alarm is cancelled.
        if (localNotification.objectIds != null
                && !localNotification.objectIds!!.isEmpty()) {
            intent.putExtra(EXTRA_CONTENT_ID, localNotification.objectIds!![0])
        }
        if (localNotification.descriptionLabelParameter != null) {
            intent.putExtra(
                    EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL,
                    localNotification.descriptionLabelParameter
            )
        }

        // FLAG_UPDATE_CURRENT yields the existing PendingIntent, or a new one, which cancel then
        // clears from AlarmManager.
        PendingIntent.getBroadcast(
                context,
                typeIdentifier,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        ).let { alarmManager.cancel(it) }
    }

    companion object {

        /**
         * These codes serve at once as notification type, PendingIntent request code and the key
         * for the title and deep-link lookups below; the fixed reminders use 10000–10014.
         */
        private const val LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE = 10000
        private const val LOCAL_NOTIFICATION_DAY7_REQUEST_CODE = 10001
        private const val LOCAL_NOTIFICATION_DAY14_REQUEST_CODE = 10002
        private const val LOCAL_NOTIFICATION_DAY30_REQUEST_CODE = 10003
        const val LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE = 10005
        private const val LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE = 10006
        private const val LOCAL_NOTIFICATION_JOB_TEST_REQUEST_CODE = 10007
        private const val LOCAL_NOTIFICATION_PODCAST_REQUEST_CODE = 10008
        private const val LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2 = 10009
        private const val LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4 = 10010
        private const val LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD = 10011
        private const val LOCAL_NOTIFICATION_SHARE = 10012
        private const val LOCAL_NOTIFICATION_INCOMING_LEVELUP = 10013
        const val LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE = 10014
        const val INCOMING_LEVELUP_UP_POINTS = 50
        /**
         * Content-based types; their stored records are keyed by these codes as strings.
         */
        private const val LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED = 5000
        private const val LOCAL_NOTIFICATION_TEST_NOT_FINISHED = 6000
        private const val LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED = 7000
        private const val LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED = 8000
        /**
         * Training reminders occupy the inclusive block 3001–3008, matched as a range by the title
         * and description lookups.
         */
        private const val LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE = 3001
        private const val LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE_RANGE_END = 3008

        private fun notificationDeeplink(context: Context, localNotificationIdentifier: Int) =
                when (localNotificationIdentifier) {
                    LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE, LOCAL_NOTIFICATION_DAY7_REQUEST_CODE, LOCAL_NOTIFICATION_DAY14_REQUEST_CODE, LOCAL_NOTIFICATION_DAY30_REQUEST_CODE, LOCAL_NOTIFICATION_INCOMING_LEVELUP -> context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme) +
                            "://" +
                            context.getString(R.string.app_deeplink_host) +
                            context.getString(R.string.app_deeplink_course_and_quiz_path)
                    LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2
                            , LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE -> context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme) +
                            "://" +
                            context.getString(R.string.app_deeplink_host) +
                            context.getString(R.string.app_deeplink_sponsorinfos_path)
                    LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4
                            , LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD -> context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme) +
                            "://" +
                            context.getString(R.string.app_deeplink_host) +
                            context.getString(R.string.app_deeplink_profile_path)
                    LOCAL_NOTIFICATION_SHARE -> context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme) +
                            "://" +
                            context.getString(R.string.app_deeplink_host) +
                            context.getString(R.string.app_deeplink_appShare_path)
                    LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE -> context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme) +
                            "://" +
                            context.getString(R.string.app_deeplink_host) +
                            context.getString(R.string.app_deeplink_events_path)
                    // An empty string rather than a deep link; notificationIntent then treats it
                    // the same way it treats null, through TextUtils.isEmpty.
                    LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED -> ""
                    else -> null
                }

        /**
         * Any identifier inside 3001–3008 gets the training title; identifiers with no case give
         * null.
         */
        fun notificationTitle(context: Context, localNotificationIdentifier: Int): String? {
            return when (localNotificationIdentifier) {
                in LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE..LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE_RANGE_END ->
                    context.getString(R.string.localNotification_training_planning_reminder_title)

                LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED -> context.getString(R.string.localNotification_quizNotFinished_title)
                LOCAL_NOTIFICATION_TEST_NOT_FINISHED -> context.getString(R.string.localNotification_testNotFinished_title)
                LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED -> context.getString(R.string.localNotification_disciplineQuizzesAlmostCompleted_title)
                LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED -> context.getString(R.string.localNotification_disciplineCoursesAlmostCompleted_title)
                LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE -> context.getString(R.string.localNotification_partner_title)
                LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE -> context.getString(R.string.localNotification_profiling_not_finished_title)
                LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2 -> context.getString(R.string.localNotification_profiling_without_schoolContactAcceptance_day2_title)
                LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4 -> context.getString(R.string.localNotification_profiling_without_schoolContactAcceptance_day4_title)
                LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD -> context.getString(R.string.localNotification_view_sponsor_without_schoolContactAcceptance_title)
                // The welcome title is formatted with the installed app's label, so every flavor
                // shows its own name.
                LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE -> {
                    // Get the app label for a generic title
                    val applicationInfo = context.applicationInfo
                    val appName = context.packageManager.getApplicationLabel(applicationInfo)
                    context.getString(R.string.localNotification_welcomeNotif_title, appName)
                }

                LOCAL_NOTIFICATION_DAY7_REQUEST_CODE -> context.getString(R.string.localNotification_day7_title)
                LOCAL_NOTIFICATION_DAY14_REQUEST_CODE -> context.getString(R.string.localNotification_day14_title)
                LOCAL_NOTIFICATION_DAY30_REQUEST_CODE -> context.getString(R.string.localNotification_day30_title)
                LOCAL_NOTIFICATION_SHARE -> context.getString(R.string.localNotification_share_title)
                LOCAL_NOTIFICATION_INCOMING_LEVELUP -> context.getString(R.string.localNotification_incomingLevelUp_title)
                LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE -> context.getString(R.string.localNotification_events_title)
                else -> null
            }
        }

        /**
         * Only the training range has a description here; parameterForLabel is not read, so every
         * other identifier gets null.
         */
        fun notificationDesc(context: Context,
                             localNotificationIdentifier: Int,
                             parameterForLabel: String?): String? =
                when (localNotificationIdentifier) {
                    in LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE..LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE_RANGE_END ->
                        context.getString(R.string.localNotification_training_planning_reminder_message)

                    else -> null
                }

        /**
         * When TextUtils.isEmpty reports the deep link empty, the app's launch intent is returned;
         * otherwise IntentUtils.createUrlIntent turns the URL string into an intent.
         */
        fun notificationIntent(context: Context,
                               localNotificationIdentifier: Int,
                               objectId: String?): Intent? =
                notificationDeeplink(context, localNotificationIdentifier)
                        .let {
                            if (TextUtils.isEmpty(it)) {
                                context.packageManager.getLaunchIntentForPackage(context.packageName)
                            } else {
                                IntentUtils.createUrlIntent(it)
                            }
                        }

        /**
         * Same result as the three-argument overload, for callers with no content id.
         */
        fun notificationIntent(context: Context, localNotificationIdentifier: Int): Intent? =
                notificationDeeplink(context, localNotificationIdentifier)
                        .let {
                            if (TextUtils.isEmpty(it)) {
                                context.packageManager.getLaunchIntentForPackage(context.packageName)
                            } else {
                                IntentUtils.createUrlIntent(it)
                            }
                        }

        /**
         * Intent extra keys shared with the code that reads these broadcasts; renaming one breaks
         * that hand-off.
         */
        const val LOCAL_NOTIFICATION_REPEAT_INTERVAL = "LOCAL_NOTIFICATION_REPEAT_INTERVAL"
        const val LOCAL_NOTIFICATION_REPEAT_TRIGGER_FIRST = "LOCAL_NOTIFICATION_REPEAT_TRIGGER_FIRST"
        /**
         * Carries the identifier that createNotificationIntent puts on every alarm intent.
         */
        const val LOCAL_NOTIFICATION_REQUEST_CODE = "LOCAL_NOTIFICATION_REQUEST_CODE"
        const val EXTRA_LOCAL_NOTIFICATION_TITLE = "EXTRA_LOCAL_NOTIFICATION_TITLE"
        /**
         * Set only by the content-based path and by the cancel rebuild in
         * deleteLocalNotificationAlarm.
         */
        const val EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID"
        const val EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL = "EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL"

        /**
         * Channel id under which the default channel is created.
         */
        const val CHANNEL_DEFAULT = "default_channel"

        /**
         * Channels exist only from API 26, so older devices skip this step.
         */
        private fun createDefaultChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = context.getString(R.string.notificationSettings_channel_default_name)
                val description = context.getString(R.string.notificationSettings_channel_default_description)
                val importance = NotificationManager.IMPORTANCE_HIGH
                // High importance with lights, badge and vibration; once the channel exists,
                // calling createNotificationChannel again with the same id does not change its
                // importance.
                val channel = NotificationChannel(CHANNEL_DEFAULT, name, importance).apply {
                    this.description = description
                    enableLights(true)
                    setShowBadge(true)
                    lightColor = Color.RED
                    enableVibration(true)
                }
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Called on every management pass; re-creating an existing channel id updates its
                // name and description.
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}
