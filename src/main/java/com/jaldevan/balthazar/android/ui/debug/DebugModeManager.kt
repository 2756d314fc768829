/*
 * Stores and reads the app's debug switches in a private preferences file, and unlocks them when
 * the user swipes a hidden gesture sequence on a view. One instance is shared per process through
 * getInstance, which holds the application context and the user session manager. A view is usually
 * armed in two steps: setupAfterTouchDuration waits for a long press, then its callback can call
 * initUnlockableForView, and a matching swipe sequence writes the debug-mode flag. Most getters
 * that change app behaviour check isDebugModeAllowed first. Setters that affect staging colours or
 * night mode also push the new state to AppThemeManager or AppCompatDelegate right away.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.Scroller
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import timber.log.Timber
import java.util.concurrent.TimeUnit

class DebugModeManager(private val context: Context) {

    companion object {

        /**
         * Process-wide singleton, created on the first getInstance call and never reset.
         */
        private var sInstance: DebugModeManager? = null

        const val PREF_DEBUG_MODE_ALLOWED = "PREF_DEBUG_MODE_ALLOWED"
        const val PREF_CHEAT_MODE_ENABLED = "PREF_CHEAT_MODE_ENABLED"
        const val PREF_SCREENSHOT_MODE_ENABLED = "PREF_SCREENSHOT_MODE_ENABLED"
        const val PREF_DARK_MODE_ENABLED = "PREF_DARK_MODE_ENABLED"

        const val PREF_DEBUG_FENTENO_STAGING = "DEBUG_FENTENO_STAGING"
        const val PREF_DEBUG_DEACTIVATE_STAGING_INDICATOR = "DEBUG_DEACTIVATE_STAGING_INDICATOR"
        const val PREF_DEBUG_SYNC_APPS_EVENTS = "PREF_DEBUG_SYNC_APPS_EVENTS"
        const val PREF_DEBUG_COACHING_MULTIPLIER = "PREF_DEBUG_COACHING_MULTIPLIER"

        const val PREF_DEBUG_ADAPTIVE = "PREF_DEBUG_ADAPTIVE"
        const val PREF_DEBUG_READ_ONLY_QUIZ = "PREF_DEBUG_READ_ONLY_QUIZ"

        const val PREF_DEBUG_BASE_URL = "DEBUG_BASE_URL"
        const val PREF_DEBUG_DEACTIVATE_ADS = "DEBUG_DEACTIVATE_ADS"
        const val PREF_DEBUG_MY_FUTURE_LEADS_BUTTONS = "PREF_DEBUG_MY_FUTURE_LEADS_BUTTONS"
        const val PREF_DEBUG_PARCOURSUP_WITHOUT_RGPD = "PREF_DEBUG_PARCOURSUP_WITHOUT_RGPD"

        const val SHARED_PREFERENCES_CACHE_NAME = "DEBUG_PREFS"
        /**
         * Press length in whole seconds that must be exceeded, so a press has to last at least 10
         * seconds (9999 ms truncates to 9).
         */
        private const val MIN_LONG_PRESS_ON_VIEW_FOR_KONAMI_CODE = 9

        /**
         * Eight swipes to unlock debug mode. checkSequence compares recorded swipes against this
         * list, either exactly or as a substring of the whole swipe history.
         */
        private val KONAMI_CODE_SEQUENCE = listOf(COMMAND.UP, COMMAND.UP, COMMAND.DOWN, COMMAND.DOWN, COMMAND.LEFT, COMMAND.RIGHT, COMMAND.LEFT, COMMAND.RIGHT)

        /**
         * Order matters: isAdamStaging reads the first entry, isAdamPreProd index 1 and isAdamProd
         * the last.
         */
        val ADAM_ENV_URLS = arrayOf("https://staging.backend.example/", "https://preprod-staging.backend.example/", "https://v1.backend.example/")

        fun getInstance(context: Context): DebugModeManager {
            if (sInstance == null) {
                // Keeps the application context, so the singleton does not hold on to the Activity
                // or View context it was first called with.
                sInstance = DebugModeManager(context.applicationContext)
                // Set only when the instance is created. Later calls with another context return
                // the same object unchanged.
                sInstance?.userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
            }
            return sInstance!!
        }

        /**
         * Shows a dialog whose message can be selected and scrolled, with a button that copies the
         * full text to the clipboard.
         */
        fun displayScrollingDialog(context: Context, title: String, textToDisplay: String?) {
            AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(textToDisplay)
                    .setCancelable(true)
                    .setPositiveButton(com.jaldevan.jaldevan.R.string.common_alert_closeButton_text) { dialog, _ ->
                        run {
                            dialog?.dismiss()
                        }
                    }
                    .setNeutralButton("Copier") { _, _ ->
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The dialog title becomes the clip label, and textToDisplay is copied as
                        // it is, even when null.
                        val clip = ClipData.newPlainText(title, textToDisplay)
                        clipboard.setPrimaryClip(clip)
                    }
                    .show().findViewById<TextView>(android.R.id.message)?.apply {
                        setTextIsSelectable(true)
                        setScroller(Scroller(context))
                        isVerticalScrollBarEnabled = true
                        movementMethod = ScrollingMovementMethod()
                    }
        }
    }

    /**
     * Swipe directions making up the Konami code.
     */
    enum class COMMAND { UP, DOWN, LEFT, RIGHT }

    /**
     * Loaded lazily by getSharedPreferencesInternal and reused by every getter and setter.
     */
    private var sharedPreferences: SharedPreferences? = null

    private var userSessionManager: UserSessionManager? = null

    /**
     * Swipe history since the last initUnlockableForView call. It only grows, because nothing
     * removes entries.
     */
    private var sequence: MutableList<COMMAND>? = null

    /**
     * In-memory copies of two preference flags. Null means not read yet. Their setters update the
     * copy too, so later reads skip the preferences file.
     */
    private var isCoachingMultiplierEnabled: Boolean? = null
    private var isDebugSendAppsEventsEnabled: Boolean? = null

    /**
     * Replaces any touch listener on the view, including one set by setupAfterTouchDuration, and
     * starts a new empty swipe history. Each swipe is appended and then checked.
     */
    fun initUnlockableForView(view: View, mustMatchExactSequence: Boolean) {
        sequence = ArrayList()

        view.setOnTouchListener(object : OnSwipeTouchListener(view.context) {

            override fun onSwipeRight() {
                Timber.d("RIGHT SWIPE")
                sequence?.add(COMMAND.RIGHT)
                checkSequence(view, mustMatchExactSequence)
            }

            override fun onSwipeLeft() {
                Timber.d("LEFT SWIPE")
                sequence?.add(COMMAND.LEFT)
                checkSequence(view, mustMatchExactSequence)
            }

            override fun onSwipeUp() {
                Timber.d("UP SWIPE")
                sequence?.add(COMMAND.UP)
                checkSequence(view, mustMatchExactSequence)
            }

            override fun onSwipeDown() {
                Timber.d("DOWN SWIPE")
                sequence?.add(COMMAND.DOWN)
                checkSequence(view, mustMatchExactSequence)
            }
        })
    }

    private fun checkSequence(view: View, mustMatchExactSequence: Boolean) {
        // Exact mode needs the whole history to equal the eight-step code. A ninth swipe makes an
        // exact match impossible until initUnlockableForView runs again.
        var match = mustMatchExactSequence && KONAMI_CODE_SEQUENCE == sequence
        if (!mustMatchExactSequence) {
            // Loose mode joins both lists with commas and looks for the code as a substring. For
            // example, DOWN followed by the eight code swipes gives "DOWN,UP,UP,...,RIGHT", which
            // contains the code, so it matches.
            match = TextUtils.join(",", sequence ?: emptyList<COMMAND>()).contains(TextUtils.join(",", KONAMI_CODE_SEQUENCE))
        }
        if (match) {
            Timber.w("Konami code UNLOCKED")

            // The unlock is stored permanently. isDebugModeAllowed reads this flag from then on.
            getSharedPreferencesInternal(context)
                    ?.edit()
                    ?.putBoolean(PREF_DEBUG_MODE_ALLOWED, true)
                    ?.apply()

            Toast.makeText(view.context, "CONGRATS !!", Toast.LENGTH_LONG).show()
            // Flips the view upside down as visible feedback that the code worked.
            view.rotation = 180f
        }
    }

    /**
     * Runs the callback when a press, from ACTION_DOWN to ACTION_UP, lasts longer than
     * MIN_LONG_PRESS_ON_VIEW_FOR_KONAMI_CODE seconds. Like initUnlockableForView, it replaces the
     * view's existing touch listener.
     */
    fun setupAfterTouchDuration(view: View?, onLongTouchedCallBack: () -> Unit) {
        view?.setOnTouchListener(object : View.OnTouchListener {
            // Belongs to this listener, so each view measures its own press.
            var touchStart: Long = 0
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                try {
                    if (event != null && MotionEvent.ACTION_DOWN == event.action) {
                        touchStart = System.currentTimeMillis()
                        // Consuming ACTION_DOWN is needed for the view to receive the matching
                        // ACTION_UP.
                        return true
                    } else if (event != null && MotionEvent.ACTION_UP == event.action) {
                        val touchDuration = System.currentTimeMillis() - touchStart
                        val seconds = TimeUnit.MILLISECONDS.toSeconds(touchDuration)
                        if (seconds > MIN_LONG_PRESS_ON_VIEW_FOR_KONAMI_CODE) {
                            Timber.d("View ready for KONAMI CODE")
                            onLongTouchedCallBack()
                        }
                        return true
                    }
                } catch (ignored: Exception) {
                }
                // Other events, such as ACTION_MOVE, and any exception caught above are not
                // consumed.
                return false
            }
        })
    }

    /**
     * True if full debugging is on, if the debug flag was unlocked with the gesture, or if the
     * logged user is a test member.
     */
    fun isDebugModeAllowed(): Boolean {

        if (isFullDebuggingAllowed()) {
            return true
        }
        // Debug mode unlocked manually or granted to test member accounts
        if (getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_MODE_ALLOWED, false) == true || isMemberTest()) {
            return true
        }
        return false
    }

    fun isFullDebuggingAllowed() = false

    private fun isMemberTest(): Boolean {
        // Reads the logged user's "testMember" field. A missing user, a missing field or a
        // non-Boolean value all count as false.
        val testMember = UserProfileUtils.getValueForField(userSessionManager?.loggedUser, "testMember")
        return testMember as? Boolean ?: false
    }

    /**
     * Reads the preference once and then serves the cached value. Writing this key through another
     * path would not update the cache.
     */
    fun isDebugCoachingOptionsMultiplierEnabled(): Boolean {
        if (isCoachingMultiplierEnabled == null) {
            isCoachingMultiplierEnabled = getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_COACHING_MULTIPLIER, false)
                    ?: false
        }
        return isCoachingMultiplierEnabled ?: false
    }

    fun setDebugCoachingOptionsMultiplierEnabled(enabled: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_COACHING_MULTIPLIER, enabled)?.apply()
        isCoachingMultiplierEnabled = enabled
    }

    fun isDebugSendAppsEventEnabled(): Boolean {
        if (isDebugSendAppsEventsEnabled == null) {
            isDebugSendAppsEventsEnabled = getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_SYNC_APPS_EVENTS, false)
                    ?: false
        }
        return isDebugSendAppsEventsEnabled ?: false
    }

    /**
     * Besides saving the flag, tells AppEventsService straight away whether to sync events
     * immediately.
     */
    fun setDebugSendAppsEventEnabled(enabled: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_SYNC_APPS_EVENTS, enabled)?.apply()
        isDebugSendAppsEventsEnabled = enabled

        val appEventsService = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        appEventsService.setDebugModeSyncImmediately(isDebugSendAppsEventsEnabled == true)
    }

    /**
     * Returns false unless isFullDebuggingAllowed is true. If the key has never been written, the
     * default comes from the adaptive service's member unlock state, and false if that service is
     * not available.
     */
    fun isDebugAdaptiveEnabled(): Boolean {
        if (!isFullDebuggingAllowed()) {
            return false
        }

        getSharedPreferencesInternal(context)?.let {
            val adaptiveService = ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?
            return it.getBoolean(PREF_DEBUG_ADAPTIVE, adaptiveService?.isAdaptiveUnlockedForMember() == true)
        }
        return false
    }

    fun setDebugAdaptiveEnabled(enabled: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_ADAPTIVE, enabled)?.apply()
    }

    /**
     * Returns the stored override URL if there is one, otherwise the URL from resources.
     */
    fun getAdamEnvironmentUrl(): String {
        val defaultEnv = context.getString(R.string.adam_base_url)
        getSharedPreferencesInternal(context)?.let {
            return it.getString(PREF_DEBUG_BASE_URL, defaultEnv) ?: defaultEnv
        }
        return defaultEnv
    }

    fun setAdamEnvinronmentUrl(forcedEnvUrl: String) {
        getSharedPreferencesInternal(context)?.edit()?.putString(PREF_DEBUG_BASE_URL, forcedEnvUrl)?.apply()
        // Runs after the write because SharedPreferences.apply updates the in-memory values at
        // once. So displayStagingColors and displayPreprodColors already see the new URL when the
        // colours are reset.
        AppThemeManager.resetDefaultColors(displayStagingColors(), displayPreprodColors())
    }

    /**
     * A URL that matches none of the three entries makes all three checks false.
     * displayStagingIndicator then treats it as non-production.
     */
    fun isAdamProd(): Boolean {
        return ADAM_ENV_URLS.last() == getAdamEnvironmentUrl()
    }

    fun isAdamPreProd(): Boolean {
        return ADAM_ENV_URLS[1] == getAdamEnvironmentUrl()
    }

    fun isAdamStaging(): Boolean {
        return ADAM_ENV_URLS.first() == getAdamEnvironmentUrl()
    }

    fun displayStagingColors(): Boolean {
        // Staging colours also need a staging URL and a flavor that is not the Puissance Alpha
        // app. Pre-prod colours only need a pre-prod URL.
        return displayStagingIndicator() && isAdamStaging() && !FlavorUtils.isAppPuissanceAlpha()
    }

    fun displayPreprodColors(): Boolean {
        return displayStagingIndicator() && isAdamPreProd()
    }

    fun displayStagingIndicator(): Boolean {
        // For example, with debug mode unlocked, the staging URL selected and the indicator not
        // disabled, this returns true. Switching to the last URL in ADAM_ENV_URLS makes it false.
        return isDebugModeAllowed() && !isAdamProd() && !isDisabledStagingIndicator()
    }

    fun setDisabledStagingIndicator(deativate: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_DEACTIVATE_STAGING_INDICATOR, deativate)?.apply()
        // The colours are reset with the same ordering reason as in setAdamEnvinronmentUrl.
        AppThemeManager.resetDefaultColors(displayStagingColors(), displayPreprodColors())
    }

    fun isDisabledStagingIndicator(): Boolean {
        return getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_DEACTIVATE_STAGING_INDICATOR, false)
                ?: false

    }

    /**
     * The staging key is used only when debug mode is allowed and the staging override is set.
     * Otherwise the key comes from resources, even if the flag is still stored.
     */
    fun getFentenoKey(): String {
        if (isDebugModeAllowed()) {
            getSharedPreferencesInternal(context)?.let {
                if (it.getBoolean(PREF_DEBUG_FENTENO_STAGING, false)) {
                    return "FENTENO_STAGING_API_KEY_PLACEHOLDER"
                }
            }
        }
        return context.getString(R.string.fenteno_api_key)
    }

    fun overrideFentenoEnvironnement(forStaging: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_FENTENO_STAGING, forStaging)?.apply()
    }

    fun setAdsDisabled(deativate: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_DEACTIVATE_ADS, deativate)?.apply()
    }

    /**
     * Like the two Sponsorinfo and Parcoursup getters below, this stored flag only counts while
     * isDebugModeAllowed is true.
     */
    fun isAdsDisabled(): Boolean {
        if (isDebugModeAllowed()) {
            getSharedPreferencesInternal(context)?.let {
                if (it.getBoolean(PREF_DEBUG_DEACTIVATE_ADS, false)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The screenshot, cheat, dark-mode and read-only quiz flags are returned as stored, with no
     * debug-mode check.
     */
    fun isScreenshotModeEnabled(): Boolean {
        return getSharedPreferencesInternal(context)?.getBoolean(PREF_SCREENSHOT_MODE_ENABLED, false)
                ?: false
    }

    fun setScreenshotModeEnabled(enable: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_SCREENSHOT_MODE_ENABLED, enable)?.apply()
    }

    fun isCheatModeEnabled(): Boolean {
        return getSharedPreferencesInternal(context)?.getBoolean(PREF_CHEAT_MODE_ENABLED, false) ?: false
    }

    fun setCheatModeEnabled(enable: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_CHEAT_MODE_ENABLED, enable)?.apply()
    }

    fun isDarkModeEnabled(): Boolean {
        return getSharedPreferencesInternal(context)?.getBoolean(PREF_DARK_MODE_ENABLED, false) ?: false
    }

    fun setDarkModeEnabled(enable: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DARK_MODE_ENABLED, enable)?.apply()
        // Switches AppCompat night mode for the whole app at once, in addition to saving the flag.
        AppCompatDelegate.setDefaultNightMode(if (enable) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }

    fun isQuizReadOnlyModeEnabled(): Boolean {
        return getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_READ_ONLY_QUIZ, false) ?: false
    }

    fun setIsQuizReadOnlyModeEnabled(enable: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_READ_ONLY_QUIZ, enable)?.apply()
    }

    fun setSponsorinfoForceLeadButtonsDisplayed(force: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_MY_FUTURE_LEADS_BUTTONS, force)?.apply()
    }

    fun isSponsorinfoForceLeadButtonsDisplayed(): Boolean {
        if (isDebugModeAllowed()) {
            getSharedPreferencesInternal(context)?.let {
                if (it.getBoolean(PREF_DEBUG_MY_FUTURE_LEADS_BUTTONS, false)) {
                    return true
                }
            }
        }
        return false
    }

    fun setParcoursupAccessWithoutRGPD(force: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_PARCOURSUP_WITHOUT_RGPD, force)?.apply()
    }

    fun isParcoursupAccessWithoutRGPDAllowed(): Boolean {
        if (isDebugModeAllowed()) {
            getSharedPreferencesInternal(context)?.let {
                if (it.getBoolean(PREF_DEBUG_PARCOURSUP_WITHOUT_RGPD, false)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Opens the private file on first use and caches it. Every caller passes this instance's
     * application context.
     */
    private fun getSharedPreferencesInternal(context: Context): SharedPreferences? {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_CACHE_NAME, Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }
}
