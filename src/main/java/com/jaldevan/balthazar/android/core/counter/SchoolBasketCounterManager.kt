/*
 * Decides when the school basket may be shown and records each showing in shared preferences,
 * through one lazily created instance. Callers check shouldConsumeCounter and then call
 * consumeCounter after a display to store the next allowed date. In a first phase the next date is
 * set to tomorrow, until the configured every-day duration has passed since the first display.
 * After that a flag switches every later call to an interval of schoolBasketFreq days.
 * consumeCounterAsBasketValidated jumps straight to the longer interval.
 */
package com.jaldevan.balthazar.android.core.counter

import android.content.Context
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import org.joda.time.DateTime
import org.joda.time.LocalDate

class SchoolBasketCounterManager private constructor(context: Context) {

    companion object {

        private const val SCHOOL_BASKET_LAST_DISPLAYED_KEY =
                "com.jaldevan.balthazar.android.core.schoolBasket.lastDisplayed"

        private const val SCHOOL_BASKET_NEXT_DATE_DISPLAYED =
                "com.jaldevan.balthazar.android.core.schoolBasket.nextDate"

        private const val SCHOOL_BASKET_DISPLAY_EACH_X_DAYS =
                "com.jaldevan.balthazar.android.core.schoolBasket.use7DaysDisplay" // don't rename

        private const val SCHOOL_BASKET_FIRST_DISPLAY =
                "com.jaldevan.balthazar.android.core.schoolBasket.firstDisplay"

        /**
         * Fallback day counts used when the configured values are below 1: the long interval, and
         * the length of the daily phase.
         */
        private const val SCHOOL_BASKET_FREQ = 7
        private const val DEFAULT_SCHOOL_BASKET_EVERY_DAY_FREQ = 7

        @Volatile
        private var instance: SchoolBasketCounterManager? = null

        fun getInstance(context: Context): SchoolBasketCounterManager {
            // The volatile instance is read again inside the lock, so two threads racing here
            // cannot both construct an instance.
            return instance ?: synchronized(RetrofitManager::class.java) {
                instance ?: SchoolBasketCounterManager(context).also { instance = it }
            }
        }
    }

