/*
 * Builds analytics AppEvent records for ads, sponsor info pages, boxes, quizzes, questions, posts,
 * podcasts, shares and app sessions, and queues them in the local store for posting to the server.
 * The create* methods only build an AppEvent, or return null when a required id is missing.
 * Callers pass the result to trackAppEvent or trackAppEvents, which store it through
 * DBDynamicContentManager and then decide whether to post. Several creators read earlier stored
 * events of a matching type and content id to compute durations or to skip a repeated quiz start,
 * so a start event must be tracked before its matching end event is created. In debug mode only
 * the newly stored events are posted at once; otherwise posting waits until enough unsent events
 * have built up, and lastSentEvents holds the keys of batches still in flight.
 */
package com.jaldevan.balthazar.android.utils

import android.util.Log

import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.jaldevan.balthazar.android.core.ads.AdsType
import com.jaldevan.balthazar.android.core.ads.service.AdsUtils
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBDynamicContentManager
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.Question
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEventAssociatedModel
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.android.core.synchronization.steps.AppEventsToSynchronizeStep
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap

import kotlin.math.max

import timber.log.Timber

/**
 * Holds the collaborators that supply the app id and member id stamped on events and the stored
 * event history. It is built only through getInstance, so one instance and its lastSentEvents set
 * are shared by all callers.
 */
