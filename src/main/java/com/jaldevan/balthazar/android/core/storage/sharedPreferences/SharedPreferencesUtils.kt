/*
 * Keeps one private-mode SharedPreferences file behind a process-wide singleton and offers a typed
 * getter and setter for each key held in the companion constants. Every accessor goes through
 * sharedPreferencesInternal, which opens the file on first use and reuses it afterwards. Reads
 * fall back to fixed defaults (false, 0, -1 or null) when a key was never written, and most writes
 * go through edit() followed by the asynchronous apply(). Counters are read-then-write pairs.
 * setAdamAppId can post a MainLibraryBookChangedEvent on EventBus, and the block of Kotlin
 * properties near the end forwards to the explicit getter and setter methods under separate JVM
 * names.
 */
package com.jaldevan.balthazar.android.core.storage.sharedPreferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.library.events.MainLibraryBookChangedEvent
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The constructor is private, so instances come only from getInstance, which passes in the
 * application context rather than the caller's context.
 */
class SharedPreferencesUtils private constructor(private val context: Context) {

    /**
     * Cached handle to the preferences file; it stays null until sharedPreferencesInternal is
     * first read.
     */
    private var sharedPreferences: SharedPreferences? = null

    /**
     * Public access to the same lazily opened handle that every accessor in this class uses.
     */
    @SuppressLint("ApplySharedPref")
    fun getSharedPreferences(): SharedPreferences {
        return sharedPreferencesInternal
    }

    /**
     * On first read this opens SHARED_PREFERENCES_CACHE_NAME in MODE_PRIVATE and stores it in
     * sharedPreferences. Later reads return the cached object, so the non-null assertion holds
     * once the if block has run.
     */
    private val sharedPreferencesInternal: SharedPreferences
        @SuppressLint("ApplySharedPref")
        get() {
            if (sharedPreferences == null) {
                sharedPreferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_CACHE_NAME,
                    Context.MODE_PRIVATE
                )
            }