    /**
     * Both services are looked up on first use rather than at construction.
     */
    private val userSessionManager: UserSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }

    private val businessService: IBusinessService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?
    }

    private val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context)
    private var schoolBasketEveryDayFreq: Int = 0
    private var schoolBasketFreq: Int = 0

    /**
     * Config is read once at creation. A missing configuration, or a value of 0 or below, falls
     * back to 7 days for both settings.
     */
    init {
        val appConfigurationService = ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService
        val appConfiguration = appConfigurationService.getAppConfiguration()
        if (appConfiguration != null) {
            schoolBasketEveryDayFreq = appConfiguration.schoolBasketEveryDayDuration
            schoolBasketFreq = appConfiguration.schoolBasketFreq
        }
        if (schoolBasketEveryDayFreq < 1) {
            schoolBasketEveryDayFreq = DEFAULT_SCHOOL_BASKET_EVERY_DAY_FREQ
        }
        if (schoolBasketFreq < 1) {
            schoolBasketFreq = SCHOOL_BASKET_FREQ
        }
    }

    fun isSchoolBasketEnabled(): Boolean {
        return (FlavorUtils.hasBusinessData()
                && userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.SCHOOL_BASKET))
    }

    fun isSchoolBasketNotEmpty(): Boolean {
        // Returns false when the business service is absent, returns null or returns an empty
        // collection.
        businessService?.getSchoolBasketSponsorInfos()?.also {
            if (it.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /** School basket can be displayed along the session once only  */
    var isAlreadyDisplayInSession = false
        private set

    fun onSchoolBasketDisplayed() {
        // Nothing here clears the flag, so it stays true for the lifetime of this instance.
        isAlreadyDisplayInSession = true
    }

    fun shouldConsumeCounter(): Boolean {
        val schoolBasketLastDisplayed =
            sharedPreferences.getLong(SCHOOL_BASKET_LAST_DISPLAYED_KEY, 0)
        val nextDateDisplayed = sharedPreferences.getLong(SCHOOL_BASKET_NEXT_DATE_DISPLAYED, 0)

        // While no display is recorded, each call overwrites the first-display time, and
        // consumeCounter measures the daily phase from it.
        if (schoolBasketLastDisplayed <= 0) {
            sharedPreferences
                .edit()
                .putLong(SCHOOL_BASKET_FIRST_DISPLAY, System.currentTimeMillis())
                .commit()
        }

        // Showing is allowed when the basket was never displayed, or when the last display was on
        // another day and the next date is unset or has passed. Example: last display yesterday
        // with next date at today's midnight gives true; a last display earlier today gives false.
        return (schoolBasketLastDisplayed <= 0
                || (!CalendarUtils.isSameDay(DateTime.now(), DateTime(schoolBasketLastDisplayed))
                && (nextDateDisplayed <= 0 || DateTime.now().isAfter(DateTime(nextDateDisplayed)))))
    }

    fun consumeCounter() {
        val schoolBasketLastDisplayed =
            sharedPreferences.getLong(SCHOOL_BASKET_LAST_DISPLAYED_KEY, 0)
        val nextDateDisplayed = sharedPreferences.getLong(SCHOOL_BASKET_NEXT_DATE_DISPLAYED, 0)
        // Falls back to now if no first display was stored, so the daily phase starts at this
        // call.
        val firstDisplay =
            sharedPreferences.getLong(SCHOOL_BASKET_FIRST_DISPLAY, System.currentTimeMillis())

        // set next date
        val rightNow = DateTime.now()
        // Example with a duration of 7: first display on day 0 gives endDate of day 7. Consumes
        // before day 7 that fall after the next date set tomorrow. A consume on day 7 or later, on
        // the same day as the last display, or not after the stored next date sets the long
        // interval.
        val endDate = DateTime(firstDisplay).plusDays(schoolBasketEveryDayFreq)
        if (CalendarUtils.isSameDay(rightNow, DateTime(schoolBasketLastDisplayed)) || !rightNow.isAfter(
                DateTime(nextDateDisplayed)
            ) || !rightNow.isBefore(endDate)
        ) {
            setNextDisplayAWeekLater()
        } else {
            setNextDisplayTomorrow()
        }

        // Once the long interval has been chosen, this flag overrides the daily branch on every
        // later call.
        if (sharedPreferences.getBoolean(SCHOOL_BASKET_DISPLAY_EACH_X_DAYS, false)) {
            setNextDisplayAWeekLater()
        }

        sharedPreferences
            .edit()
            .putLong(SCHOOL_BASKET_LAST_DISPLAYED_KEY, System.currentTimeMillis())
            .commit()
    }

    private fun setNextDisplayTomorrow() {
        // LocalDate.toDate gives local midnight, so the next date is the start of tomorrow, not 24
        // hours from now.
        val nextDate = LocalDate.now().plusDays(1).toDate()

        sharedPreferences
            .edit()
            .putLong(SCHOOL_BASKET_NEXT_DATE_DISPLAYED, nextDate.time)
            .commit()
    }

    private fun setNextDisplayAWeekLater() {
        // Besides setting the date, this stores the flag that keeps all later consumeCounter calls
        // on this interval.
        val nextDate = LocalDate.now().plusDays(schoolBasketFreq).toDate()

        sharedPreferences
            .edit()
            .putLong(SCHOOL_BASKET_NEXT_DATE_DISPLAYED, nextDate.time)
            .commit()

        sharedPreferences
            .edit()
            .putBoolean(SCHOOL_BASKET_DISPLAY_EACH_X_DAYS, true)
            .commit()
    }

    /**
     * Moves straight to the long interval without updating the last display time.
     */
    fun consumeCounterAsBasketValidated() {
        setNextDisplayAWeekLater()
    }
}