class AppEventsManager private constructor(val userSessionManager: UserSessionManager,
                                           val sharedPreferencesUtils: SharedPreferencesUtils,
                                           val contentDatasource: IContentDatasource,
                                           val dynamicDatabaseContentManager: DBDynamicContentManager,
                                           val networkManager: NetworkManager,
                                           val dynamicContentManager: IDynamicContentManager,
                                           val debugModeManager: DebugModeManager) {

    /**
     * True when the debug option for sending app events is on. In that case each tracked batch is
     * posted right after it is stored, instead of waiting for the batch threshold.
     */
    private fun shouldSyncImmediately() = debugModeManager.isDebugSendAppsEventEnabled()

    /**
     * Stores and possibly posts a batch of events, but only in flavors where
     * FlavorUtils.sendAppsEvents() is true. In other flavors the events are dropped without being
     * stored. An empty list returns early inside addAppEventsList.
     */
    fun trackAppEvents(appEventsList: List<AppEvent>) {
        if (FlavorUtils.sendAppsEvents()) {
            addAppEventsList(appEventsList, shouldSyncImmediately())
        }
    }

    /**
     * Single-event form of trackAppEvents. A null event, which the create* methods return when
     * input is missing, is ignored, so their results can be passed straight in.
     */
    fun trackAppEvent(appEvent: AppEvent?) {
        if (appEvent != null && FlavorUtils.sendAppsEvents()) {
            Log.i("TEST", "app event = " + appEvent.toString())
            addAppEventsList(listOf(appEvent), shouldSyncImmediately())
        }
    }

    //region POSTER EVENTS
    var lastSentEvents: MutableSet<Long> = HashSet()

    /**
     * Stores the events, then posts some of them by one of two paths. With syncNow it posts only
     * the events that were not already pending before this call. Otherwise it posts every pending
     * event that is not already in flight, but only once their count reaches the configured
     * threshold. lastSentEvents holds a batch's keys while its request is outstanding, so
     * overlapping calls do not post the same stored event twice. Null or empty input stores
     * nothing.
     */
    private fun addAppEventsList(appEventList: List<AppEvent>?, syncNow: Boolean) {
        if (appEventList.isNullOrEmpty()) {
            return
        }

        // Snapshot of the pending events before the new ones are stored. Comparing it with the
        // pending set afterwards isolates the keys this call added. It stays empty when syncNow is
        // false, because only the immediate path reads it.
        var appEventsToSynchronizedWithoutLimit : Map<Long, AppEvent?> = HashMap()

        if (syncNow) {
            appEventsToSynchronizedWithoutLimit = dynamicDatabaseContentManager.getAppEventsToSynchronize()
        }

        // The list passes through AppEvent.getDistinctAppEvents before being written, so fewer
        // events may be stored, and later posted, than were given.
        val appEventListFiltered = AppEvent.getDistinctAppEvents(appEventList)
        dynamicDatabaseContentManager.addAppEvents(appEventListFiltered)

        // Example: pending keys are {1, 2} before the insert and {1, 2, 3, 4} after it; only 3 and
        // 4 go into the posted map, and 1 and 2 are left for a later batch or sync step.
        if (syncNow) {
            val appEventsToSynchronize = dynamicDatabaseContentManager.getAppEventsToSynchronize()
            val appEventsToDelete: MutableMap<Long, AppEvent> = HashMap()
            for (entry in appEventsToSynchronize.entries) {
                val key = entry.key
                val value = entry.value
                // Entries whose event is null are skipped, since there is nothing to convert into
                // the stored form for the request.
                if (value != null && !appEventsToSynchronizedWithoutLimit.containsKey(key)) {
                    appEventsToDelete[key] = value
                }
            }
            // Events are converted with DBDynamicContentManager.toStored for the request body. The
            // map keys are kept aside so the success callback can mark exactly these rows.
            networkManager.postAppEventsList(
                    appEventsToDelete.values.map { DBDynamicContentManager.toStored(it) },
                    object : NetworkCallback<Void?> {
                        override fun onSuccess(response: Void?) {
                            // Marks only the posted subset as synchronized.
                            dynamicDatabaseContentManager.onAppEventsSynchronized(
                                    ArrayList(appEventsToDelete.keys))
                        }

                        override fun onError(error: com.jaldevan.balthazar.android.core.model.error.Error) {
                            // No need to do something here.
                        }
                    })
        }
        // Otherwise, send only once enough pending events have been collected.
        else {
            // Any exception while reading the store, reading the config or starting the request is
            // caught and only logged. The events stay stored and pending for a later call.
            try {
                val appEventsToSynchronize = dynamicDatabaseContentManager.getAppEventsToSynchronize().toMutableMap()
                // A LinkedHashMap keeps the store's iteration order, so the request lists events
                // in the order getAppEventsToSynchronize returned them.
                val appEventToSent = LinkedHashMap<Long, AppEvent>()

                for (entry in appEventsToSynchronize) {
                    val value = entry.value
                    // Keys in lastSentEvents belong to a batch whose request has not answered yet.
                    // Leaving them out keeps that batch from being posted a second time.
                    if (value != null && !lastSentEvents.contains(entry.key)) {
                        appEventToSent[entry.key] = value
                    }
                }

                // The threshold is a tenth of the configured multi-app events limit. It falls back
                // to APP_EVENT_SENT_EVERY_DEFAULT when no configuration is loaded.
                val appConfig = contentDatasource.appConfigurations
                var everyXAppEventsSent = APP_EVENT_SENT_EVERY_DEFAULT
                if (appConfig?.multiAppEventsLimit() != null) {
                    everyXAppEventsSent = appConfig.multiAppEventsLimit() / 10
                }
                // Catches a limit below 10, which divides down to 0 or less. Example: a limit of
                // 250 gives 25, while a limit of 8 gives 0 and so falls back to the default of
                // 100. A threshold of 0 would post on every call.
                if (everyXAppEventsSent < 1) {
                    everyXAppEventsSent = APP_EVENT_SENT_EVERY_DEFAULT
                }

                // Example: with a threshold of 25, 24 unsent pending events post nothing; the next
                // tracked event makes 25, and that whole set is posted in one request.
                if (appEventToSent.size >= everyXAppEventsSent) {
                    // Keys are marked as in flight before the request starts, so any call made
                    // before the callback skips them at the filter above.
                    lastSentEvents.addAll(appEventToSent.keys)

                    networkManager.postAppEventsList(
                            appEventToSent.values.map { DBDynamicContentManager.toStored(it) },
                            object : NetworkCallback<Void?> {
                                // Marks the posted rows as synchronized in the store, then
                                // releases their keys from the in-flight set.
                                override fun onSuccess(response: Void?) {
                                    dynamicDatabaseContentManager.onAppEventsSynchronized(ArrayList(appEventToSent.keys))
                                    lastSentEvents.removeAll(appEventToSent.keys)
                                }

                                override fun onError(error: com.jaldevan.balthazar.android.core.model.error.Error) {
                                    // Frees the keys so a later batch can pick these events up again.
                                    lastSentEvents.removeAll(appEventToSent.keys)
                                }
                            })
                }

            } catch (e: Exception) {
                Timber.e("Could not sent app events after limit")
            }
        }
    }

    /**
     * Runs an AppEventsToSynchronizeStep, built with null as its first argument, to post whatever
     * is pending regardless of the batch threshold. The observer's callbacks are empty, so
     * subscribing only starts the work and the emitted true is never read.
     */
    fun syncPendingAppEventsAsync() {
        Observable.create<Boolean> { emitter: ObservableEmitter<Boolean> ->
            val step = AppEventsToSynchronizeStep(null, networkManager, dynamicContentManager)
            // startStep runs inside the create block, so it executes on the io scheduler chosen by
            // subscribeOn rather than on the calling thread.
            step.startStep(null)
            emitter.onNext(true)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Boolean) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }
    //endregion

    //region INTRO VIdEO WELCOME EVENTS
    fun createViewIntroVideo(elapsedTimeInSeconds: Int): AppEvent? {
        // Builds an ACTION event with no library book id and ID_NONE as content id, storing the
        // given seconds under ElapsedTime. Despite the nullable return type it always returns an
        // event.
        val appId = sharedPreferencesUtils.multiAppId
        val userId = userSessionManager.getLoggedMemberId()
        val eventDate = Date()
        val contentId = getSafeContentId(null)
        val associatedModel = AppEventAssociatedModel.ACTION
        val eventData: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.ELAPSED_TIME, elapsedTimeInSeconds))
        return AppEvent(appId, "5.1.1", null, associatedModel, userId, contentId, EventType.VIEW_VIDEO_INTRO, eventData, eventDate)
    }
    //endregion

    //region AD MOB EVENTS
    fun createAdClickedAppEvent(nativeCustomTemplateAd: NativeCustomTemplateAd?, adType: AdsType): AppEvent? {
        // A null ad yields no event. When the ad carries a sponsor info id, a SPONSORINFO event
        // keyed by that id is built; otherwise a GAD event keyed by GAD.apiValue is built.
        // buildEventDataForAd always puts AdType in the map, so the emptiness check never fails
        // and any non-null ad produces an event.
        nativeCustomTemplateAd ?: return null

        var eventToTrack: AppEvent? = null
        // The same data map is attached in both branches. It holds the ad type plus whichever of
        // url, AD_CLOUDINARY_ID, deeplink and sponsor id the ad provides.
        val eventData = buildEventDataForAd(adType, nativeCustomTemplateAd)

        // If it is a sponsorinfo ad (we can find an SponsorInfo id), save an eventto track.
        if (!TextUtils.isEmpty(AdsUtils.getSponsorInfoId(nativeCustomTemplateAd))) {
            // Instantiate an AppEvent object.
            val appId = sharedPreferencesUtils.multiAppId
            val userId = userSessionManager.getLoggedMemberId()
            val eventDate = Date()
            val contentId = AdsUtils.getSponsorInfoId(nativeCustomTemplateAd)
            val associatedModel = AppEventAssociatedModel.SPONSORINFO
            eventToTrack = AppEvent(appId, "5.1.1", null,
                    associatedModel, userId, contentId, EventType.AD_CLICKED, eventData, eventDate)
        }
        // Oterwise, check if there are some event data to track.
        else if (!eventData.isEmpty()) {
            // Instantiate an AppEvent object.
            val appId = sharedPreferencesUtils.multiAppId
            val userId = userSessionManager.getLoggedMemberId()
            val eventDate = Date()
            // With no sponsor info id, the content id falls back to the GAD model's own api value,
            // so all such ad events share one content id.
            val contentId = AppEventAssociatedModel.GAD.apiValue
            val associatedModel = AppEventAssociatedModel.GAD
            eventToTrack = AppEvent(appId, "5.1.1", null,
                    associatedModel, userId, contentId, EventType.AD_CLICKED, eventData, eventDate)
        }
        return eventToTrack
    }

    fun createAdDisplayedAppEvent(nativeCustomTemplateAd: NativeCustomTemplateAd?, adType: AdsType): AppEvent? {
        // Mirrors createAdClickedAppEvent step for step, with AD_DISPLAYED as the event type. The
        // two methods share buildEventDataForAd, so a data change there affects both.
        nativeCustomTemplateAd ?: return null

        var eventToTrack: AppEvent? = null
        val eventData = buildEventDataForAd(adType, nativeCustomTemplateAd)

        // If it is a sponsorinfo ad (we can find an SponsorInfo id), save an eventto track.
        if (!TextUtils.isEmpty(AdsUtils.getSponsorInfoId(nativeCustomTemplateAd))) {
            // Instantiate an AppEvent object.
            val appId = sharedPreferencesUtils.multiAppId
            val userId = userSessionManager.getLoggedMemberId()
            val eventDate = Date()
            val contentId = AdsUtils.getSponsorInfoId(nativeCustomTemplateAd)
            val associatedModel = AppEventAssociatedModel.SPONSORINFO
            eventToTrack = AppEvent(appId, "5.1.1", null,
                    associatedModel, userId, contentId, EventType.AD_DISPLAYED, eventData, eventDate)
        }
        // Oterwise, check if there are some event data to track.
        else if (!eventData.isEmpty()) {
            // Instantiate an AppEvent object.
            val appId = sharedPreferencesUtils.multiAppId
            val userId = userSessionManager.getLoggedMemberId()
            val eventDate = Date()
            val contentId = AppEventAssociatedModel.GAD.apiValue
            val associatedModel = AppEventAssociatedModel.GAD
            eventToTrack = AppEvent(appId, "5.1.1", null,
                    associatedModel, userId, contentId, EventType.AD_DISPLAYED, eventData, eventDate)
        }
        return eventToTrack
    }

    /**
     * Starts with AdType and adds each AdsUtils field only when it is non-empty, so an absent
     * value leaves no key rather than an empty string. Example: an ad with only a url and a
     * sponsor id yields the keys AdType, Url and SponsorId.
     */
    private fun buildEventDataForAd(adType: AdsType, nativeCustomTemplateAd: NativeCustomTemplateAd): MutableMap<String, Any?> {
        // Build the event data.
        val eventData: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.AD_TYPE, adType.analyticsValue))
        if (!TextUtils.isEmpty(AdsUtils.getUrl(nativeCustomTemplateAd))) {
            eventData[EventDataParam.URL] = AdsUtils.getUrl(nativeCustomTemplateAd)
        }
        if (!TextUtils.isEmpty(AdsUtils.getCloudinaryId(nativeCustomTemplateAd))) {
            eventData[EventDataParam.AD_CLOUDINARY_ID] = AdsUtils.getCloudinaryId(nativeCustomTemplateAd)
        }
        if (!TextUtils.isEmpty(AdsUtils.getDeeplink(nativeCustomTemplateAd))) {
            eventData[EventDataParam.DEEPLINK] = AdsUtils.getDeeplink(nativeCustomTemplateAd)
        }
        if (!TextUtils.isEmpty(AdsUtils.getSponsorId(nativeCustomTemplateAd))) {
            eventData[EventDataParam.SPONSORID] = AdsUtils.getSponsorId(nativeCustomTemplateAd)
        }
        return eventData
    }
    //endregion

    //region CUSTOMER BANNER CATEGORIES EVENTS
    fun createCustomerBannerClicked(customerCategory: Category?): AppEvent? {
        // A null category yields no event. CategoryId is always written, as an empty string when
        // the category id is null, so the map is never empty and the GAD branch is taken whenever
        // no customer sponsor info id is set.
        customerCategory ?: return null
        var eventToTrack: AppEvent? = null
        val eventData: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.CATEGORY_ID, customerCategory.id ?: ""))
        // Sponsor id and web link are added only when non-empty, and the !! is reached only after
        // that check.
        if (!customerCategory.customerSponsorId.isNullOrEmpty()) {
            eventData[EventDataParam.SPONSORID] = customerCategory.customerSponsorId!!
        }
        if (!customerCategory.customerWebLink.isNullOrEmpty()) {
            eventData[EventDataParam.URL] = customerCategory.customerWebLink!!
        }

        // If it is a sponsorinfo ad (we can find an SponsorInfo id), save an eventto track.
        if (!customerCategory.customerSponsorInfoId.isNullOrEmpty()) {
            // Instantiate an AppEvent object.
            val appId = sharedPreferencesUtils.multiAppId
            val userId = userSessionManager.getLoggedMemberId()
            val eventDate = Date()
            val contentId = customerCategory.customerSponsorInfoId
            val associatedModel = AppEventAssociatedModel.SPONSORINFO
            eventToTrack = AppEvent(appId, "5.1.1", null,
                    associatedModel, userId, contentId, EventType.CUSTOMER_BANNER_CLICKED, eventData, eventDate)
        }
        // Oterwise, check if there are some event data to track.
        else if (eventData.isNotEmpty()) {
            // Instantiate an AppEvent object.
            val appId = sharedPreferencesUtils.multiAppId
            val userId = userSessionManager.getLoggedMemberId()
            val eventDate = Date()
            val contentId = AppEventAssociatedModel.GAD.apiValue
            val associatedModel = AppEventAssociatedModel.GAD
            eventToTrack = AppEvent(appId, "5.1.1", null,
                    associatedModel, userId, contentId, EventType.CUSTOMER_BANNER_CLICKED, eventData, eventDate)
        }
        return eventToTrack
    }
    //endregion

    //region MY FUTURE BOX CLICKED EVENTS
    fun createMyFutureBoxClickedEvent(myFutureBox: MyFutureBox?): AppEvent? {
        // The section id is required because it becomes the SPONSORINFO_DISPLAYED_FROM_SECTION
        // value. The box id is used as the content id as it is, even when null.
        if (myFutureBox == null || TextUtils.isEmpty(myFutureBox.appEventSectionId)) {
            return null
        }
        val appId = sharedPreferencesUtils.multiAppId
        val userId = userSessionManager.getLoggedMemberId()
        val eventDate = Date()
        val myFutureBoxId = myFutureBox.id
        val associatedModel = AppEventAssociatedModel.MY_FUTURE_BOX
        val eventData: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.SPONSORINFO_DISPLAYED_FROM_SECTION, myFutureBox.appEventSectionId!!))
        return AppEvent(appId, "5.1.1", null,
                associatedModel, userId, myFutureBoxId, EventType.BOX_CLICKED, eventData, eventDate)
    }
    //endregion

    //region SPONSORINFO EVENTS
    fun createSponsorInfoViewStartAppEvent(sponsor: SponsorWithMedias?, sessionId: String?): AppEvent? {
        // A null at sponsor, sponsor() or id() collapses to an empty string, so one emptiness
        // check covers all of these cases and a missing session id as well.
        val sponsorId = sponsor?.sponsor()?.id() ?: ""
        if (TextUtils.isEmpty(sponsorId) || TextUtils.isEmpty(sessionId)) {
            return null
        }
        val appId = sharedPreferencesUtils.multiAppId
        val userId = userSessionManager.getLoggedMemberId()
        val eventDate = Date()
        val associatedModel = AppEventAssociatedModel.SPONSORINFO
        // The enter event and the event from createSponsorInfoExitAppEvent both carry the same
        // VISIT_SESSION_ID key, so the two can be matched by visit.
        val eventData: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.VISIT_SESSION_ID, sessionId!!))
        return AppEvent(appId, "5.1.1", null,
                associatedModel, userId, sponsorId, EventType.SPONSORINFO_VIEW_ENTER, eventData, eventDate)
    }

    fun createSponsorInfoExitAppEvent(sponsor: SponsorWithMedias?, sessionId: String?): AppEvent? {
        // Uses the same checks as the enter event. No duration is computed here, unlike the post,
        // podcast and session exit events.
        val sponsorId = sponsor?.sponsor()?.id() ?: ""
        if (TextUtils.isEmpty(sponsorId) || TextUtils.isEmpty(sessionId)) {
            return null
        }
        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                null,
                AppEventAssociatedModel.SPONSORINFO,
                userSessionManager.getLoggedMemberId(),
                sponsorId,
                EventType.SPONSORINFO_VIEW_EXIT,
                mutableMapOf(Pair(EventDataParam.VISIT_SESSION_ID, sessionId!!)),
                Date())
    }

    fun createSponsorInfoDisplayedAppEvents(sponsorinfoIds: List<String>,
                                            appEventSectionId: String): List<AppEvent> {
        // Builds one event per distinct id: toSet drops repeats and keeps first-seen order, so ids
        // a, b, a yield two events, for a then b. Each event gets its own Date, and an empty list
        // gives an empty result. The section id is written without an emptiness check.
        return sponsorinfoIds.toSet().map { id ->
            AppEvent(
                    sharedPreferencesUtils.multiAppId,
                    "5.1.1",
                    null,
                    AppEventAssociatedModel.SPONSORINFO,
                    userSessionManager.getLoggedMemberId(),
                    id,
                    EventType.SPONSORINFO_DISPLAYED_IN_LIST,
                    mutableMapOf(Pair(EventDataParam.SPONSORINFO_DISPLAYED_FROM_SECTION, appEventSectionId)),
                    Date())
        }
    }

    fun createSponsorInfoViewContentClickedAppEvent(sponsorinfoId: String?, appEventSectionId: String?): AppEvent? {
        // Both ids must be non-empty. The section id goes under SPONSORINFO_SECTION_ID, a
        // different key from SPONSORINFO_DISPLAYED_FROM_SECTION used by the list display events.
        if (TextUtils.isEmpty(sponsorinfoId) || TextUtils.isEmpty(appEventSectionId)) {
            return null
        }
        val eventDatas: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.SPONSORINFO_SECTION_ID, appEventSectionId!!))

        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                null,
                AppEventAssociatedModel.SPONSORINFO,
                userSessionManager.getLoggedMemberId(),
                sponsorinfoId,
                EventType.SPONSORINFO_CONTACT_VIEW_SECTION_CLICKED,
                eventDatas,
                Date())
    }

    fun createSponsorInfoVideoStarted(sponsorinfoId: String?, videoUrl: String?): AppEvent? {
        // The video url is required and is the only data field.
        if (TextUtils.isEmpty(sponsorinfoId) || TextUtils.isEmpty(videoUrl)) {
            return null
        }

        val eventDatas: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.SPONSORINFO_VIDEO_URL, videoUrl!!))

        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                null,
                AppEventAssociatedModel.SPONSORINFO,
                userSessionManager.getLoggedMemberId(),
                sponsorinfoId,
                EventType.SPONSORINFO_VIDEO_VIEWED,
                eventDatas,
                Date()
        )
    }

    fun createSponsorInfoContactClickedAppEvent(sponsorinfoId: String?, contactMethod: AnalyticsConstants.CONTACT_METHOD?): AppEvent? {
        // Only the sponsor info id is checked here; the contact method is checked next.
        if (TextUtils.isEmpty(sponsorinfoId)) {
            return null
        }

        // Only the four listed contact methods map to an event type. A null or any other method
        // falls to the else branch and yields null. These events carry no data map.
        val eventType = when (contactMethod) {
            AnalyticsConstants.CONTACT_METHOD.CALL -> EventType.SPONSORINFO_CONTACT_CALL_CLICKED
            AnalyticsConstants.CONTACT_METHOD.BROCHURE -> EventType.SPONSORINFO_CONTACT_BROCHURE_CLICKED
            AnalyticsConstants.CONTACT_METHOD.MESSENGER -> EventType.SPONSORINFO_CONTACT_MESSENGER_CLICKED
            AnalyticsConstants.CONTACT_METHOD.WHATSAPP -> EventType.SPONSORINFO_CONTACT_WHATSAPP_CLICKED
            else -> null
        }

        eventType ?: return null

        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                null,
                AppEventAssociatedModel.SPONSORINFO,
                userSessionManager.getLoggedMemberId(),
                sponsorinfoId,
                eventType,
                null,
                Date()
        )
    }

    fun createSponsorInfoEventsClickedAppEvent(sponsorinfoId: String?): AppEvent? {
        // A minimal sponsor info event: only the id is checked, and no data is attached.
        if (TextUtils.isEmpty(sponsorinfoId)) {
            return null
        }

        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                null,
                AppEventAssociatedModel.SPONSORINFO,
                userSessionManager.getLoggedMemberId(),
                sponsorinfoId,
                EventType.SPONSORINFO_EVENTS_CLICKED,
                null,
                Date()
        )
    }

    fun createSponsorInfoWebsiteClickedAppEvent(sponsorinfoId: String?): AppEvent? {
        // Same shape as the events-clicked event, with SPONSORINFO_WEBSITE_CLICKED as the type.
        if (TextUtils.isEmpty(sponsorinfoId)) {
            return null
        }

        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                null,
                AppEventAssociatedModel.SPONSORINFO,
                userSessionManager.getLoggedMemberId(),
                sponsorinfoId,
                EventType.SPONSORINFO_WEBSITE_CLICKED,
                null,
                Date()
        )
    }

    fun createSponsorInfoSchoolBasketDisplayedAppEvents(sponsorinfoIds: List<String>): List<AppEvent> {
        // Deduplicates ids through toSet, like createSponsorInfoDisplayedAppEvents, but attaches
        // no section data.
        return sponsorinfoIds.toSet().map { id ->
            AppEvent(
                    sharedPreferencesUtils.multiAppId,
                    "5.1.1",
                    null,
                    AppEventAssociatedModel.SPONSORINFO,
                    userSessionManager.getLoggedMemberId(),
                    id,
                    EventType.SCHOOL_BASKET_SPONSORINFO_DISPLAYED,
                    null,
                    Date()
            )
        }
    }

    fun createSponsorInfoOxfordClickedFromPostAppEvent(oxfordSponsorInfoId: String?, postId: String?): AppEvent? {
        if (TextUtils.isEmpty(oxfordSponsorInfoId)) {
            return null
        }

        // PostId is always present in the data: a null or empty post id is written as an empty
        // string rather than left out.
        val eventData: MutableMap<String, Any?> = if (postId?.isNotEmpty() == true) {
            mutableMapOf(Pair(EventDataParam.POST_ID, postId))
        } else {
            mutableMapOf(Pair(EventDataParam.POST_ID, ""))
        }

        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                null,
                AppEventAssociatedModel.SPONSORINFO,
                userSessionManager.getLoggedMemberId(),
                oxfordSponsorInfoId,
                EventType.OXFORD_CLICKED_FROM_POST,
                eventData,
                Date()
        )

    }

    //endregion

    //region LIBRARY BOX CLICKED EVENTS

    fun createLibraryBoxClicked(libraryBox: LibraryBox?): AppEvent? {
        // The box's section id is required and is stored under LIBRARY_BOX_SECTION. The
        // BOX_CLICKED type is shared with my-future boxes, and the two are told apart only by the
        // associated model.
        if (libraryBox == null || TextUtils.isEmpty(libraryBox.appEventSectionId)) {
            return null
        }
        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                null,
                AppEventAssociatedModel.LIBRARY_BOX,
                userSessionManager.getLoggedMemberId(),
                libraryBox.id,
                EventType.BOX_CLICKED,
                mutableMapOf(Pair(EventDataParam.LIBRARY_BOX_SECTION, libraryBox.appEventSectionId!!)),
                Date())
    }

    //endregion

    //region QUIZ EVENTS
    //QUIZ STARTED
    fun createQuizStartEvent(quizId: String?, parentCategory: Category?, parentDiscipline: Category?, quizSessionId: String?, questionsCount: Int, quizConcatenatedIds: List<String?>?, sponsorinfoId: String?, quizRetryMode: QuizRetryMode?, totalQuestions: Int, isNoSaveProgressionsQuiz: Boolean): AppEvent? {
        // Both quiz id and session id are required. The event is then skipped when
        // getLastAppEventForContentId returns an event for this quiz whose type is anything but
        // QUIZ_ENDED. ID_RANDOM_QUIZ and no-save quizzes bypass that check and always log a start.
        if (TextUtils.isEmpty(quizId) || TextUtils.isEmpty(quizSessionId)) {
            return null
        }

        val lastAppEventQuizStartedOrEnded = dynamicDatabaseContentManager.getLastAppEventForContentId(quizId)
        // In case of a random quiz, do not care about the last quiz event and create the event.
        val isRandomQuiz = ID_RANDOM_QUIZ == quizId
        // Not logging the quiz started event when the user comes back on an already started quiz.
        if (!isRandomQuiz && !isNoSaveProgressionsQuiz
                && lastAppEventQuizStartedOrEnded != null && EventType.QUIZ_ENDED != lastAppEventQuizStartedOrEnded.eventType) {
            Timber.d("Quiz already (re)started.")
            return null
        }
        // Instantiate an AppEvent object.
        val eventDatas: MutableMap<String, Any?> = mutableMapOf(
                Pair(EventDataParam.QUIZ_SESSION_ID, quizSessionId!!),
                Pair(EventDataParam.QUIZ_TOTAL_QUESTIONS, questionsCount)
        )
        // Add parentId, parentType and discipline if not null.
        if (parentCategory != null) {
            // The parent id falls back to an empty string, and the parent type comes from
            // getParentTypeForContent. Both are replaced further down when a sponsor info id is
            // given.
            eventDatas[EventDataParam.PARENT_ID] = parentCategory.id() ?: ""
            eventDatas[EventDataParam.PARENT_TYPE] = getParentTypeForContent(parentCategory)
        }
        if (!TextUtils.isEmpty(parentDiscipline?.id())) {
            eventDatas[EventDataParam.DISCIPLINE] = parentDiscipline?.id() ?: ""
        }
        // Null ids are dropped first, and the list is written only when at least two remain, so a
        // single quiz is never reported as concatenated.
        val concatenatedQuiz = quizConcatenatedIds?.filterNotNull() ?: emptyList()
        if (concatenatedQuiz.size > 1) {
            eventDatas[EventDataParam.QUIZ_CONCATENATED_IDS] = concatenatedQuiz
        }
        addLevelOfEducationData(eventDatas)
        // Resolved before the sponsor check, which may then clear it. With a non-null parent this
        // is the parent's appId; otherwise it is the stored current library book or the app-level
        // fallback.
        var libraryBookId = getLibraryBookIdForCurrentContent(parentCategory) // If needed.
        // If the quiz comes from a sponsorinfo, override the parentId, ParentType, and the LibraryBookId.
        if (!TextUtils.isEmpty(sponsorinfoId)) {
            eventDatas[EventDataParam.PARENT_ID] = sponsorinfoId!!
            eventDatas[EventDataParam.PARENT_TYPE] = EventDataParam.PARENT_TYPE_VALUE_SPONSORINFO
            libraryBookId = null
        }
        // Maps the retry mode to its api string. A null mode reports firstQuiz.
        val retryModeApiValue =
                when (quizRetryMode) {
                    QuizRetryMode.NORMAL -> "normal"
                    QuizRetryMode.SHUFFLED -> "random"
                    QuizRetryMode.INCORRECT_ANSWERS_ONLY -> "error"
                    else -> "firstQuiz"
                }
        eventDatas[EventDataParam.QUIZ_RETRY_MODE] = retryModeApiValue
        // Overwrites the QUIZ_TOTAL_QUESTIONS value set from questionsCount above, so the value
        // sent is totalQuestions.
        eventDatas[EventDataParam.QUIZ_TOTAL_QUESTIONS] = totalQuestions

        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                libraryBookId,
                AppEventAssociatedModel.QUIZ,
                userSessionManager.getLoggedMemberId(),
                quizId,
                EventType.QUIZ_STARTED,
                eventDatas,
                Date())
    }

    // QUIZ LEFT
    fun getLastQuizLeftEventSessionId(quizId: String?): String? {
        // Reads the QuizSessionId of the first stored QUIZ_LEFT event for this quiz. Returns null
        // when there is no such event or the stored value is not a String.
        val appEvents: List<AppEvent> = dynamicDatabaseContentManager.getAppEventsByTypeAndContentId(EventType.QUIZ_LEFT, quizId)
        return if (appEvents.isNotEmpty()) {
            val lastAppEvent = appEvents.first()
            val eventData = lastAppEvent.eventData
            eventData?.get(EventDataParam.QUIZ_SESSION_ID) as? String
        } else {
            null
        }
    }

    /**
     * Unlike getLastQuizLeftEventSessionId, picks the first QUIZ_LEFT event whose QuizSessionId
     * equals the given session and returns the raw value under paramName. Returns null when no
     * event matches or the key is absent, and callers must cast the result themselves.
     */
    fun getLastQuizLeftEventData(quizId: String?, appEventSessionId: String, paramName: String?): Any? {
        val appEvents: List<AppEvent> = dynamicDatabaseContentManager.getAppEventsByTypeAndContentId(EventType.QUIZ_LEFT, quizId)
        return if (appEvents.isNotEmpty()) {
            val lastAppEvent = appEvents.firstOrNull { appEventSessionId == it.eventData?.get(EventDataParam.QUIZ_SESSION_ID) }
            lastAppEvent?.eventData?.get(paramName)

        } else {
            null
        }
    }

    /**
     * Records where the user stopped: the last question id when present, the question number, the
     * total and the correct count. The same sponsor info override as for the start event replaces
     * parent id and type and clears the library book id.
     */
    fun createQuizLeftEvent(quizId: String?, parentCategory: Category?, sponsorinfoId: String?, quizSessionId: String?, lastQuestionDisplayed: Question?, lastQuestionCount: Int, totalQuestions: Int, correctAnswersCount: Int): AppEvent? {
        if (TextUtils.isEmpty(quizId) || TextUtils.isEmpty(quizSessionId)) {
            return null
        }
        // Instantiate an AppEvent object.
        val appId = sharedPreferencesUtils.multiAppId
        val userId = userSessionManager.getLoggedMemberId()
        val eventDate = Date()
        val contentId = quizId
        val associatedModel = AppEventAssociatedModel.QUIZ
        val eventDatas: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.QUIZ_SESSION_ID, quizSessionId!!))

        // Add parentId and parentType if not null.
        if (parentCategory != null) {
            eventDatas[EventDataParam.PARENT_ID] = parentCategory.id() ?: ""
            eventDatas[EventDataParam.PARENT_TYPE] = getParentTypeForContent(parentCategory)
        }
        if (!TextUtils.isEmpty(lastQuestionDisplayed?.id())) {
            eventDatas[EventDataParam.QUESTION_ID] = lastQuestionDisplayed?.id()!!
        }
        // All three counts are written unconditionally, so a zero is sent as 0 rather than left
        // out.
        eventDatas[EventDataParam.QUIZ_TOTAL_QUESTIONS] = totalQuestions
        eventDatas[EventDataParam.QUIZ_LEFT_AT_QUESTION_NUMBER] = lastQuestionCount
        eventDatas[EventDataParam.QUIZ_ANSWERS_CORRECT_COUNT] = correctAnswersCount
        var libraryBookId = getLibraryBookIdForCurrentContent(parentCategory) // If needed.
        // If the quiz comes from a sponsorinfo, override the parentId, ParentType, and the LibraryBookId.
        if (!TextUtils.isEmpty(sponsorinfoId)) {
            eventDatas[EventDataParam.PARENT_ID] = sponsorinfoId!!
            eventDatas[EventDataParam.PARENT_TYPE] = EventDataParam.PARENT_TYPE_VALUE_SPONSORINFO
            libraryBookId = null
        }

        return AppEvent(appId, "5.1.1", libraryBookId,
                associatedModel, userId, contentId, EventType.QUIZ_LEFT, eventDatas, eventDate)
    }
    //endregion

    //region QUIZ FINISHED
    fun createQuizFinishedEvent(quizId: String?, parentCategory: Category?, sponsorinfoId: String?, quizSessionId: String?, questionsCount: Int, lastQuestionDisplayed: Question?, correctAnswersCount: Int): AppEvent? {
        // Total questions and the correct count stored here are read back by
        // getLastQuizFinishedEventWithScore to compute a score, so their keys must stay in step
        // with that reader.
        if (TextUtils.isEmpty(quizId) || TextUtils.isEmpty(quizSessionId)) {
            return null
        }


        val eventDatas: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.QUIZ_SESSION_ID, quizSessionId!!),
                Pair(EventDataParam.QUIZ_TOTAL_QUESTIONS, questionsCount),
                Pair(EventDataParam.QUIZ_ANSWERS_CORRECT_COUNT, correctAnswersCount))

        // Add parentId and parentType if not null.
        if (parentCategory != null) {
            eventDatas[EventDataParam.PARENT_ID] = parentCategory.id() ?: ""
            eventDatas[EventDataParam.PARENT_TYPE] = getParentTypeForContent(parentCategory)
        }
        if (!TextUtils.isEmpty(lastQuestionDisplayed?.id())) {
            eventDatas[EventDataParam.QUESTION_ID] = lastQuestionDisplayed?.id()!!
        }
        var libraryBookId = getLibraryBookIdForCurrentContent(parentCategory) // If needed.
        // If the quiz comes from a sponsorinfo, override the parentId, ParentType, and the LibraryBookId.
        if (!TextUtils.isEmpty(sponsorinfoId)) {
            eventDatas[EventDataParam.PARENT_ID] = sponsorinfoId!!
            eventDatas[EventDataParam.PARENT_TYPE] = EventDataParam.PARENT_TYPE_VALUE_SPONSORINFO
            libraryBookId = null
        }

        // Instantiate an AppEvent object.
        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                libraryBookId,
                AppEventAssociatedModel.QUIZ,
                userSessionManager.getLoggedMemberId(),
                quizId,
                EventType.QUIZ_ENDED,
                eventDatas,
                Date())
    }

    fun getLastQuizFinishedEventWithScore(quizId: String?): Pair<AppEvent, Float>? {
        // Uses the first QUIZ_ENDED event returned for this quiz. Counts are read as Number, so
        // any numeric type read back converts, and a missing count defaults to 0. A total of 0
        // returns null instead of dividing. Example: 7 correct out of 10 gives Pair(event, 0.7).
        val appEvents: List<AppEvent> = dynamicDatabaseContentManager.getAppEventsByTypeAndContentId(EventType.QUIZ_ENDED, quizId)
        return if (appEvents.isNotEmpty()) {
            val lastAppEvent = appEvents.firstOrNull()

            val totalQuestions = (lastAppEvent?.eventData?.get(EventDataParam.QUIZ_TOTAL_QUESTIONS) as? Number)?.toInt() ?: 0
            val correctAnswers = (lastAppEvent?.eventData?.get(EventDataParam.QUIZ_ANSWERS_CORRECT_COUNT) as? Number)?.toInt() ?: 0
            if (totalQuestions > 0) {
                val score = 1f * correctAnswers / totalQuestions
                lastAppEvent?.let {
                    Pair(lastAppEvent, score)
                }

            } else {
                null
            }
        } else {
            null
        }
    }
    //endregion

    //region QUESTION ANSWERED
    fun createQuestionAnsweredAppEvent(questionId: String?, parentCategory: Category?,
                                       sponsorinfoId: String?, quizId: String?,
                                       quizSessionId: String?, answers: List<Int>,
                                       isCorrect: Boolean): AppEvent? {
        // Correctness is stored as the text true or false, not as a Boolean, and the chosen
        // answers as the given list of indices.
        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(quizSessionId)) {
            return null
        }

        val eventDatas: MutableMap<String, Any?> = mutableMapOf(
                Pair(EventDataParam.QUIZ_SESSION_ID, quizSessionId!!),
                Pair(EventDataParam.QUESTION_ANSWER_CORRECT, isCorrect.toString()),
                Pair(EventDataParam.QUESTION_ANSWER_ID, answers)
        )

        if (!TextUtils.isEmpty(quizId)) {
            eventDatas[EventDataParam.QUIZ_ID] = quizId!!
        }

        // Add the time needed to validate the answer, if possible, to the event datas.
        val eventDate = Date()
        // Time spent answering is measured from the QUESTION_VIEWED event of this question in the
        // same quiz session; with no match the key is left out. Example: viewed at 1000 ms and
        // answered at 13500 ms gives 12.5 seconds. max clamps a negative difference to 0.
        val appEvents: List<AppEvent> = dynamicDatabaseContentManager.getAppEventsByTypeAndContentId(EventType.QUESTION_VIEWED, questionId)
        if (appEvents.isNotEmpty()) {
            val lastAppEvent = appEvents.firstOrNull { quizSessionId == it.eventData?.get(EventDataParam.QUIZ_SESSION_ID) }
            val lastEventDate = lastAppEvent?.eventDate
            if (lastEventDate != null) {
                eventDatas[EventDataParam.TIME_SPENT_ANSWERING] = max(0f, (eventDate.time - lastEventDate.time) / 1000f)
            }
        }
        // In a sponsor info context the library book id stays null. Otherwise it is resolved from
        // the parent category or the stored fallbacks.
        var libraryBookId: String? = null
        if (TextUtils.isEmpty(sponsorinfoId)) {
            libraryBookId = getLibraryBookIdForCurrentContent(parentCategory)
        }

        // Instantiate an AppEvent object.
        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                libraryBookId,
                AppEventAssociatedModel.QUESTION,
                userSessionManager.getLoggedMemberId(),
                questionId,
                EventType.QUESTION_ANSWERED,
                eventDatas,
                eventDate)
    }
    //endregion

    //region QUESTION VIEW
    fun createQuestionViewAppEvent(questionId: String?, parentCategory: Category?,
                                   sponsorinfoId: String?, quizId: String?,
                                   quizSessionId: String?): AppEvent? {
        // This event's date is what createQuestionAnsweredAppEvent later subtracts from, matched
        // by question id and quiz session id.
        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(quizSessionId)) {
            return null
        }

        val eventDatas: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.QUIZ_SESSION_ID, quizSessionId!!))
        if (!TextUtils.isEmpty(quizId)) {
            eventDatas[EventDataParam.QUIZ_ID] = quizId!!
        }
        var libraryBookId: String? = null
        if (TextUtils.isEmpty(sponsorinfoId)) {
            libraryBookId = getLibraryBookIdForCurrentContent(parentCategory)
        }

        // Instantiate an AppEvent object.
        val appId = sharedPreferencesUtils.multiAppId
        val userId = userSessionManager.getLoggedMemberId()
        val eventDate = Date()
        val contentId = questionId
        val associatedModel = AppEventAssociatedModel.QUESTION
        return AppEvent(appId, "5.1.1", libraryBookId,
                associatedModel, userId, contentId, EventType.QUESTION_VIEWED, eventDatas, eventDate)
    }
    //endregion

    //region QUESTION CORRECTION VIEW START
    fun createQuestionCorrectionViewStartAppEvent(questionId: String?, parentCategory: Category?,
                                                  sponsorinfoId: String?, quizId: String?,
                                                  quizSessionId: String?): AppEvent? {
        // Start marker that createQuestionCorrectionViewExitAppEvent reads back, by question id
        // and quiz session, to compute reading time.
        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(quizSessionId)) {
            return null
        }
        // Build data.
        val eventDatas: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.QUIZ_SESSION_ID, quizSessionId!!))
        if (!TextUtils.isEmpty(quizId)) {
            eventDatas[EventDataParam.QUIZ_ID] = quizId!!
        }
        var libraryBookId: String? = null
        if (TextUtils.isEmpty(sponsorinfoId)) {
            libraryBookId = getLibraryBookIdForCurrentContent(parentCategory)
        }

        // Instantiate an AppEvent object.
        val appId = sharedPreferencesUtils.multiAppId
        val userId = userSessionManager.getLoggedMemberId()
        val eventDate = Date()
        val contentId = questionId
        val associatedModel = AppEventAssociatedModel.QUESTION
        return AppEvent(appId, "5.1.1", libraryBookId,
                associatedModel, userId, contentId, EventType.QUESTION_CORRECTION_VIEW, eventDatas, eventDate)
    }
    //endregion

    //region QUESTION CORRECTION VIEW END
    fun createQuestionCorrectionViewExitAppEvent(questionId: String?, parentCategory: Category?, sponsorinfoId: String?,
                                                 quizId: String?, quizSessionId: String?): AppEvent? {
        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(quizSessionId)) {
            return null
        }
        // Build data.
        val eventDatas: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.QUIZ_SESSION_ID, quizSessionId!!))
        if (!TextUtils.isEmpty(quizId)) {
            eventDatas[EventDataParam.QUIZ_ID] = quizId!!
        }
        // Add the time spent reading the correction, if possible, to the event datas.
        val eventDate = Date()
        // Seconds are the millisecond gap divided by 1000; for example 30500 ms gives 30.5. Unlike
        // the answering time, this value is not clamped at 0.
        val appEvents: List<AppEvent> = dynamicDatabaseContentManager.getAppEventsByTypeAndContentId(EventType.QUESTION_CORRECTION_VIEW, questionId)
        if (appEvents.isNotEmpty()) {
            val lastAppEvent = appEvents.firstOrNull { quizSessionId == it.eventData?.get(EventDataParam.QUIZ_SESSION_ID) }
            val lastEventDate = lastAppEvent?.eventDate
            if (lastEventDate != null) {
                eventDatas[EventDataParam.TIME_SPENT_READING_CORRECTION] = (eventDate.time - lastEventDate.time) / 1000f
            }
        }
        var libraryBookId: String? = null
        if (TextUtils.isEmpty(sponsorinfoId)) {
            libraryBookId = getLibraryBookIdForCurrentContent(parentCategory)
        }

        // Instantiate an AppEvent object.
        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                libraryBookId,
                AppEventAssociatedModel.QUESTION,
                userSessionManager.getLoggedMemberId(),
                questionId,
                EventType.QUESTION_CORRECTION_VIEW_END,
                eventDatas,
                Date())
    }
    //endregion

    //region POST EVENTS
    private fun getLibraryBookIdForCurrentContent(category: Category?): String? {
        // A non-null category decides alone, even when its appId is null. Only when there is no
        // category are currentLibraryBookDisplayed and then adamAppId read from preferences.
        if (category != null) {
            return category.appId
        }
        var libraryBookId = sharedPreferencesUtils.currentLibraryBookDisplayed
        if (libraryBookId == null) {
            libraryBookId = sharedPreferencesUtils.adamAppId
        }
        return libraryBookId
    }

    fun createPostViewStartAppEvent(postId: String?, parentCategory: Category?, parentDiscipline: Category?,
                                    sessionId: String, quizSessionId: String?, questionId: String?): AppEvent? {
        // Only the post id is required. Question id and quiz session id are added only when
        // non-empty. The library book id here is parentCategory?.appId, with no preference
        // fallback.
        if (TextUtils.isEmpty(postId)) {
            return null
        }
        val eventDatas: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.VISIT_SESSION_ID, sessionId))
        if (!TextUtils.isEmpty(questionId)) {
            eventDatas[EventDataParam.QUESTION_ID] = questionId!!
        }
        if (!TextUtils.isEmpty(quizSessionId)) {
            eventDatas[EventDataParam.QUIZ_SESSION_ID] = quizSessionId!!
        }
        // Add parentId and parentType if not null.
        if (parentCategory != null) {
            eventDatas[EventDataParam.PARENT_ID] = parentCategory.id() ?: ""
            eventDatas[EventDataParam.PARENT_TYPE] = getParentTypeForContent(parentCategory)
        }
        if (!TextUtils.isEmpty(parentDiscipline?.id())) {
            eventDatas[EventDataParam.DISCIPLINE] = parentDiscipline?.id() ?: ""
        }
        addLevelOfEducationData(eventDatas)

        // Instantiate an AppEvent object.
        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                parentCategory?.appId,
                AppEventAssociatedModel.COURSE,
                userSessionManager.getLoggedMemberId(),
                postId,
                EventType.POST_VIEW_ENTER,
                eventDatas,
                Date())
    }

    // A post view ends: get the related post event, if any, to add the time spent.
    fun createPostViewExitAppEvent(postId: String?, parentCategory: Category?,
                                   sessionId: String): AppEvent? {
        if (TextUtils.isEmpty(postId)) {
            return null
        }
        val eventDatas: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.VISIT_SESSION_ID, sessionId))

        // Add the time spent viewing the post, if possible, to the event datas.
        val eventDate = Date()
        // Matches the POST_VIEW_ENTER event of this post with the same VisitSessionId. Example:
        // entered at 5000 ms and exited at 65000 ms gives 60.0 seconds of reading. A missing enter
        // event leaves the key out.
        val appEvents: List<AppEvent> = dynamicDatabaseContentManager.getAppEventsByTypeAndContentId(EventType.POST_VIEW_ENTER, postId)
        if (appEvents.isNotEmpty()) {
            val lastAppEvent = appEvents.firstOrNull { sessionId == it.eventData?.get(EventDataParam.VISIT_SESSION_ID) }
            val lastEventDate = lastAppEvent?.eventDate
            if (lastEventDate != null) {
                eventDatas[EventDataParam.POST_TIME_SPENT_READING] = (eventDate.time - lastEventDate.time) / 1000f
            }
        }
        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                parentCategory?.appId,
                AppEventAssociatedModel.COURSE,
                userSessionManager.getLoggedMemberId(),
                postId,
                EventType.POST_VIEW_EXIT,
                eventDatas,
                Date())
    }

    //endregion

    //region PODCAST EVENTS
    fun createPodcastStartAppEvent(postId: String?, parentCategory: Category?,
                                   parentDiscipline: Category?, sessionId: String): AppEvent? {
        // Same data as the post view start, without the question and quiz links. This event's date
        // is the reference for PODCAST_TIME_SPENT in createPodcastStoppedAppEvent.
        if (TextUtils.isEmpty(postId)) {
            return null
        }
        val eventDatas: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.VISIT_SESSION_ID, sessionId))

        // Add parentId and parentType if not null.
        if (parentCategory != null) {
            eventDatas[EventDataParam.PARENT_ID] = parentCategory.id() ?: ""
            eventDatas[EventDataParam.PARENT_TYPE] = getParentTypeForContent(parentCategory)
        }
        if (!TextUtils.isEmpty(parentDiscipline?.id())) {
            eventDatas[EventDataParam.DISCIPLINE] = parentDiscipline?.id() ?: ""
        }
        addLevelOfEducationData(eventDatas)

        // Instantiate an AppEvent object.
        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                parentCategory?.appId,
                AppEventAssociatedModel.COURSE,
                userSessionManager.getLoggedMemberId(),
                postId,
                EventType.PODCAST_STARTED,
                eventDatas,
                Date())
    }

    fun createPodcastStoppedAppEvent(postId: String?, parentCategory: Category?,
                                     sessionId: String): AppEvent? {
        if (TextUtils.isEmpty(postId)) {
            return null
        }
        val eventDatas: MutableMap<String, Any?> = mutableMapOf(Pair(EventDataParam.VISIT_SESSION_ID, sessionId))
        // Add the time spent listening, if possible, to the event datas.
        val eventDate = Date()
        // Listening time is measured from the PODCAST_STARTED event of this post in the same visit
        // session. A missing start event leaves the key out.
        val appEvents: List<AppEvent> = dynamicDatabaseContentManager.getAppEventsByTypeAndContentId(EventType.PODCAST_STARTED, postId)
        if (appEvents.isNotEmpty()) {
            val lastAppEvent = appEvents.firstOrNull { sessionId == it.eventData?.get(EventDataParam.VISIT_SESSION_ID) }
            val lastEventDate = lastAppEvent?.eventDate
            if (lastEventDate != null) {
                eventDatas[EventDataParam.PODCAST_TIME_SPENT] = (eventDate.time - lastEventDate.time) / 1000f
            }
        }
        // Instantiate an AppEvent object.
        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                parentCategory?.appId,
                AppEventAssociatedModel.COURSE,
                userSessionManager.getLoggedMemberId(),
                postId,
                EventType.PODCAST_STOPPED,
                eventDatas,
                Date())
    }
    //endregion

    //region COMMON EVENTS
    /**
     * Add a "LevelOfEducation" data to the given map, if possible.
     *
     * @param eventData the data to override.
     */
    private fun addLevelOfEducationData(eventData: MutableMap<String, Any?>) {
        // UserProfileUtils may return any type, and only a non-empty String is written, so any
        // other or missing value leaves the map unchanged.
        val levelOfEducationId = UserProfileUtils.getValueIdForField(userSessionManager.loggedUser, "levelOfEducation")
        if (levelOfEducationId is String && !TextUtils.isEmpty(levelOfEducationId)) {
            eventData[EventDataParam.LEVEL_OF_EDUCATION] = levelOfEducationId
        }
    }

    /**
     * Uses the parent's content type api value when it is non-empty and the CATEGORY value
     * otherwise, so the result is never null.
     */
    private fun getParentTypeForContent(parentCategory: Category?): String {
        return if (!TextUtils.isEmpty(parentCategory?.contentType?.apiValue())) {
            parentCategory?.contentType?.apiValue() ?: ContentChildType.CATEGORY.apiValue()
        } else {
            ContentChildType.CATEGORY.apiValue()
        }
    }

    fun createSimplePageViewedEvent(eventType: String?, libraryBookId: String?): AppEvent? {
        // Generic view event. The caller's eventType is used as given, the library book id is
        // passed through unchanged, and the content id is always ID_NONE.
        if (TextUtils.isEmpty(eventType)) {
            return null
        }

        val eventData = mutableMapOf<String, Any?>()
        addLevelOfEducationData(eventData)

        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                libraryBookId,
                AppEventAssociatedModel.VIEW,
                userSessionManager.getLoggedMemberId(),
                getSafeContentId(null),
                eventType,
                eventData,
                Date())
    }

    fun createDisciplineClickedAppEvent(disciplineCategory: Category?): AppEvent? {
        // TextUtils.isEmpty on the id covers a null category as well as a null or empty id. The
        // category is therefore non-null below, so the library book id is its appId.
        if (TextUtils.isEmpty(disciplineCategory?.id())) {
            return null
        }

        val eventData = mutableMapOf<String, Any?>()
        addLevelOfEducationData(eventData)

        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                getLibraryBookIdForCurrentContent(disciplineCategory),
                AppEventAssociatedModel.VIEW,
                userSessionManager.getLoggedMemberId(),
                disciplineCategory?.id(),
                EventType.DISCIPLINE_CLICKED,
                eventData,
                Date())
    }

    fun createShareAppEvent(contentId: String?, shareType: SharingType?, parentCategory: Category?, parentDiscipline: Category?): AppEvent? {
        // A null share type yields no event.
        shareType ?: return null

        // Starts as unknown. Branches that set it to an empty string send no Toward key, and the
        // plain quiz branch leaves it alone, so it sends Toward=unknown.
        var eventToward = "unknown"
        val eventData = mutableMapOf<String, Any?>()
        // Example: SNAP_QUIZ_RESULTS gives the quiz type with Type=resultQuiz and Toward=snap,
        // while COURSE gives the post type with no share fields. Any type not listed maps to an
        // empty string, which makes the method return null below.
        val eventTypeValue = when (shareType) {
            SharingType.APPLICATION -> {
                eventToward = ""
                EventType.SHARE_TYPE_APP
            }
            SharingType.MEMBER_RANKING -> {
                eventToward = "classmates"
                EventType.SHARE_TYPE_MEMBER_RANKING
            }
            SharingType.SNAP_RANKING -> {
                // Reuses the ranking event type and differs from MEMBER_RANKING only by the Toward
                // value.
                eventToward = "snap"
                EventType.SHARE_TYPE_MEMBER_RANKING
            }
            SharingType.COURSE -> {
                eventToward = ""
                EventType.SHARE_TYPE_POST
            }
            SharingType.QUIZ, SharingType.ANNALS_QUIZ, SharingType.EXAM, SharingType.TESTING -> {
                // Here the Type data value equals the event type string quiz, while the result
                // shares below use resultQuiz.
                eventData[EventDataParam.SHARE_TYPE] = EventType.SHARE_TYPE_QUIZ
                EventType.SHARE_TYPE_QUIZ
            }
            SharingType.QUIZ_PARENTS_GOOD_SCORE_WITH_NOMADPLUS,
            SharingType.QUIZ_PARENTS_GOOD_SCORE_NO_NOMADPLUS,
            SharingType.QUIZ_WEB_LINK -> {
                eventToward = "parents"
                eventData[EventDataParam.SHARE_TYPE] = "resultQuiz"
                EventType.SHARE_TYPE_QUIZ
            }
            SharingType.SNAP_QUIZ_RESULTS -> {
                eventToward = "snap"
                eventData[EventDataParam.SHARE_TYPE] = "resultQuiz"
                EventType.SHARE_TYPE_QUIZ
            }
            SharingType.RESULT_QUIZ,
            SharingType.RESULT_ANNALS_QUIZ,
            SharingType.RESULT_TESTING,
            SharingType.RESULT_QUIZ_OF_DAY,
            SharingType.RESULT_QUIZ_CUSTOM,
            SharingType.RESULT_EXAM -> {
                eventToward = "friends"
                eventData[EventDataParam.SHARE_TYPE] = "resultQuiz"
                EventType.SHARE_TYPE_QUIZ
            }
            else -> ""
        }

        if (TextUtils.isEmpty(eventTypeValue)) {
            return null
        }
        if (!TextUtils.isEmpty(eventToward)) {
            eventData[EventDataParam.SHARE_TARGET] = eventToward
        }

        // Only a parent category provides a library book id here; there is no fallback to
        // preferences.
        var libraryBookId: String? = null

        if (parentCategory != null) {
            eventData[EventDataParam.PARENT_ID] = parentCategory.id() ?: ""
            eventData[EventDataParam.PARENT_TYPE] = getParentTypeForContent(parentCategory)
            libraryBookId = parentCategory.appId
        }

        if (!TextUtils.isEmpty(parentDiscipline?.id())) {
            eventData[EventDataParam.DISCIPLINE] = parentDiscipline?.id() ?: ""
        }

        addLevelOfEducationData(eventData)

        // getSafeContentId turns a null or empty content id into ID_NONE.
        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                libraryBookId,
                AppEventAssociatedModel.SHARE,
                userSessionManager.getLoggedMemberId(),
                getSafeContentId(contentId),
                eventTypeValue,
                eventData,
                Date())
    }

    fun createAnnalOrEssentialViewStartEvent(annalsOrEssentialsCategory: Category?, disciplineCategory: Category?): AppEvent? {
        //TODO: IMPLEMENT
        return null
    }

    fun createAnnalOrEssentialViewExitEvent(annalsOrEssentialsCategory: Category?, disciplineCategory: Category?): AppEvent? {
        //TODO: IMPLEMENT
        return null
    }

    //endregion

    /**
     * SESSION EVENTS (Start / Stop)
     */

    fun createAppStartSessionEvent(sessionId: String?): AppEvent? {
        // Only a null session id is rejected; an empty one still creates an event.
        sessionId ?: return null

        val eventData = mutableMapOf<String, Any?>()
        addLevelOfEducationData(eventData)
        // SessionId links this start event to the stop event, which looks it up to compute the
        // session duration.
        eventData[EventDataParam.SESSION_ID] = sessionId

        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                null,
                AppEventAssociatedModel.APP_SESSION,
                userSessionManager.getLoggedMemberId(),
                getSafeContentId(null),
                EventType.APP_SESSION_STARTED,
                eventData,
                Date())
    }

    fun createAppStopSessionEvent(sessionId: String?): AppEvent? {
        sessionId ?: return null

        val eventData = mutableMapOf<String, Any?>()
        addLevelOfEducationData(eventData)

        //Add session id
        eventData[EventDataParam.SESSION_ID] = sessionId

        // Add the time spent for this session
        val eventDate = Date()
        // Start events are stored with ID_NONE as content id, so the lookup uses the same key and
        // then picks the event whose SessionId matches. Example: a start at 0 ms and a stop at
        // 900000 ms give a TimeSession of 900.0 seconds.
        val appEvents: List<AppEvent> = dynamicDatabaseContentManager.getAppEventsByTypeAndContentId(EventType.APP_SESSION_STARTED, getSafeContentId(null))
        if (appEvents.isNotEmpty()) {
            val lastAppEvent = appEvents.firstOrNull { sessionId == it.eventData?.get(EventDataParam.SESSION_ID) }
            val lastEventDate = lastAppEvent?.eventDate
            if (lastEventDate != null) {
                eventData[EventDataParam.SESSION_DURATION] = (eventDate.time - lastEventDate.time) / 1000f
            }
        }

        // The event is dated with the same eventDate used for the duration, so TimeSession equals
        // the gap between the two event dates.
        return AppEvent(
                sharedPreferencesUtils.multiAppId,
                "5.1.1",
                null,
                AppEventAssociatedModel.APP_SESSION,
                userSessionManager.getLoggedMemberId(),
                getSafeContentId(null),
                EventType.APP_SESSION_STOPPED,
                eventData,
                eventDate)
    }

    /**
     * Maps null or empty to ID_NONE. Events without real content use this value, so lookups by
     * content id, as in createAppStopSessionEvent, still find them.
     */
    private fun getSafeContentId(contentId: String?): String? {
        return if (TextUtils.isEmpty(contentId)) ID_NONE else contentId
    }

    /**
     * Keys used in each event's eventData map, plus PARENT_TYPE_VALUE_SPONSORINFO, which is a
     * value for PARENT_TYPE rather than a key. Readers such as getLastQuizFinishedEventWithScore
     * and the exit-event creators look values up by these keys, so renaming one changes which
     * stored events can be matched or read.
     */
    class EventDataParam {
        companion object {
            const val AD_TYPE = "AdType"
            const val URL = "Url"
            const val AD_CLOUDINARY_ID = "CloudinaryId"
            const val DEEPLINK = "Deeplink"
            const val SPONSORID = "SponsorId"
            const val CATEGORY_ID = "CategoryId"

            const val SPONSORINFO_VIDEO_URL = "VideoLink"
            const val VIEWING_TIME = "ViewingTime"
            const val LIBRARY_BOX_SECTION = "SectionLibrary"
            const val SPONSORINFO_SECTION_ID = "SectionId"

            const val QUIZ_SESSION_ID: String = "QuizSessionId"
            const val QUIZ_TOTAL_QUESTIONS: String = "TotalQuestions"
            const val QUIZ_ID: String = "QuizId"
            const val QUIZ_LEFT_AT_QUESTION_NUMBER: String = "QuestionNumber"
            const val QUESTION_ID: String = "QuestionId"
            const val QUESTION_ANSWER_ID: String = "AnswerId"
            const val QUESTION_ANSWER_CORRECT: String = "Correctness"
            const val QUIZ_ANSWERS_CORRECT_COUNT: String = "GoodResponses"
            const val PARENT_ID: String = "ParentId"
            const val PARENT_TYPE: String = "ParentType"
            const val PARENT_TYPE_VALUE_SPONSORINFO = "sponsors"
            const val DISCIPLINE: String = "Discipline"
            const val QUIZ_CONCATENATED_IDS: String = "QuizConcatenated"
            const val QUIZ_RETRY_MODE: String = "QuizRetryMode"
            const val VISIT_SESSION_ID: String = "VisitSessionId"
            const val POST_TIME_SPENT_READING: String = "TimeSpentReadingPost"
            const val PODCAST_TIME_SPENT: String = "TimeSpentListening"
            const val SHARE_TYPE: String = "Type"
            const val SHARE_TARGET: String = "Toward"
            const val TIME_SPENT_ANSWERING: String = "TimeSpentAnswering"
            const val POST_ID: String = "PostId"
            const val SPONSORINFO_DISPLAYED_FROM_SECTION = "SectionMonAvenir"
            const val LEVEL_OF_EDUCATION = "LevelOfEducation"
            const val TIME_SPENT_READING_CORRECTION = "TimeSpentReadingCorrection"
            const val SESSION_ID = "SessionId"
            const val SESSION_DURATION = "TimeSession"
            const val ELAPSED_TIME = "ElapsedTime"
        }
    }

    /**
     * Event type strings sent with each AppEvent and used to look up stored events by type.
     * SHARE_TYPE_QUIZ also serves as a Type data value in createShareAppEvent.
     */
    class EventType {
        companion object {
            const val BOX_CLICKED = "boxClicked"

            const val TAB_NOMAD_PLUS = "nomadPlus"
            const val TAB_MY_FUTURE_VIEWED = "avenir"
            const val TAB_COURSEANDQUIZ_VIEWED = "subjects"
            const val TAB_COACHING_VIEWED = "coaching"
            const val RANKING_VIEWED = "ranking"
            const val FAVORITES_VIEWED = "favorite"
            const val RESULT_VIEWED = "result"

            const val DISCIPLINE_CLICKED = "discipline"

            const val QUIZ_STARTED = "quizStarted"
            const val QUIZ_LEFT = "quizLeft"
            const val QUIZ_ENDED = "quizEnded"
            const val QUESTION_ANSWERED = "answerSubmitted"
            const val QUESTION_VIEWED = "questionViewed"
            const val QUESTION_CORRECTION_VIEW = "correctionViewed"
            const val QUESTION_CORRECTION_VIEW_END = "correctionEnd"

            const val POST_VIEW_ENTER = "postVisited"
            const val POST_VIEW_EXIT = "postEnded"

            const val PODCAST_STARTED = "podcastStarted"
            const val PODCAST_STOPPED = "podcastStopped"

            const val OXFORD_CLICKED_FROM_POST = "oxfordLinkFromPost"

            const val SHARE_TYPE_APP = "app"
            const val SHARE_TYPE_MEMBER_RANKING = "ranking"
            const val SHARE_TYPE_POST = "post"
            const val SHARE_TYPE_QUIZ = "quiz"

            const val AD_DISPLAYED = "adDisplayed"
            const val AD_CLICKED = "adClicked"

            const val CUSTOMER_BANNER_CLICKED = "categoryCustomerClicked"

            const val SPONSORINFO_VIEW_ENTER = "mainPageViewed"
            const val SPONSORINFO_VIEW_EXIT = "endVisit"
            const val SPONSORINFO_DISPLAYED_IN_LIST = "monAvenirSponsorInfoViewed"
            const val SPONSORINFO_CONTACT_VIEW_SECTION_CLICKED = "categoryViewed"
            const val SPONSORINFO_CONTACT_CALL_CLICKED = "requestCalledClicked"
            const val SPONSORINFO_CONTACT_MESSENGER_CLICKED = "requestMessengerClicked"
            const val SPONSORINFO_CONTACT_WHATSAPP_CLICKED = "requestWhatsAppClicked"
            const val SPONSORINFO_CONTACT_BROCHURE_CLICKED = "requestBrochureClicked"
            const val SPONSORINFO_EVENTS_CLICKED = "eventsViewed"
            const val SPONSORINFO_WEBSITE_CLICKED = "websiteViewed"
            const val SPONSORINFO_VIDEO_VIEWED = "videoViewed"
            const val SCHOOL_BASKET_SPONSORINFO_DISPLAYED = "schoolBasketSponsorInfoViewed"

            const val APP_SESSION_STARTED = "SessionStart"
            const val APP_SESSION_STOPPED = "SessionStop"

            const val VIEW_VIDEO_INTRO = "welcomeVideo"
        }
    }

    companion object {
        private const val DEBUG = false
        /**
         * Batch threshold used when no usable multi-app events limit is configured.
         */
        private const val APP_EVENT_SENT_EVERY_DEFAULT = 100

        private var sInstance: AppEventsManager? = null

        /**
         * Creates the instance on the first call only. Later calls return that instance and ignore
         * their arguments, so the collaborators passed first stay in use for as long as the class
         * is loaded.
         */
        fun getInstance(userSessionManager: UserSessionManager,
                        sharedPreferencesUtils: SharedPreferencesUtils,
                        contentDatasource: IContentDatasource,
                        dynamicDatabaseContentManager: DBDynamicContentManager,
                        networkManager: NetworkManager,
                        dynamicContentManager: IDynamicContentManager,
                        debugModeManager: DebugModeManager): AppEventsManager {
            if (sInstance == null) {
                sInstance = AppEventsManager(userSessionManager, sharedPreferencesUtils, contentDatasource, dynamicDatabaseContentManager, networkManager, dynamicContentManager, debugModeManager)
            }
            return sInstance as AppEventsManager
        }

        /**
         * Content id for events that are not tied to content. Session start events are also stored
         * and looked up under it.
         */
        const val ID_NONE = "noContentId"
        /**
         * Quiz id that bypasses the already-started check in createQuizStartEvent.
         */
        const val ID_RANDOM_QUIZ = "quizDuJour"
    }

}
