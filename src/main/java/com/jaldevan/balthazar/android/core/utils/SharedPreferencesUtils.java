/*
 * Keeps the app's persisted flags, counters, ids and schedules in one private SharedPreferences
 * file, reached through a lazily created process-wide instance that holds the application context.
 * Getters read keys with defaults that stand for never set (false, 0, -1, null or an empty
 * string). Every setter writes through an editor with apply(), so the in-memory value changes at
 * once and the disk write happens in the background. Lists are stored as semicolon-joined strings,
 * dates as ISO 8601 strings and a three-state flag as an enum name. Changing the main app id and
 * clearing the free app id are announced on the default EventBus before the new value is written.
 */
package com.jaldevan.balthazar.android.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.library.events.MainLibraryBookChangedEvent;
import com.jaldevan.balthazar.android.library.events.UserFreeLibraryBookDeletedEvent;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SharedPreferencesUtils {

    /**
     * All keys live in the single file named by SHARED_PREFERENCES_CACHE_NAME; renaming any key
     * string makes previously stored values unreachable, since reads then fall back to their
     * defaults.
     */
    private static final String LAST_KNOWN_DISCIPLINE_COUNT_PREF_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.disciplinesCount";
    private static final String COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED = "com.jaldevan.sharedPrefs.appOpenedCountSinceFirstQuizFinished";
    private static final String COUNT_APP_OPENED = "com.jaldevan.sharedPrefs.appOpenedCount";
    public static final String COUNT_HOME_DISPLAYED = "com.jaldevan.balthazar.android.core.sharedPrefs.countHomeDisplayed";
    private static final String SHARED_PREFERENCES_CACHE_NAME = "com.jaldevan.balthazar.android.core.sharedPrefs";
    public static final String TRAINING_PLANNING_REPEAT_DAYS = "com.jaldevan.sharedPrefs.trainingRepeatDays";
    public static final String TRAINING_PLANNING_REPEAT_TIME_HOUR = "com.jaldevan.sharedPrefs.trainingRepeatHour";
    public static final String TRAINING_PLANNING_REPEAT_TIME_MINUTE = "com.jaldevan.sharedPrefs.trainingRepeatMinutes";
    public static final String LAST_LIBRARY_BOOKS_ZIP_UPDATED_AT = "com.jaldevan.balthazar.android.core.sharedPrefs.lastForcedSyncLibraryBooksUpdatedAt";
    public static final String LAST_FREE_LIBRARY_BOOKS_ZIP_UPDATED_AT = "com.jaldevan.balthazar.android.core.sharedPrefs.lastFreeForcedSyncLibraryBooksUpdatedAt";
    public static final String LAST_USER_EMAIL_USED = "com.jaldevan.balthazar.android.core.sharedPrefs.lastUserEmailUsed";
    public static final String LAST_ORAL_VIDEO_SAVED = "com.jaldevan.balthazar.android.core.sharedPrefs.lastOralVideoSaved";
    public static final String CURRENT_LIBRARY_BOOK_DISPLAYED = "com.jaldevan.balthazar.android.core.sharedPrefs.currentLibraryBookDisplayed";
    public static final String TAB_NOMAD_PLUS_VISITED_COUNT = "com.jaldevan.balthazar.android.core.sharedPrefs.tabNomadPlusVisitedCount";
    public static final String APP_ID_ADAM_SHARED_PREFS_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.appIdAdam";
    public static final String APP_ID_ADAM_API_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.apiKeyAdam";
    private static final String NEED_APPLICATION_REGISTRATION_SHARED_PREF_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.needAppRegistration";
    public static final String PARENT_APP_ID_ADAM_SHARED_PREFS_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.parentAppId";
    public static final String PARENT_ADAM_API_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.parentApiKeyAdam";

    public static final String USER_ASSOCIATED_APP_ID_ADAM_SHARED_PREFS_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.appIdAdamFree";
    public static final String LIBRARY_BOOKS_IDS_IN_FREE_ZIP = "com.jaldevan.balthazar.android.core.sharedPrefs.libraryBooksIdsInFreeZip";
    public static final String LIBRARY_BOOKS_IDS_IN_PREMIUM_ZIP = "com.jaldevan.balthazar.android.core.sharedPrefs.libraryBooksIdsInPremiumZip";
    private static final String LIBRARY_ROOTBOX_CHILDREN_EXIST = "com.jaldevan.balthazar.android.core.sharedPrefs.hasLibraryBoxRootChildren";
    public static final String APPSFLYER_INSTALL_DATA = "com.jaldevan.balthazar.android.core.sharedPrefs.appsFlyerData";
    public static final String INTRO_VIDEO_DISPLAYED = "com.jaldevan.balthazar.android.core.sharedPrefs.videoIntroDisplayed";
    public static final String INSTRUCTIONS_POPUP_DISPLAYED = "com.jaldevan.balthazar.android.core.sharedPrefs.instructionsPopupDisplayed";
    /**
     * Used as prefixes: the real keys append an underscore and an app id, see
     * saveOnAnnalsOrEssentialFreeOpened.
     */
    public static final String ANNALS_FREE_CONSUMED = "com.jaldevan.balthazar.android.core.sharedPrefs.annalsFreeConsumed";
    public static final String ESSENTIAL_FREE_CONSUMED = "com.jaldevan.balthazar.android.core.sharedPrefs.essentialFreeConsumed";
    public static final String CACHED_SPONSORINFOS_EXISTS = "com.jaldevan.balthazar.android.core.sharedPrefs.sponsorsExists";
    public static final String CACHED_SPONSORINFOS_WISHED_DOMAINS_COUNT = "com.jaldevan.balthazar.android.core.sharedPrefs.sponsorsWishedDomainCount";
    public static final String MIXED_FORM_SUBMITTED = "com.jaldevan.balthazar.android.core.sharedPrefs.mixedFormSubmitted";
    public static final String RGPD_DIALOG_ALREADY_DISPLAYED = "com.jaldevan.balthazar.android.core.sharedPrefs.rgpdDialogAlreadyDisplayed";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile SharedPreferencesUtils instance = null;
    /**
     * Always the application context, set through getInstance, so the singleton does not keep an
     * Activity alive.
     */
    private Context context;
    /**
     * Opened lazily on first access and then reused by every accessor.
     */
    private SharedPreferences sharedPreferences;

    /**
     * The unsynchronized null test keeps later calls lock-free, and the second test inside the
     * lock stops two threads that both saw null from each creating an instance. Only the first
     * caller's context is used; contexts passed later are ignored.
     */
    public static SharedPreferencesUtils getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtils(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private SharedPreferencesUtils(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Static entry point for code without the instance; it creates the singleton if needed and
     * returns the same cached SharedPreferences object that the instance methods use.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getInstance(context).getSharedPreferencesInternal(context);
    }

    /**
     * The context argument only matters on the first call; afterwards the cached object is
     * returned whichever context is passed.
     */
    private SharedPreferences getSharedPreferencesInternal(Context context) {
        if (this.sharedPreferences == null) {
            this.sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_CACHE_NAME, Context.MODE_PRIVATE);
        }
        return this.sharedPreferences;
    }

    /**
     * These display and submission flags all default to false, so a flag that was never written
     * reads as not yet done.
     */
    public boolean getRGPDDialogDisplayed() {
        SharedPreferences sData = getSharedPreferencesInternal(context);
        return sData.getBoolean(RGPD_DIALOG_ALREADY_DISPLAYED, false);
    }

    public void setRGPDDialogDisplayed(boolean rgpdDialogDisplayed) {
        SharedPreferences.Editor editor = getSharedPreferencesInternal(context).edit();
        editor.putBoolean(RGPD_DIALOG_ALREADY_DISPLAYED, rgpdDialogDisplayed);
        editor.apply();
    }

    public boolean isMixedFormSubmitted() {
        SharedPreferences sData = getSharedPreferencesInternal(context);
        return sData.getBoolean(MIXED_FORM_SUBMITTED, false);
    }

    public void setMixedFormSubmitted(boolean formSubmitted) {
        SharedPreferences.Editor editor = getSharedPreferencesInternal(context).edit();
        editor.putBoolean(MIXED_FORM_SUBMITTED, formSubmitted);
        editor.apply();
    }

    public boolean isVideoIntroDisplayed() {
        SharedPreferences sData = getSharedPreferencesInternal(context);
        return sData.getBoolean(INTRO_VIDEO_DISPLAYED, false);
    }

    public void setVideoIntroDisplayed(boolean displayed) {
        SharedPreferences.Editor editor = getSharedPreferencesInternal(context).edit();
        editor.putBoolean(INTRO_VIDEO_DISPLAYED, displayed);
        editor.apply();
    }

    public boolean isInstructionsPopupDisplayed() {
        SharedPreferences sData = getSharedPreferencesInternal(context);
        return sData.getBoolean(INSTRUCTIONS_POPUP_DISPLAYED, false);
    }

    public void setInstructionsPopupDisplayed(boolean displayed) {
        SharedPreferences.Editor editor = getSharedPreferencesInternal(context).edit();
        editor.putBoolean(INSTRUCTIONS_POPUP_DISPLAYED, displayed);
        editor.apply();
    }

    /**
     * Posts MainLibraryBookChangedEvent carrying the previous id only when an id was already
     * stored, the new id differs from it ignoring case, and the new id is not the multi app id;
     * switching back to the multi app id is only logged. The event is posted before the new value
     * is written. appId must not be null, since equalsIgnoreCase is called on it. Example: with
     * "a" stored and multi id "m", setting "b" posts an event for "a", setting "M" only logs, and
     * setting "A" just writes.
     */
    public void setAdamAppId(String appId) {
        String globalAppId = getAdamAppId();
        if(!appId.equalsIgnoreCase(globalAppId) && globalAppId != null) {
            if(!appId.equalsIgnoreCase(getMultiAppId())){
                Timber.i("Main AdAM AppId was changed ");
                EventBus.getDefault().post(new MainLibraryBookChangedEvent(globalAppId));
            }else{
                Timber.i("App id reverted to multi app id");
            }
        }
        getSharedPreferencesInternal(context).edit().putString(APP_ID_ADAM_SHARED_PREFS_KEY, appId).apply();
    }

    /**
     * Null until setAdamAppId stores a value; saveAppConfiguration relies on that null to decide
     * whether to set the id.
     */
    public String getAdamAppId() {
        return getSharedPreferencesInternal(context).getString(APP_ID_ADAM_SHARED_PREFS_KEY, null);
    }

    public String getMultiAppId(){
        return getSharedPreferencesInternal(context).getString(PARENT_APP_ID_ADAM_SHARED_PREFS_KEY, null);
    }

    public void setMultiAppId(String appId){
        getSharedPreferencesInternal(context).edit().putString(PARENT_APP_ID_ADAM_SHARED_PREFS_KEY, appId).apply();
    }

    @Nullable
    public String getAdamApiKey() {
        return getSharedPreferencesInternal(context).getString(APP_ID_ADAM_API_KEY, null);
    }

    public void setAdamApiKey(String appApiKey) {
        getSharedPreferencesInternal(context).edit().putString(APP_ID_ADAM_API_KEY, appApiKey).apply();
    }

    @Nullable
    public String getParentAdamApiKey(){
        return getSharedPreferencesInternal(context).getString(PARENT_ADAM_API_KEY,null);
    }

    public void setParentAdamApiKey(String parentApiKey){
        getSharedPreferencesInternal(context).edit().putString(PARENT_ADAM_API_KEY,parentApiKey).apply();
    }

    public void setNeedApplicationRegistration(boolean needRegistration) {
        getSharedPreferencesInternal(context).edit()
                .putBoolean(NEED_APPLICATION_REGISTRATION_SHARED_PREF_KEY, needRegistration)
                .apply();
    }

    public boolean isRegistrationNeeded() {
        // Registration is needed until explicitly set otherwise
        return getSharedPreferences(context).getBoolean(NEED_APPLICATION_REGISTRATION_SHARED_PREF_KEY, true);
    }

    public int getLastKnownDisciplineCount() {
        return getSharedPreferences(context).getInt(LAST_KNOWN_DISCIPLINE_COUNT_PREF_KEY, 0);
    }

    public void setLastKnownDisciplineCount(int disciplinesCount) {
        getSharedPreferencesInternal(context).edit()
                .putInt(LAST_KNOWN_DISCIPLINE_COUNT_PREF_KEY, disciplinesCount)
                .apply();
    }

    /**
     * Read, increment, write, and return the new count: nothing stored or 0 stored gives 1.
     */
    public int increaseAppOpened(){
        int appOpenedCount = getAppOpenedCount() + 1;
        getSharedPreferencesInternal(context).edit().putInt(COUNT_APP_OPENED, appOpenedCount).apply();
        return appOpenedCount;
    }

    public int getAppOpenedCount(){
        return getSharedPreferences(context).getInt(COUNT_APP_OPENED, 0);
    }

    /**
     * Writes 0 rather than removing the key; since the getter's default is also 0, both states
     * read the same.
     */
    public void resetAppOpenedCountForNextTime(){
        getSharedPreferencesInternal(context).edit().putInt(COUNT_APP_OPENED, 0).apply();
    }

    public void increaseHomeDisplayedCount(){
        getSharedPreferencesInternal(context).edit().putInt(COUNT_HOME_DISPLAYED, getHomeDisplayedCount() + 1).apply();
    }

    public int getHomeDisplayedCount(){
        return getSharedPreferences(context).getInt(COUNT_HOME_DISPLAYED, 0);
    }

    /**
     * The main app id is only set when none is stored, so a main id set later survives new
     * configurations; since nothing was stored, setAdamAppId posts no event on this path. The
     * multi app id is overwritten on every call with the same configuration app id.
     */
    public void saveAppConfiguration(AppConfigurations appConfigurations) {
        if(getAdamAppId() == null) {
            String appId = appConfigurations.appId();
            setAdamAppId(appId);
        }
        String parentAppId = appConfigurations.appId(); // will override the multi app id
        setMultiAppId(parentAppId);
    }

    /**
     * Stores the weekdays as Calendar.DAY_OF_WEEK numbers joined by ';' and only the first entry's
     * hour and minute, so all days share one time. Example: Monday 18:30 and Wednesday 18:30 store
     * "2;4", hour 18 and minute 30. An empty list stores "", hour -1 and minute 0, which
     * getTrainingPlanningTime reads as no schedule.
     */
    public void saveTrainingPlanningDays(List<Calendar> trainingPlanningDays){
        String trainingDays = "";
        int trainingHour = -1;
        int trainingMinutes = 0;

        if(!trainingPlanningDays.isEmpty()){
            List<Integer> trainingDaysWeek = new ArrayList<>();
            for(Calendar calendar : trainingPlanningDays) {
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                trainingDaysWeek.add(dayOfWeek);
            }
            trainingDays = TextUtils.join(";", trainingDaysWeek);

            trainingHour = trainingPlanningDays.get(0).get(Calendar.HOUR_OF_DAY);
            trainingMinutes = trainingPlanningDays.get(0).get(Calendar.MINUTE);
        }

        getSharedPreferencesInternal(context).edit().putString(TRAINING_PLANNING_REPEAT_DAYS, trainingDays).apply();
        getSharedPreferencesInternal(context).edit().putInt(TRAINING_PLANNING_REPEAT_TIME_HOUR, trainingHour).apply();
        getSharedPreferencesInternal(context).edit().putInt(TRAINING_PLANNING_REPEAT_TIME_MINUTE, trainingMinutes).apply();
    }

    /**
     * Returns the stored day numbers as strings in a new mutable list, for example ["2", "4"];
     * when nothing or an empty string is stored it returns the immutable Collections.emptyList().
     */
    @NonNull
    public List<String> getTrainingPlanningDays(){
        String daysStr = getSharedPreferences(context).getString(TRAINING_PLANNING_REPEAT_DAYS, "");

        if(!TextUtils.isEmpty(daysStr)){
            return new ArrayList<>(Arrays.asList(daysStr.split(";")));
        }else{
            return Collections.emptyList();
        }
    }

    /**
     * Turns each stored day number into the next date for that weekday at the stored time through
     * CalendarUtils.getNextDateForDayOfWeek. Returns an empty list when no days are stored or the
     * hour holds the -1 sentinel. Integer.valueOf throws if a stored part is not a number.
     */
    @NonNull
    public List<Calendar> getTrainingPlanningDaysAsCalendar() {
        List<Calendar> dates = new ArrayList<>();
        String daysStr = getSharedPreferences(context).getString(TRAINING_PLANNING_REPEAT_DAYS, "");
        Calendar trainingPlanningTime = getTrainingPlanningTime();

        if(!TextUtils.isEmpty(daysStr) && trainingPlanningTime != null){
            List<String> weekDays = new ArrayList<>(Arrays.asList(daysStr.split(";")));
            for(String str : weekDays){
                Calendar nextDateForDay = CalendarUtils.getNextDateForDayOfWeek(Integer.valueOf(str), trainingPlanningTime);
                dates.add(nextDateForDay);
            }
        }

        return dates;
    }

    /**
     * An hour of -1, whether the default or written for an empty schedule, yields null. Otherwise
     * the result is today's date with the stored hour and minute, while seconds and milliseconds
     * remain those of the current moment.
     */
    @Nullable
    public Calendar getTrainingPlanningTime() {
        Calendar calendar = null;
        int hour = getSharedPreferences(context).getInt(TRAINING_PLANNING_REPEAT_TIME_HOUR, -1);
        int minute = getSharedPreferences(context).getInt(TRAINING_PLANNING_REPEAT_TIME_MINUTE, 0);
        if(hour >= 0){
            calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
        }
        return calendar;
    }

    /**
     * -1 means counting has not started, so calls do nothing until
     * setReadyAppOpenedCountAfterFirstQuizFinished stores 0; after that each call adds one (0,
     * then 1, then 2).
     */
    public void increaseAppOpenedSinceFirstQuizFinished(){
        int countSinceFirstQuizFinished = getAppOpenedSinceFirstQuizFinishedCount();
        if(countSinceFirstQuizFinished >= 0) {
            countSinceFirstQuizFinished++;
            getSharedPreferencesInternal(context).edit().putInt(COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED, countSinceFirstQuizFinished).apply();
        }
    }

    public int getAppOpenedSinceFirstQuizFinishedCount(){
        return getSharedPreferences(context).getInt(COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED, -1);
    }

    /**
     * Only moves the counter from -1 to 0, so calling it again after counting has started does not
     * reset it.
     */
    public void setReadyAppOpenedCountAfterFirstQuizFinished(){
        if(getAppOpenedSinceFirstQuizFinishedCount() == -1) {
            getSharedPreferencesInternal(context).edit().putInt(COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED, 0).apply();
        }
    }

    public void setLastUserEmailUsed(String lastUserEmailUsed){
        getSharedPreferencesInternal(context).edit().putString(LAST_USER_EMAIL_USED, lastUserEmailUsed).apply();
    }

    public String getLastUserEmailUsed(){
        return getSharedPreferencesInternal(context).getString(LAST_USER_EMAIL_USED, null);
    }

    public void setLastOralVideoSaved(String lastOralVideoViewedDate) {
        getSharedPreferencesInternal(context).edit().putString(LAST_ORAL_VIDEO_SAVED, lastOralVideoViewedDate).apply();
    }

    @Nullable
    public String getLastOralVideoSaved(){
        return getSharedPreferencesInternal(context).getString(LAST_ORAL_VIDEO_SAVED, null);
    }

    /**
     * Stored as an ISO 8601 string through ISO8601DateFormatter. A null date passes null to
     * putString, which removes the key, so the getter sees its null default.
     */
    public void setLastLibraryBooksZipUpdatedAt(Date lastUpdatedAt) {
        String updatedAtStr = lastUpdatedAt != null ? ISO8601DateFormatter.formatDate(lastUpdatedAt) : null;
        getSharedPreferencesInternal(context).edit().putString(LAST_LIBRARY_BOOKS_ZIP_UPDATED_AT, updatedAtStr).apply();
    }

    /**
     * Parses whatever string is stored; when the key is absent the parser receives null.
     */
    @Nullable
    public Date getLastLibraryBooksZipUpdatedAt(){
        return ISO8601DateFormatter.parseISOString(getSharedPreferencesInternal(context).getString(LAST_LIBRARY_BOOKS_ZIP_UPDATED_AT, null));
    }

    /**
     * Same scheme as setLastLibraryBooksZipUpdatedAt, under a separate key for the free zip.
     */
    public void setFreeLastLibraryBooksZipUpdatedAt(Date lastUpdatedAt) {
        String updatedAtStr = lastUpdatedAt != null ? ISO8601DateFormatter.formatDate(lastUpdatedAt) : null;
        getSharedPreferencesInternal(context).edit().putString(LAST_FREE_LIBRARY_BOOKS_ZIP_UPDATED_AT, updatedAtStr).apply();
    }

    @Nullable
    public Date getFreeLastLibraryBooksZipUpdatedAt(){
        return ISO8601DateFormatter.parseISOString(getSharedPreferencesInternal(context).getString(LAST_FREE_LIBRARY_BOOKS_ZIP_UPDATED_AT, null));
    }

    /**
     * Falls back to the user free app id when no book was set; that fallback is read on every
     * call, even when the key exists.
     */
    @Nullable
    public String getCurrentLibraryBookDisplayed(){
        return getSharedPreferencesInternal(context).getString(CURRENT_LIBRARY_BOOK_DISPLAYED,getUserFreeAdamAppId());
    }

    public void setCurrentLibraryBookDisplayed(String appId){
        getSharedPreferencesInternal(context).edit().putString(CURRENT_LIBRARY_BOOK_DISPLAYED, appId).apply();
    }

    public int getTabNomadPlusVisitedCountAsNotSubscribed(){
        return getSharedPreferences(context).getInt(TAB_NOMAD_PLUS_VISITED_COUNT, 0);
    }

    public int increaseTabNomadPlusVisitedAsNotSubcribedCount(){
        int tabNomadPlusVisitedCount = getTabNomadPlusVisitedCountAsNotSubscribed() + 1;
        getSharedPreferencesInternal(context).edit().putInt(TAB_NOMAD_PLUS_VISITED_COUNT, tabNomadPlusVisitedCount).apply();
        return tabNomadPlusVisitedCount;
    }

    /**
     * When clearing (appId empty per the project's TextUtils) and a non-empty id was stored, posts
     * UserFreeLibraryBookDeletedEvent with that previous id before writing. Replacing one
     * non-empty id with another posts nothing.
     */
    public void setUserFreeAdamAppId(String appId){
        if(com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(appId)) {
            String previousFreeAppId = getUserFreeAdamAppId();
            if(!com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(previousFreeAppId)) {
                EventBus.getDefault().post(new UserFreeLibraryBookDeletedEvent(previousFreeAppId));
            }
        }
        getSharedPreferencesInternal(context).edit().putString(USER_ASSOCIATED_APP_ID_ADAM_SHARED_PREFS_KEY, appId).apply();
    }

    public String getUserFreeAdamAppId(){
        return getSharedPreferencesInternal(context).getString(USER_ASSOCIATED_APP_ID_ADAM_SHARED_PREFS_KEY, null);
    }

    /**
     * An empty list is ignored, so the previously stored ids remain rather than being cleared. Ids
     * are joined with ';' and split on it when read back, so an id must not contain ';'.
     */
    public void saveLibraryBooksIdsInFreeZip(List<String> libraryBooksIds) {
        if(!libraryBooksIds.isEmpty()) {
            getSharedPreferencesInternal(context)
                    .edit()
                    .putString(LIBRARY_BOOKS_IDS_IN_FREE_ZIP, TextUtils.join(";", libraryBooksIds))
                    .apply();
        }
    }

    /**
     * Returns a fixed-size list backed by the split array, so callers cannot add or remove
     * elements; an absent key gives the immutable empty list.
     */
    public List<String> getFreeLibraryBooksIdsInFreeZip() {
        String libraryBooksIds = getSharedPreferencesInternal(context)
                .getString(LIBRARY_BOOKS_IDS_IN_FREE_ZIP, null);

        if (libraryBooksIds != null) {
            return Arrays.asList(libraryBooksIds.split(";"));
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Same behaviour as saveLibraryBooksIdsInFreeZip, including ignoring an empty list, under the
     * premium key.
     */
    public void saveLibraryBooksIdsInPremiumZip(List<String> libraryBooksIds) {
        if(!libraryBooksIds.isEmpty()) {
            getSharedPreferencesInternal(context)
                    .edit()
                    .putString(LIBRARY_BOOKS_IDS_IN_PREMIUM_ZIP, TextUtils.join(";", libraryBooksIds))
                    .apply();
        }
    }

    public List<String> getLibraryBooksIdsInPremiumZip() {
        String libraryBooksIds = getSharedPreferencesInternal(context)
                .getString(LIBRARY_BOOKS_IDS_IN_PREMIUM_ZIP, null);

        if (libraryBooksIds != null) {
            return Arrays.asList(libraryBooksIds.split(";"));
        } else {
            return Collections.emptyList();
        }
    }

    public void saveAppsFlyerInstallData(String appsFlyerData) {
        getSharedPreferencesInternal(context)
                .edit()
                .putString(APPSFLYER_INSTALL_DATA, appsFlyerData)
                .apply();
    }

    @Nullable
    public String getAppsflyerInstallData() {
        return getSharedPreferencesInternal(context).getString(APPSFLYER_INSTALL_DATA, null);
    }

    /**
     * Stores the count itself; hasLibraryRootBoxChildren only distinguishes positive, zero and
     * unset.
     */
    public void setHasLibraryRootBoxChildren(int rootBoxChildrenCount){
        getSharedPreferencesInternal(context).edit().putInt(LIBRARY_ROOTBOX_CHILDREN_EXIST,rootBoxChildrenCount).apply();
    }

    /**
     * Three-way answer: a positive count such as 3 gives true, 0 gives false, and the -1 default
     * or any other negative value gives null, so callers must handle null before unboxing.
     */
    public Boolean hasLibraryRootBoxChildren(){
        int hasRootBoxChildren = getSharedPreferences(context).getInt(LIBRARY_ROOTBOX_CHILDREN_EXIST,-1);
        if(hasRootBoxChildren > 0) return true;
        else if(hasRootBoxChildren == 0) return false;
        else return null;
    }

    /**
     * Keys are the constant plus "_" plus the app id, so each app id keeps one consumed category
     * id per content type, and a later call overwrites the earlier one. Categories of any other
     * content type are not recorded. Example: app id "x" with an annals category writes the
     * category id under ANNALS_FREE_CONSUMED + "_x".
     */
    public void saveOnAnnalsOrEssentialFreeOpened(Category category, String currentAppId){
        if (ContentType.ANNALS == category.getContentType() ) {
            getSharedPreferencesInternal(context).edit().putString(ANNALS_FREE_CONSUMED+"_"+currentAppId,category.id()).apply();
        } else if (ContentType.ESSENTIAL == category.getContentType() ) {
            getSharedPreferencesInternal(context).edit().putString(ESSENTIAL_FREE_CONSUMED+"_"+currentAppId,category.id()).apply();
        }
    }

    /**
     * Null when nothing was recorded for this app id.
     */
    public String getAnnalFreeConsumedId(String currentAppId){
        return getSharedPreferencesInternal(context).getString(ANNALS_FREE_CONSUMED+"_"+currentAppId,null);
    }

    public String getEssentialFreeConsumedId(String currentAppId){
        return getSharedPreferencesInternal(context).getString(ESSENTIAL_FREE_CONSUMED+"_"+currentAppId,null);
    }

    /**
     * Stores the enum name so the reader can tell TRUE and FALSE apart from never set (UNKNOWN).
     */
    public void setHasSponsorInfos(boolean hasDisplayablePartners){
        getSharedPreferencesInternal(context).edit().putString(CACHED_SPONSORINFOS_EXISTS,hasDisplayablePartners? BooleanThreeState.TRUE.name(): BooleanThreeState.FALSE.name()).apply();
    }

    /**
     * An absent key yields UNKNOWN's name and so UNKNOWN; a stored string that is not a constant
     * name makes valueOf throw, which is logged and also yields UNKNOWN.
     */
    public BooleanThreeState hasSponsorsInfos(){
        String hasDisplayablePartners = getSharedPreferences(context).getString(CACHED_SPONSORINFOS_EXISTS,BooleanThreeState.UNKNOWN.name());
        BooleanThreeState hasPartners = BooleanThreeState.UNKNOWN;
        if (hasDisplayablePartners != null) {
            try {
                hasPartners = BooleanThreeState.valueOf(hasDisplayablePartners);
            }catch(Exception e){
                Timber.e("Error parsing value for CACHED_SPONSORINFOS_EXISTS value");
            }
        }
        return hasPartners;
    }

    public void setSponsorsInWishedDomainsCount(int sponsorsInDomainsWishedCount){
        getSharedPreferencesInternal(context).edit().putInt(CACHED_SPONSORINFOS_WISHED_DOMAINS_COUNT,sponsorsInDomainsWishedCount).apply();
    }

    /**
     * -1 means never set, which stays distinct from a real count of 0.
     */
    public int getSponsorsInWishedDomainsCount(){
        return getSharedPreferences(context).getInt(CACHED_SPONSORINFOS_WISHED_DOMAINS_COUNT,-1);
    }

}
