package com.jaldevan.balthazar.android.appEvents.service

import android.content.Context

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.database.DBAppEventsManager
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.synchronization.AppEventsToSynchronizeStep
import com.jaldevan.balthazar.android.appEvents.synchronization.AppsEventsSynchronizationStep
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.appEvents.createAppStartSessionEvent
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

import java.util.Date
import java.util.Locale

import kotlin.math.max

/**
 * Content id used when an event has no content.
 */
private const val ID_NONE = "noContentId"

private const val PARAM_LEVEL_OF_EDUCATION = "LevelOfEducation"
private const val PARAM_CURRENT_DEGREE = "CurrentDegree"
private const val PARAM_WORKING_SESSION_ID = "WorkingSessionId"

/**
 * This is the Service that allow the application to store user application events before using them.
 * App Events are used to track user activity and offer several reporting features (front-office and back-office).
 *
 * Most of the features that need to use app events will access this service.
 */
class AppEventsService
private constructor(
    private val appContext: Context,
    val userSessionManager: UserSessionManager,
    val sharedPreferencesUtils: SharedPreferencesUtils,
    val appConfigurationService: IAppConfigurationService,
    val networkManager: NetworkManager,
    val contentDatasource: ILibraryBookContentDatasource,
    private val appEventsEnabled: Boolean,
    val appVersionName: String)
    : IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage {

    // Created on first use, so building the service does not open the database.
    internal val dbAppEventManager by lazy {
        DBAppEventsManager.getInstance(appContext.applicationContext, userSessionManager)
    }

    var lastSentEvents: MutableSet<Long> = hashSetOf()

    // To keep in memory last enter events to sent a duration associated with exit one
    var lastEnterEventsMap: MutableMap<String, AppEvent> = mutableMapOf()

    private var debugSyncImmediately = false

    /**
     * Some specific app events can be associated to a specific treatment and dispatched immediately.
     * An app event association is composed of the parent model name and event type.
     */

    private val associatedModelAndTypesToSyncRealTime = mutableListOf<Pair<String, String>>()

    /**
     * A specific session ID can be set, like for working sessions, so that the same
     * session ID is added to the app events sharing that session.
     */
    var workingSessionId = ""

    /**
     * List of modules that can add data into App Events.
     */
    private val modulesAppEventModifiers = mutableSetOf<DataModuleAppEventModifier>()

    override fun deleteStoredData() {
        dbAppEventManager.deleteStoredData()
    }

    fun addDataModuleAppEventModifier(modifier: DataModuleAppEventModifier) {
        modulesAppEventModifiers.add(modifier)
    }

    /**
     * Add and mark APP EVENT LIST to sync.
     * Initialize common properties before persisting them to DB. Add also specific properties defined by external modules if necessary.
     *
     * @param appEventsList The list of app events to save.
     */
    fun trackAppEvents(appEventsList: List<AppEvent>) {
        if (appEventsEnabled) {
            for (appEvent in appEventsList) {
                completeAppEventForCommonProperties(appEvent)
                completeAppEventForModule(appEvent)
            }

            // Remove invalid app event from list
            val finalAppEvents = appEventsList
                .filter { !TextUtils.isEmpty(it.member) && !TextUtils.isEmpty(it.appId) }

            // The real-time check runs on the unfiltered list, so a trigger event that was dropped
            // can still force a sync of every pending event.
            addAppEventsList(finalAppEvents, shouldSyncImmediately(appEventsList))
        }
    }

    /**
     * Add ONE APP EVENT to sync.
     *
     * @param appEvent The app event to save.
     */
    fun trackAppEvent(appEvent: AppEvent?, forceSyncNow: Boolean = false) {
        // Properties are filled in even when events are disabled or the event is later rejected,
        // so the caller's object is changed either way.
        completeAppEventForCommonProperties(appEvent)
        completeAppEventForModule(appEvent)

        if (appEvent != null && appEventsEnabled && !TextUtils.isEmpty(appEvent.member) &&
            !TextUtils.isEmpty(appEvent.appId)
        ) {
            Timber.i("app event = %s", appEvent.toString())
            val appEventList = listOf(appEvent)
            addAppEventsList(appEventList, forceSyncNow || shouldSyncImmediately(appEventList))
        }
    }

    /**
     * Set the event types to sync immediately. (feature showing these events is 'real-time')
     *
     * @param appEventTriggers The list of triggers to sync immediately, with format 'associatedModel.eventType'.
     */
    fun setAppEventsTriggers(appEventTriggers: List<String>) {
        // Each call replaces the whole trigger set. An empty list turns real-time syncing off.
        associatedModelAndTypesToSyncRealTime.clear()
        appEventTriggers.forEach { trigger ->
            val split = trigger.split(".")

            // Text after a second dot is ignored: "a.b.c" becomes ("a", "b"). An entry with no
            // dot, or an empty side, is skipped.
            val associatedModel = split.getOrNull(0)
            val eventType = split.getOrNull(1)

            if (!associatedModel.isNullOrEmpty() && !eventType.isNullOrEmpty()) {
                // Both parts are stored lower-cased with Locale.ENGLISH so matching does not
                // depend on case or on the device locale.
                associatedModelAndTypesToSyncRealTime.add(
                    Pair(
                        associatedModel.lowercase(Locale.ENGLISH),
                        eventType.lowercase(Locale.ENGLISH)
                    )
                )
            }
        }
    }

    /**
     * Check if @appEventList contains an app event that is associated to a model and type that are considered as to sync immediately.
     *
     * @param appEventList the list of app event that may contain one event to sync immediately.
     *
     * @return true if at least one of the provided app events has its associated model/type declared as representing a real time feature.
     */
    private fun checkContainsAppEventsToSyncImmediately(appEventList: List<AppEvent>?): Boolean {
        if (associatedModelAndTypesToSyncRealTime.isNotEmpty() && appEventList != null && appEventList.isNotEmpty()) {
            appEventList.forEach { appEvent ->
                val associatedModel = appEvent.associatedModel?.apiValue?.lowercase(Locale.ENGLISH)
                val eventType = appEvent.eventType?.lowercase(Locale.ENGLISH)

                // A pair with a null model or null type never matches, because stored pairs always
                // have non-empty parts.
                if (associatedModelAndTypesToSyncRealTime.contains(Pair(associatedModel, eventType))) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Add a list of events and send all, including 'old' non-sent events.
     *
     * @param appEventList  event list to add
     * @param syncNowParam Indicate if we should completely sync immediately all events or not
     */
    private fun addAppEventsList(appEventList: List<AppEvent>?, syncNowParam: Boolean) {
        var syncNow = syncNowParam
        if (appEventList != null && appEventList.isNotEmpty()) {
            var appActionsToSynchronizeNow: Map<Long, AppEvent> = mapOf()

            // The database is read before the new events are inserted. The snapshot holds only
            // older pending events and decides whether one of them is a real-time trigger.
            if ((!syncNow && associatedModelAndTypesToSyncRealTime.isNotEmpty()) || debugSyncImmediately) {
                appActionsToSynchronizeNow = dbAppEventManager.getAppEventsToSynchronize()
                // In debug mode this snapshot is also used below to leave out events that were
                // already pending, so only rows added by this call are sent.
                syncNow = checkContainsAppEventsToSyncImmediately(appActionsToSynchronizeNow.values.filterNotNull()) || debugSyncImmediately
            }

            // Remove duplicated events before persisting them
            val finalAppEvents = AppEvent.getDistinctAppEvents(appEventList)

            // Events are persisted before any send, so a failed or skipped post leaves them in the
            // database for a later retry.
            dbAppEventManager.addAppEvents(finalAppEvents)

            if (syncNow) {
                // data to sync NOW contains particular actions and ALL actions to total sync : so there might be duplications...
                val actionsToSynchronizeRegardingContext = dbAppEventManager.getAppEventsToSynchronize()

                // We have to remove duplicates
                val appEvents = mutableMapOf<Long, AppEvent>()

                if (debugSyncImmediately) {
                    actionsToSynchronizeRegardingContext.forEach { entry ->
                        if (!appActionsToSynchronizeNow.containsKey(entry.key)) {
                            appEvents[entry.key] = entry.value
                        }
                    }
                } else {
                    appEvents.putAll(actionsToSynchronizeRegardingContext)
                }

                // now filter processed elements
                val appEventToSend = mutableMapOf<Long, AppEvent>()
                // Ids in lastSentEvents belong to a post still in flight. Skipping them stops the
                // same row from being posted twice while a request is pending.
                appEvents.forEach { entry ->
                    if (!lastSentEvents.contains(entry.key)) {
                        appEventToSend[entry.key] = entry.value
                    }
                }

                doSendAppEvents(appEventToSend)
            } else {
                // Any failure while reading pending events or the configuration is logged and
                // swallowed, so tracking an event never throws to the caller.
                try {
                    val appEvents = dbAppEventManager.getAppEventsToSynchronize().toMutableMap()

                    // now filter processed elements
                    val appEventToSend = mutableMapOf<Long, AppEvent>()
                    appEvents.forEach { entry ->
                        if (!lastSentEvents.contains(entry.key)) {
                            appEventToSend[entry.key] = entry.value
                        }
                    }

                    // check if need to sync now
                    val appEventSentEvery =
                        (appConfigurationService.getAppConfiguration()?.multiAppEventsLimit
                            ?: 0) / 10
                    // Threshold is a tenth of the configured multi-app-events limit. Example: a
                    // limit of 250 gives a batch of 25; a missing config or a limit under 10 gives
                    // 0, so the fallback of 100 applies instead.
                    val appEventSentThresh = if (appEventSentEvery < 1) APP_EVENT_SENT_EVERY_DEFAULT else appEventSentEvery
                    // Only unsent, not-in-flight events count toward the threshold. Below it,
                    // events stay in the database until a later call or a synchronization step
                    // sends them.
                    if (appEventToSend.size >= appEventSentThresh) {
                        doSendAppEvents(appEventToSend)
                    }
                } catch (e: Exception) {
                    Timber.e("Could not sent app events after limit")
                }
            }
        }
    }

    private fun doSendAppEvents(appEventToSent: Map<Long, AppEvent>) {
        // When forced offline, nothing is posted and nothing is marked in flight. The events stay
        // in the database.
        if (!userSessionManager.isForceOfflineAppEventsEnabled()) {
            // Ids are marked as in flight before the request is started, so a concurrent call to
            // addAppEventsList skips them.
            lastSentEvents.addAll(appEventToSent.keys)

            networkManager.postAppEventsList(
                appEventToSent.values.toList(),
                object : NetworkCallback<Void?> {
                    override fun onSuccess(response: Void?) {
                        // On success the rows are marked synchronized in the database. On error
                        // they are only released from the in-flight set, so they stay pending and
                        // are picked up by a later send.
                        dbAppEventManager.onAppEventsSynchronized(appEventToSent.keys.toList())
                        lastSentEvents.removeAll(appEventToSent.keys)
                    }

                    override fun onError(error: Error) {
                        lastSentEvents.removeAll(appEventToSent.keys)
                    }

                })
        }
    }

    /**
     * Sync pending app events without waiting completion.
     */
    fun syncPendingAppEventsAsync() {
        if (userSessionManager.isLoggedIn && !userSessionManager.isForceOfflineAppEventsEnabled()) {
            val observable = Observable.create<Boolean> { emitter ->
                AppEventsToSynchronizeStep(
                    null,
                    networkManager,
                    dbAppEventManager,
                    userSessionManager
                ).startStep(null)
                emitter.onNext(true)
                emitter.onComplete()
            }
            // Starts the step on the io scheduler. Its result is ignored, and only errors are
            // logged.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(aBoolean: Boolean) {

                    }

                    override fun onError(e: Throwable) {
                        Timber.e("Error sending pending app events")
                    }

                    override fun onComplete() {

                    }
                })
        }
    }

    private fun shouldSyncImmediately(appEvents: List<AppEvent>): Boolean =
        debugSyncImmediately || checkContainsAppEventsToSyncImmediately(appEvents)

    fun setDebugModeSyncImmediately(debug: Boolean) {
        debugSyncImmediately = debug
    }

    @Override
    override fun addUserDataSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?,
        getDataAfterPost: Boolean
    ) {
        // The step is only added when data must be fetched after posting. Otherwise app events are
        // not part of the user data synchronization.
        if (synchroStepList != null && getDataAfterPost) {
            synchroStepList.add(
                AppsEventsSynchronizationStep(
                    listener, networkManager,
                    dbAppEventManager, userSessionManager,
                    true
                )
            )
        }
    }

    /**
     * Fill the App Event common properties (user ID, app ID, app version,...).
     *
     * @param appEvent The app event to complete.
     */
    private fun completeAppEventForCommonProperties(appEvent: AppEvent?) {
        appEvent?.let {
            // Add current user Id on Database ONLY when an event is registered
            it.member = userSessionManager.getLoggedMemberId()
            it.appId = sharedPreferencesUtils.getMultiAppId()
            it.appVersion = appVersionName
            val eventData = it.eventData as MutableMap<String, Any?>

            // Add level of education to each event
            addLevelOfEducationData(eventData)

            // Add current degree to each event
            addCurrentDegreeData(eventData)
        }
    }

    /**
     * Check if some of the App Event modification services can add specific properties to app events.
     * If yes, just add these properties that will be specified in the data map as  extra properties.
     *
     * @param appEvent The app event whose data map must be completed.
     */
    private fun completeAppEventForModule(appEvent: AppEvent?) {
        appEvent?.let {
            // Modifiers run after the common properties are set, so they can read or override
            // member, appId and education data.
            modulesAppEventModifiers.forEach { modifier -> modifier.addDataToAppEvent(it) }
        }
    }

    /**
     * Returns the content ID to use in app events.
     * When the given content ID is empty, it is replaced with the placeholder used by app events.
     *
     * @param contentId The actual content ID displayed.
     *
     * @return The given content ID if defined, otherwise the app event placeholder.
     */
    fun getSafeContentId(contentId: String? = null): String? {
        return if (!TextUtils.isEmpty(contentId)) {
            contentId
        } else {
            "noContentId"
        }
    }

    /**
     * Add the user level of education information to the given hash map.
     *
     * @param eventData The hashmap of event data.
     */
    fun addLevelOfEducationData(eventData: MutableMap<String, in Any>) {
        val currentLevelOfEducationApiValue = UserProfileUtils.getValueIdForField(
            userSessionManager.loggedUser,
            "levelOfEducation"
        )

        // getValueIdForField may return a non-String. Only a non-empty String is written to the
        // event data.
        if (currentLevelOfEducationApiValue is String?) {
            if (!currentLevelOfEducationApiValue.isNullOrEmpty()) {
                eventData["LevelOfEducation"] = currentLevelOfEducationApiValue
            }
        }
    }

    /**
     * Add the user current degree information to the given hash map.
     *
     * @param eventData The hashmap of event data.
     */
    private fun addCurrentDegreeData(eventData: MutableMap<String, in Any>) {
        val currentDegreeApiValue = UserProfileUtils.getValueIdForField(
            userSessionManager.loggedUser,
            "currentDegree"
        )

        if (currentDegreeApiValue is String?) {
            if (!currentDegreeApiValue.isNullOrEmpty()) {
                eventData["CurrentDegree"] = currentDegreeApiValue
            }
        }
    }

    /**
     * Add the session ID tag to the event data map if a particular working session ID was set.
     *
     * @param eventData The map to complete.
     */
    fun addWorkingSessionIdData(eventData: MutableMap<String, in Any>) {
        var foundSessionId: String? = workingSessionId

        // With no explicit working session, the id of a stored SessionStart event is used. If
        // there are several, the first one returned by the database is taken.
        if (TextUtils.isEmpty(foundSessionId)) {
            // Search sessionId from session start
            foundSessionId =
                dbAppEventManager.getAppEventsByTypeAndContentId(
                    "SessionStart",
                    "noContentId"
                )
                    ?.firstOrNull()
                    ?.eventData
                    ?.get("SessionId") as? String
        }

        if (TextUtils.isEmpty(foundSessionId)) {
            Timber.e("No App Session found, create one")
            // Tracking a new session-start event is expected to set workingSessionId. If it does
            // not, the key is still written with an empty value.
            trackAppEvent(createAppStartSessionEvent())
            foundSessionId = workingSessionId
        }

        foundSessionId?.let {
            eventData["WorkingSessionId"] = foundSessionId
        }
    }

    fun getParentTypeForContent(parentCategory: Category?): String {
        // Falls back to the CATEGORY api value when the parent or its type is missing, and to ""
        // if that is also null.
        return if (!TextUtils.isEmpty(parentCategory?.contentType?.apiValue())
        ) parentCategory?.contentType?.apiValue()
            ?: ContentChildType.CATEGORY.apiValue() ?: "" else ContentChildType.CATEGORY.apiValue() ?: ""
    }

    /**
     * Retrieve the elapsed time between an existing enter event and the given exit event date.
     * We use the contentId for the enter event to retrieve the exit event associated to the same element.
     *
     * @param exitEventDate The exit event date.
     * @param enterEventType The associated entrance event type.
     * @param contentId The content Id for the two matching events.
     *
     * @return the elapsed time in seconds (return null if something is wrong, either if we cannot find the exact required date).
     */
    internal fun getElapsedTimeBetweenEnterAndExitEvents(
        exitEventDate: Date, enterEventType: String?,
        contentId: String?, sessionId: String?, sessionIdParamName: String?
    ): Float? {
        try {
            // try in map
            val key = getKeyForEnterEventsMap(enterEventType, contentId)
            // The in-memory map is checked first. A match found there skips the session id check
            // that the database lookup applies.
            var matchingEnterEvent: AppEvent? = lastEnterEventsMap[key]

            if (matchingEnterEvent == null) {
                // try in DB
                val appEvents = dbAppEventManager.getAppEventsByTypeAndContentId(
                    enterEventType,
                    contentId
                )

                // Grab the first matching one
                if (appEvents.isNotEmpty()) {
                    for (appEvent in appEvents) {
                        // A null sessionId accepts the first stored event for that type and
                        // content.
                        if (sessionId == null || sessionId == appEvent.eventData?.get(
                                sessionIdParamName
                            )
                        ) {
                            matchingEnterEvent = appEvent
                            break
                        }
                    }
                }
            }

            if (matchingEnterEvent != null && matchingEnterEvent?.eventDate != null) {
                // Find difference between the 2 dates in seconds
                val diffTime = exitEventDate.time - matchingEnterEvent?.eventDate?.time!!
                val diffSeconds: Float = diffTime / 1000f

                return max(0f, diffSeconds)
            }
        } catch (ignored: Exception) {
            Timber.e("Failed retrieve elapsed time between events")
        }

        return null
    }

    /**
     * Retrieve the corresponding enter app event to the given exist event for the given event ype and contentId in a given session.
     * @param eventType The associated entrance event type.
     * @param contentId The content ID for the two matching events.
     * @param sessionIdParamName The event data key holding the session ID.
     * @param sessionId The session ID the app event belongs to.
     *
     * @return the matching enter app event in session (return null if something is wrong, either if we cannot find the exact required date).
     */
    internal fun getMatchingAppEventForSession(
        eventType: String?,
        contentId: String?,
        sessionIdParamName: String,
        sessionId: String?
    ): AppEvent? {
        // try in DB
        val appEvents = dbAppEventManager.getAppEventsByTypeAndContentId(
            eventType,
            contentId
        )

        // Grab the first matching one
        if (appEvents.isEmpty()) {
            return null
        }

        for (appEvent in appEvents) {
            if (sessionId == null || sessionId == appEvent.eventData?.get(
                    sessionIdParamName
                )
            ) {
                return appEvent
            }
        }

        return null
    }

    private fun getKeyForEnterEventsMap(appEventType: String?, appEventContentId: String?): String {
        // A null type or content id is written as "null" in the key, so such events still share
        // one slot.
        return "${appEventType}_$appEventContentId"
    }

    internal fun addEnterAppEventToMap(appEvent: AppEvent) {
        // Only one entry is kept per type and content. A newer enter event replaces an older one
        // that has not exited yet.
        lastEnterEventsMap[getKeyForEnterEventsMap(appEvent.eventType, appEvent.contentId)] =
            appEvent
    }

    internal fun removeEnterEventFromMap(startEventType: String, appEventContentId: String?) {
        lastEnterEventsMap.remove(getKeyForEnterEventsMap(startEventType, appEventContentId))
    }

    fun getAppEventsByTypeAndContentId(eventType: String?, contentId: String?): List<AppEvent> {
        return dbAppEventManager.getAppEventsByTypeAndContentId(eventType, contentId)
    }

    companion object {
        // region Static variables and methods
        private const val DEBUG = false

        private const val APP_EVENT_SENT_EVERY_DEFAULT = 100

        @Volatile
        private var sInstance: AppEventsService? = null

        /**
         * Synchronized so two first callers cannot create two instances. Arguments passed after
         * the first call are ignored.
         */
        @Synchronized
        fun getInstance(
            appContext: Context,
            userSessionManager: UserSessionManager,
            sharedPreferencesUtils: SharedPreferencesUtils,
            appConfigurationService: IAppConfigurationService,
            networkManager: NetworkManager,
            contentDatasource: ILibraryBookContentDatasource,
            appEventsEnabled: Boolean,
            appVersionName: String
        ): AppEventsService {
            var instance = sInstance
            if (instance == null) {
                instance = AppEventsService(
                    appContext.applicationContext,
                    userSessionManager = userSessionManager,
                    sharedPreferencesUtils = sharedPreferencesUtils,
                    appConfigurationService = appConfigurationService,
                    networkManager = networkManager,
                    contentDatasource = contentDatasource,
                    appEventsEnabled = appEventsEnabled,
                    appVersionName = appVersionName
                )
                sInstance = instance
            }
            return instance
        }
        // endregion
    }
}