            return sharedPreferences!!
        }


    /**
     * Returns false until setRGPDDialogDisplayed(true) has been stored.
     */
    @SuppressLint("ApplySharedPref")
    fun getRGPDDialogDisplayed(): Boolean {
        return sharedPreferencesInternal.getBoolean(
            RGPD_DIALOG_ALREADY_DISPLAYED,
            SHARED_PREFERENCES_DEFAULT_VALUE_BOOLEAN
        )
    }

    @SuppressLint("ApplySharedPref")
    fun setRGPDDialogDisplayed(value: Boolean) {
        // Inside the scope function, this is the Editor, so this.apply() resolves to the Editor
        // member that saves asynchronously, not to Kotlin's apply scope function.
        sharedPreferencesInternal.edit()
            .apply {
                putBoolean(RGPD_DIALOG_ALREADY_DISPLAYED, value)
                this.apply()
            }
    }

    @SuppressLint("ApplySharedPref")
    fun isMixedFormSubmitted(): Boolean {
        return sharedPreferencesInternal.getBoolean(
            MIXED_FORM_SUBMITTED,
            SHARED_PREFERENCES_DEFAULT_VALUE_BOOLEAN
        )
    }

    @SuppressLint("ApplySharedPref")
    fun setMixedFormSubmitted(value: Boolean) {
        sharedPreferencesInternal.edit()
            .apply {
                putBoolean(MIXED_FORM_SUBMITTED, value)
                this.apply()
            }
    }

    /**
     * Null when nothing was ever stored under MIXED_FORM_SUBMITTED_EMAIL.
     */
    fun getMixedFormEmailSubmitted(): String? {
        return sharedPreferencesInternal
            .getString(MIXED_FORM_SUBMITTED_EMAIL, null)
    }

    /**
     * Stores the given string under the email key. With Android's Editor, putString with null acts
     * like remove, so passing null makes the getter return null again.
     */
    fun setMixedFormEmailSubmitted(apiKey: String?) {
        sharedPreferencesInternal.edit()
            .putString(MIXED_FORM_SUBMITTED_EMAIL, apiKey)
            .apply()
    }

    /**
     * Defaults to false when the key is absent.
     */
    fun isVideoIntroDisplayed(): Boolean {
        return sharedPreferencesInternal.getBoolean(
            INTRO_VIDEO_DISPLAYED,
            SHARED_PREFERENCES_DEFAULT_VALUE_BOOLEAN
        )
    }

    @SuppressLint("ApplySharedPref")
    fun setVideoIntroDisplayed(value: Boolean) {
        sharedPreferencesInternal.edit()
            .apply {
                putBoolean(INTRO_VIDEO_DISPLAYED, value)
                this.apply()
            }
    }

    /**
     * Defaults to false until setParentVideoAutoPlayedOnce(true) is stored.
     */
    @SuppressLint("ApplySharedPref")
    fun isParentVideoAutoPlayedOnce(): Boolean {
        return sharedPreferencesInternal.getBoolean(
            INTRO_PARENT_VIDEO_AUTOPLAYED,
            SHARED_PREFERENCES_DEFAULT_VALUE_BOOLEAN
        )
    }

    @SuppressLint("ApplySharedPref")
    fun setParentVideoAutoPlayedOnce(value: Boolean) {
        sharedPreferencesInternal.edit()
            .apply {
                putBoolean(INTRO_PARENT_VIDEO_AUTOPLAYED, value)
                this.apply()
            }
    }

    @SuppressLint("ApplySharedPref")
    fun isInstructionsPopupDisplayed(): Boolean {
        return sharedPreferencesInternal.getBoolean(
            INSTRUCTIONS_POPUP_DISPLAYED,
            SHARED_PREFERENCES_DEFAULT_VALUE_BOOLEAN
        )
    }

    @SuppressLint("ApplySharedPref")
    fun setInstructionsPopupDisplayed(value: Boolean) {
        sharedPreferencesInternal.edit()
            .apply {
                putBoolean(INSTRUCTIONS_POPUP_DISPLAYED, value)
                this.apply()
            }
    }

    /**
     * Returns null when no app id has been saved yet.
     */
    @SuppressLint("ApplySharedPref")
    fun getAdamAppId(): String? {
        return sharedPreferencesInternal
            .getString(APP_ID_ADAM_SHARED_PREFS_KEY, null)
    }

    /**
     * The id is always written, but the event is posted only if three things hold: an old id
     * existed, the new id differs from it ignoring case, and the new id does not equal the stored
     * multi app id. Example: old "A1", multi "M1", new "B2" posts an event carrying "A1". New "m1"
     * only logs the revert. A first save, where the old id is null, posts nothing. The event is
     * posted before the new value is put into the file.
     */
    fun setAdamAppId(appId: String?) {
        //Check if AppId changed
        val oldAppId: String? = getAdamAppId()
        if (!appId.equals(oldAppId, ignoreCase = true)) {
            if (oldAppId != null) {
                if (!appId.equals(getMultiAppId(), ignoreCase = true)) {
                    Timber.i("Main AdAM AppId was changed ")
                    EventBus.getDefault().post(MainLibraryBookChangedEvent(oldAppId))
                } else {
                    Timber.i("App id reverted to multi app id")
                }
            }
        }

        sharedPreferencesInternal.edit()
            .putString(APP_ID_ADAM_SHARED_PREFS_KEY, appId).apply()
    }

    /**
     * Null when no multi app id has been saved.
     */
    @SuppressLint("ApplySharedPref")
    fun getMultiAppId(): String? {
        return sharedPreferencesInternal
            .getString(PARENT_APP_ID_ADAM_SHARED_PREFS_KEY, null)
    }

    fun setMultiAppId(appId: String?) {
        sharedPreferencesInternal.edit()
            .putString(PARENT_APP_ID_ADAM_SHARED_PREFS_KEY, appId).apply()
    }

    /**
     * Null when no key has been saved. The adamApiKey property forwards here.
     */
    @SuppressLint("ApplySharedPref")
    fun getAdamApiKey(): String? {
        return sharedPreferencesInternal.getString(APP_ID_ADAM_API_KEY, null)
    }

    fun setAdamApiKey(apiKey: String?) {
        sharedPreferencesInternal.edit()
            .putString(APP_ID_ADAM_API_KEY, apiKey).apply()
    }

    /**
     * Null when no parent key has been saved.
     */
    @SuppressLint("ApplySharedPref")
    fun getParentAdamApiKey(): String? {
        return sharedPreferencesInternal.getString(PARENT_ADAM_API_KEY, null)
    }

    fun setParentAdamApiKey(apiKey: String?) {
        sharedPreferencesInternal.edit()
            .putString(PARENT_ADAM_API_KEY, apiKey).apply()
    }

    /**
     * Reads the stored count, adds one, writes it back and returns the new value. With no key
     * stored, the count reads 0 and the method returns 1.
     */
    fun increaseAppOpened(): Int {
        val count = getAppOpenedCount() + 1
        sharedPreferencesInternal.edit().putInt(COUNT_APP_OPENED, count).apply()
        return count
    }

    fun getAppOpenedCount(): Int {
        return sharedPreferencesInternal.getInt(COUNT_APP_OPENED, 0)
    }

    /**
     * Sets the counter back to 0 rather than removing it, so the next increaseAppOpened returns 1.
     */
    fun resetAppOpenedCountForNextTime() {
        sharedPreferencesInternal.edit().putInt(COUNT_APP_OPENED, 0).apply()
    }

    /**
     * Same read-then-write step as increaseAppOpened, but the new count is not returned; read it
     * with getHomeDisplayedCount.
     */
    fun increaseHomeDisplayedCount() {
        sharedPreferencesInternal.edit()
            .putInt(COUNT_HOME_DISPLAYED, getHomeDisplayedCount() + 1).apply()
    }

    fun getHomeDisplayedCount(): Int {
        return sharedPreferencesInternal.getInt(COUNT_HOME_DISPLAYED, 0)
    }

    /**
     * Reads -1 when the key was never written. This class only reads the key and never writes it.
     */
    fun getSponsorsInWishedDomainsCount(): Int {
        return sharedPreferencesInternal.getInt(CACHED_SPONSORINFOS_WISHED_DOMAINS_COUNT, -1)
    }

    /**
     * A null configuration is ignored. The main app id is set only when none is stored yet, so
     * that setAdamAppId call sees a null old id and posts no event. The multi app id is then
     * overwritten on every call.
     */
    @SuppressLint("ApplySharedPref")
    fun saveAppIdFromAppConfigurations(conf: AppConfigurations?) {
        if (conf != null) {
            if (getAdamAppId() == null) {
                setAdamAppId(conf.appId)
            }
            setMultiAppId(conf.appId)
        }
    }

    /**
     * An absent key reads as -1 and is left untouched. Only a stored value of 0 or more moves
     * forward, for example 0 becomes 1 and 5 becomes 6.
     */
    @SuppressLint("ApplySharedPref")
    fun increaseAppOpenedSinceFirstQuizFinished() {
        // Increase count since quiz finished if >= 0
        val quizFinishedCount = getAppOpenedSinceFirstQuizFinishedCount()
        if (quizFinishedCount >= 0) {
            sharedPreferencesInternal.edit().putInt(
                COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED,
                quizFinishedCount + 1
            ).apply()
        }
    }

    /**
     * Reads -1 when the key was never written, which the increment above treats as not counting.
     */
    fun getAppOpenedSinceFirstQuizFinishedCount(): Int {
        return sharedPreferencesInternal
            .getInt(COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED, -1)
    }

    /**
     * Null when no email was stored.
     */
    fun getLastUserEmailUsed(): String? {
        return sharedPreferencesInternal.getString(LAST_USER_EMAIL_USED, null)
    }

    @SuppressLint("ApplySharedPref")
    fun setLastUserEmailUsed(email: String?) {
        sharedPreferencesInternal.edit()
            .putString(LAST_USER_EMAIL_USED, email).apply()
    }

    /**
     * Returns whatever path string was last stored, or null.
     */
    fun getLastOralVideoSaved(): String? {
        return sharedPreferencesInternal
            .getString(LAST_ORAL_VIDEO_SAVED, null)
    }

    @SuppressLint("ApplySharedPref")
    fun setLastOralVideoSaved(videoAbsolutePath: String?) {
        sharedPreferencesInternal.edit()
            .putString(LAST_ORAL_VIDEO_SAVED, videoAbsolutePath)
            .apply()
    }

    /**
     * With no current book stored, this falls back to the deprecated userFreeAdamAppId value,
     * which is read again on each call. So it can still return null when both keys are absent.
     */
    fun getCurrentLibraryBookDisplayed(): String? {
        return sharedPreferencesInternal.getString(
            CURRENT_LIBRARY_BOOK_DISPLAYED,
            userFreeAdamAppId
        )
    }

    @SuppressLint("ApplySharedPref")
    fun setCurrentLibraryBookDisplayed(libraryBookId: String?) {
        sharedPreferencesInternal.edit()
            .putString(CURRENT_LIBRARY_BOOK_DISPLAYED, libraryBookId).apply()
    }

    /**
     * Null when no member id was stored.
     */
    fun getCurrentLibraryBookMemberIdDisplayed(): String? {
        return sharedPreferencesInternal
            .getString(CURRENT_LIBRARY_BOOK_MEMBER_ID_DISPLAYED, null)
    }

    fun setCurrentLibraryBookMemberIdDisplayed(memberId: String?) {
        sharedPreferencesInternal.edit()
            .putString(CURRENT_LIBRARY_BOOK_MEMBER_ID_DISPLAYED, memberId)
            .apply()
    }

    /**
     * Defaults to 0 and is recomputed from the file on every access.
     */
    val tabNomadPlusVisitedCountAsNotSubscribed: Int
        get() = sharedPreferencesInternal.getInt(TAB_NOMAD_PLUS_VISITED_COUNT, 0)

    /**
     * Returns the count after the increment: an absent key reads 0, so the first call returns 1.
     */
    @SuppressLint("ApplySharedPref")
    fun increaseTabNomadPlusVisitedAsNotSubcribedCount(): Int {
        val countNomadPlus = this.tabNomadPlusVisitedCountAsNotSubscribed + 1
        sharedPreferencesInternal.edit().putInt(
            TAB_NOMAD_PLUS_VISITED_COUNT,
            countNomadPlus
        ).apply()
        return countNomadPlus
    }

    /**
     * Defaults to SHARED_PREFERENCES_DEFAULT_VALUE_INT, which is 0.
     */
    fun getTabRevisionsVisitedCount(): Int {
        return sharedPreferencesInternal
            .getInt(
                TAB_REVISIONS_VISITED_COUNT,
                SHARED_PREFERENCES_DEFAULT_VALUE_INT
            )
    }

    /**
     * Increments and returns the new count; the first call on an empty file returns 1.
     */
    fun increaseTabRevisionsVisited(): Int {
        val visitCount = getTabRevisionsVisitedCount() + 1
        sharedPreferencesInternal.edit().putInt(TAB_REVISIONS_VISITED_COUNT, visitCount)
            .apply()
        return visitCount
    }

    fun getTabMyFutureVisitedCount(): Int {
        return sharedPreferencesInternal
            .getInt(
                TAB_MYFUTURE_VISITED_COUNT,
                SHARED_PREFERENCES_DEFAULT_VALUE_INT
            )
    }

    /**
     * Same increment-and-return pattern as increaseTabRevisionsVisited, using its own key.
     */
    fun increaseTabMyFutureVisited(): Int {
        val visitCount = getTabMyFutureVisitedCount() + 1
        sharedPreferencesInternal.edit().putInt(TAB_MYFUTURE_VISITED_COUNT, visitCount)
            .apply()
        return visitCount
    }

    fun getTabForYouVisitedCount(): Int {
        return sharedPreferencesInternal
            .getInt(
                TAB_FORYOU_VISITED_COUNT,
                SHARED_PREFERENCES_DEFAULT_VALUE_INT
            )
    }

    /**
     * Same increment-and-return pattern, stored under TAB_FORYOU_VISITED_COUNT.
     */
    fun increaseTabForYouVisited(): Int {
        val visitCount = getTabForYouVisitedCount() + 1
        sharedPreferencesInternal.edit().putInt(TAB_FORYOU_VISITED_COUNT, visitCount)
            .apply()
        return visitCount
    }

    /**
     * This value is still read as the fallback in getCurrentLibraryBookDisplayed, so clearing it
     * changes what that getter returns when no current book is stored.
     */
    @Deprecated("")
    var userFreeAdamAppId: String?
        get() = sharedPreferencesInternal
            .getString(USER_ASSOCIATED_APP_ID_ADAM_SHARED_PREFS_KEY, null)
        set(value) = sharedPreferencesInternal.edit().putString(USER_ASSOCIATED_APP_ID_ADAM_SHARED_PREFS_KEY, value).apply()

    /**
     * Stores the string exactly as given; no parsing happens here, and getAppsflyerInstallData
     * returns the same text.
     */
    fun saveAppsFlyerInstallData(conversionDataJson: String?) {
        sharedPreferencesInternal.edit()
            .putString(APPSFLYER_INSTALL_DATA, conversionDataJson).apply()
    }

    fun getAppsflyerInstallData(): String? {
        return sharedPreferencesInternal.getString(APPSFLYER_INSTALL_DATA, null)
    }

    /**
     * Only ever writes true; this class has no getter or reset for the key.
     */
    fun setNewFavoritesVisited() {
        sharedPreferencesInternal.edit().putBoolean(NEW_FAVORITES_VISITED, true).apply()
    }

    /**
     * False unless setForceWelcomeAsParent(true) was stored.
     */
    val forceWelcomeAsParent: Boolean
        get() = sharedPreferencesInternal
            .getBoolean(FORCE_WELCOME_PARENT, SHARED_PREFERENCES_DEFAULT_VALUE_BOOLEAN)

    fun setForceWelcomeAsParent(value: Boolean) {
        sharedPreferencesInternal?.edit()?.putBoolean(FORCE_WELCOME_PARENT, value)
            ?.apply()
    }

    /**
     * The key is the prefix constant with memberId appended, so each member has its own flag.
     * Member "42" reads the key ending in "AfterSubscribe_42", and a null memberId is rendered as
     * the text null by the string template.
     */
    @SuppressLint("ApplySharedPref")
    fun isTabParentRevisionsPlacementAfterSubscribeDisplayed(memberId: String?): Boolean {
        return sharedPreferencesInternal.getBoolean(
            "$TAB_PARENT_REVISIONS_PLACEMENT_AFTER_SUBSCRIBE$memberId",
            SHARED_PREFERENCES_DEFAULT_VALUE_BOOLEAN
        )
    }

    /**
     * Builds the same per-member key as the getter and stores true with commit(), which writes
     * synchronously; its Boolean result is not used.
     */
    @SuppressLint("ApplySharedPref")
    fun setTabParentRevisionsPlacementAfterSubscribeDisplayed(memberId: String?) {
        sharedPreferencesInternal?.edit()
            ?.putBoolean("$TAB_PARENT_REVISIONS_PLACEMENT_AFTER_SUBSCRIBE$memberId", true)
            ?.commit()
    }

    /**
     * No reader for this key is in this class.
     */
    fun setHasMyFuture(hasMyFuture: Boolean) {
        sharedPreferencesInternal.edit().putBoolean(HAS_MY_FUTURE, hasMyFuture).apply()
    }

    /**
     * Removes the key instead of storing false, so a reader that uses a default gets that default
     * back.
     */
    fun resetHasMyFuture() {
        sharedPreferencesInternal.edit().remove(HAS_MY_FUTURE).apply()
    }

    // v5 library-book zip state (the older LibraryBookManager and content store read it)
    var lastLibraryBooksZipUpdatedAt: java.util.Date?
        get() = com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter.parseISOString(
            sharedPreferencesInternal.getString(LAST_LIBRARY_BOOKS_ZIP_UPDATED_AT, null))
        set(value) = sharedPreferencesInternal.edit().putString(LAST_LIBRARY_BOOKS_ZIP_UPDATED_AT,
            value?.let { com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter.formatDate(it) }).apply()
    /**
     * Stored as an ISO 8601 string via ISO8601DateFormatter. Setting null passes null to
     * putString, which removes the key.
     */
    var freeLastLibraryBooksZipUpdatedAt: java.util.Date?
        get() = com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter.parseISOString(
            sharedPreferencesInternal.getString(LAST_FREE_LIBRARY_BOOKS_ZIP_UPDATED_AT, null))
        set(value) = sharedPreferencesInternal.edit().putString(LAST_FREE_LIBRARY_BOOKS_ZIP_UPDATED_AT,
            value?.let { com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter.formatDate(it) }).apply()
    /**
     * Ids are kept as one string joined with ";" and split on read. Saving ["a","b"] stores "a;b"
     * and reads back ["a","b"]. An absent key gives an empty list.
     */
    val freeLibraryBooksIdsInFreeZip: List<String>
        get() = sharedPreferencesInternal.getString(LIBRARY_BOOKS_IDS_IN_FREE_ZIP, null)?.split(";") ?: emptyList()
    /**
     * Same encoding as the free list, under the premium key.
     */
    val libraryBooksIdsInPremiumZip: List<String>
        get() = sharedPreferencesInternal.getString(LIBRARY_BOOKS_IDS_IN_PREMIUM_ZIP, null)?.split(";") ?: emptyList()

    fun saveLibraryBooksIdsInPremiumZip(ids: List<String>) =
        sharedPreferencesInternal.edit().putString(LIBRARY_BOOKS_IDS_IN_PREMIUM_ZIP, ids.joinToString(";")).apply()
    fun saveLibraryBooksIdsInFreeZip(ids: List<String>) =
        sharedPreferencesInternal.edit().putString(LIBRARY_BOOKS_IDS_IN_FREE_ZIP, ids.joinToString(";")).apply()
    /**
     * Stores the raw children count that hasLibraryRootBoxChildren interprets.
     */
    fun setHasLibraryRootBoxChildren(count: Int) =
        sharedPreferencesInternal.edit().putInt(LIBRARY_ROOTBOX_CHILDREN_EXIST, count).apply()

    /** Null when the root box's children count was never stored. */
    fun hasLibraryRootBoxChildren(): Boolean? {
        // -1 is the sentinel for a key that was never stored. Any stored count above 0 gives true
        // and exactly 0 gives false. A count of 3 gives true, and a stored negative value also
        // gives null.
        val count = sharedPreferencesInternal.getInt(LIBRARY_ROOTBOX_CHILDREN_EXIST, -1)
        return if (count > 0) true else if (count == 0) false else null
    }

    var adamApiKey: String?
        @JvmName("adamApiKeyProperty") get() = getAdamApiKey()
        @JvmName("adamApiKeyProperty") set(value) = setAdamApiKey(value)

    // Property access from Kotlin to the accessors above
    var adamAppId: String?
        @JvmName("adamAppIdProperty") get() = getAdamAppId()
        /**
         * Assigning adamAppId runs setAdamAppId, so it follows the same event rules as calling
         * that method directly.
         */
        @JvmName("adamAppIdProperty") set(value) = setAdamAppId(value)
    var multiAppId: String?
        @JvmName("multiAppIdProperty") get() = getMultiAppId()
        /**
         * Forwards to setMultiAppId, which writes with no event.
         */
        @JvmName("multiAppIdProperty") set(value) = setMultiAppId(value)
    /**
     * Reading this property gets the same fallback to userFreeAdamAppId as the method it wraps.
     */
    var currentLibraryBookDisplayed: String?
        @JvmName("currentLibraryBookDisplayedProperty") get() = getCurrentLibraryBookDisplayed()
        @JvmName("currentLibraryBookDisplayedProperty") set(value) = setCurrentLibraryBookDisplayed(value)
    /**
     * Forwards to getLastOralVideoSaved and setLastOralVideoSaved under separate JVM names.
     */
    var lastOralVideoSaved: String?
        @JvmName("lastOralVideoSavedProperty") get() = getLastOralVideoSaved()
        @JvmName("lastOralVideoSavedProperty") set(value) = setLastOralVideoSaved(value)
    /**
     * Read-only: writes go through setMixedFormEmailSubmitted.
     */
    val mixedFormEmailSubmitted: String?
        @JvmName("mixedFormEmailSubmittedProperty") get() = getMixedFormEmailSubmitted()

    /**
     * Holds the singleton, static entry points and every preference key. Stored values are found
     * by these exact strings, so changing a key string makes older data unreadable through this
     * class.
     */
    companion object {

        /**
         * Singleton
         */
        @Volatile
        private var instance: SharedPreferencesUtils? = null

        // Double-checked locking: the @Volatile field is checked outside the lock for speed and
        // again inside it, so only one instance is created even when threads race. Only the first
        // caller's application context is kept; later context arguments are ignored.
        @JvmStatic
        fun getInstance(context: Context): SharedPreferencesUtils {
            if (instance == null) {
                synchronized(SharedPreferencesUtils::class.java) {
                    if (instance == null) {
                        instance = SharedPreferencesUtils(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        // Static shortcut that creates the singleton if needed and returns its lazily opened
        // preferences handle.
        @JvmStatic
        fun getSharedPreferences(context: Context): SharedPreferences {
            return getInstance(context).sharedPreferencesInternal
        }

        /**
         * Shared preferences file name
         */
        const val SHARED_PREFERENCES_CACHE_NAME =
            "com.jaldevan.balthazar.android.core.sharedPrefs"

        //Shared preference values
        const val APP_ID_ADAM_SHARED_PREFS_KEY =
            "com.jaldevan.balthazar.android.core.sharedPrefs.appIdAdam"
        // Read by getMultiAppId and compared in setAdamAppId to tell an app-id change from a
        // revert.
        const val PARENT_APP_ID_ADAM_SHARED_PREFS_KEY =
            "com.jaldevan.balthazar.android.core.sharedPrefs.parentAppId"
        private const val LAST_LIBRARY_BOOKS_ZIP_UPDATED_AT = "com.jaldevan.balthazar.android.core.sharedPrefs.lastForcedSyncLibraryBooksUpdatedAt"
        private const val LAST_FREE_LIBRARY_BOOKS_ZIP_UPDATED_AT = "com.jaldevan.balthazar.android.core.sharedPrefs.lastFreeForcedSyncLibraryBooksUpdatedAt"
        private const val LIBRARY_BOOKS_IDS_IN_FREE_ZIP = "com.jaldevan.balthazar.android.core.sharedPrefs.libraryBooksIdsInFreeZip"
        private const val LIBRARY_BOOKS_IDS_IN_PREMIUM_ZIP = "com.jaldevan.balthazar.android.core.sharedPrefs.libraryBooksIdsInPremiumZip"
        private const val CACHED_SPONSORINFOS_WISHED_DOMAINS_COUNT = "com.jaldevan.balthazar.android.core.sharedPrefs.sponsorsWishedDomainCount"
        private const val LIBRARY_ROOTBOX_CHILDREN_EXIST = "com.jaldevan.balthazar.android.core.sharedPrefs.hasLibraryBoxRootChildren"
        // Key behind the deprecated userFreeAdamAppId, which is also the fallback for the current
        // library book.
        const val USER_ASSOCIATED_APP_ID_ADAM_SHARED_PREFS_KEY =
            "com.jaldevan.balthazar.android.core.sharedPrefs.appIdAdamFree"

        // Default returned by the tab visit counters when their keys are absent.
        private const val SHARED_PREFERENCES_DEFAULT_VALUE_INT = 0
        // Default for every boolean flag read in this class.
        private const val SHARED_PREFERENCES_DEFAULT_VALUE_BOOLEAN = false

        const val RGPD_DIALOG_ALREADY_DISPLAYED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.rgpdDialogAlreadyDisplayed"
        const val APP_ID_ADAM_API_KEY =
            "com.jaldevan.balthazar.android.core.sharedPrefs.apiKeyAdam"
        const val PARENT_ADAM_API_KEY =
            "com.jaldevan.balthazar.android.core.sharedPrefs.parentApiKeyAdam"
        const val INTRO_VIDEO_DISPLAYED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.videoIntroDisplayed"
        const val INTRO_PARENT_VIDEO_AUTOPLAYED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.videoFamilyParentAlreadyPlayed"
        const val INSTRUCTIONS_POPUP_DISPLAYED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.instructionsPopupDisplayed"
        const val CURRENT_LIBRARY_BOOK_DISPLAYED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.currentLibraryBookDisplayed"
        const val CURRENT_LIBRARY_BOOK_MEMBER_ID_DISPLAYED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.currentLibraryBookMemberIdDisplayed"
        const val COUNT_HOME_DISPLAYED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.countHomeDisplayed"
        const val TAB_NOMAD_PLUS_VISITED_COUNT =
            "com.jaldevan.balthazar.android.core.sharedPrefs.tabNomadPlusVisitedCount"
        const val TAB_REVISIONS_VISITED_COUNT =
            "com.jaldevan.balthazar.android.core.sharedPrefs.tabRevisionsVisitedCount"
        const val TAB_MYFUTURE_VISITED_COUNT =
            "com.jaldevan.balthazar.android.core.sharedPrefs.tabMyFutureVisitedCount"
        const val TAB_FORYOU_VISITED_COUNT =
            "com.jaldevan.balthazar.android.core.sharedPrefs.tabForYouVisitedCount"
        // These two counter keys use a shorter prefix than the other keys; they must stay exactly
        // as written to keep reading the stored counts.
        private const val COUNT_APP_OPENED = "com.jaldevan.sharedPrefs.appOpenedCount"
        private const val COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED =
            "com.jaldevan.sharedPrefs.appOpenedCountSinceFirstQuizFinished"
        const val APPSFLYER_INSTALL_DATA =
            "com.jaldevan.balthazar.android.core.sharedPrefs.appsFlyerData"
        private const val NEW_FAVORITES_VISITED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.newFavoritesVisited"
        const val FORCE_WELCOME_PARENT =
            "com.jaldevan.balthazar.android.core.sharedPrefs.forceWelcomeParent"
        const val LAST_USER_EMAIL_USED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.lastUserEmailEntered"
        const val LAST_ORAL_VIDEO_SAVED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.lastOralVideoSaved"
        // The trailing underscore separates the prefix from the memberId appended in the
        // per-member flag methods.
        const val TAB_PARENT_REVISIONS_PLACEMENT_AFTER_SUBSCRIBE =
            "com.jaldevan.balthazar.android.core.sharedPrefs.tabParentRevisionsPlacementAfterSubscribe_"

        const val MIXED_FORM_SUBMITTED = "com.jaldevan.balthazar.android.core.sharedPrefs.mixedFormSubmitted"
        const val MIXED_FORM_SUBMITTED_EMAIL = "com.jaldevan.balthazar.android.core.sharedPrefs.mixedFormSubmittedEmail"
        // Private, so the key is only written or removed through setHasMyFuture and
        // resetHasMyFuture.
        private const val HAS_MY_FUTURE = "com.jaldevan.balthazar.android.core.sharedPrefs.hasMyFuture"
    }
}
