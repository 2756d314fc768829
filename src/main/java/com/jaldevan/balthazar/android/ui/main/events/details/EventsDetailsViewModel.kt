package com.jaldevan.balthazar.android.ui.main.events.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.BaseApplication
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.business.service.createEventAddToCalendarEvent
import com.jaldevan.balthazar.android.business.service.createEventDetailsViewedEvent
import com.jaldevan.balthazar.android.business.service.createEventOpenLocationEvent
import com.jaldevan.balthazar.android.business.service.createEventRegisterClickedEvent
import com.jaldevan.balthazar.android.business.service.createEventWebsiteClickedEvent
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.joda.time.LocalDate

class EventsDetailsViewModel(
    businessService: IBusinessService,
    profilingService: IProfilingService,
    analyticsManager: IAnalyticsManager,
    appEventsService: AppEventsService,
    userSessionManager: UserSessionManager,
    private val debugModeManager: DebugModeManager
) : BaseSponsorInfoWithContactViewModel(businessService, appEventsService, userSessionManager, profilingService, analyticsManager) {

    private val _dataState = MutableLiveData<DataState<EventUIState>>()

    private val _buttonsState = MutableLiveData<ButtonsUIState>()

    private val _showRegisterExternalDialogState = MutableLiveData<Boolean>()

    private val _showAddToCalendarDialogState = MutableLiveData<Boolean>()

    private var postingLeadFromCalendar = false

    val dataState: MutableLiveData<DataState<EventUIState>>
        get() = _dataState

    val buttonsState: MutableLiveData<ButtonsUIState>
        get() = _buttonsState

    val showRegisterExternalDialogState: MutableLiveData<Boolean>
        get() = _showRegisterExternalDialogState

    val showAddToCalendarDialogState: MutableLiveData<Boolean>
        get() = _showAddToCalendarDialogState

    /* PUBLIC API **************************************************************************************/

    fun loadEvent(eventId: String?, displayColorCode: String?) {
        val event = appEventsService.createEventDetailsViewedEvent(eventId)
        appEventsService.trackAppEvent(event)
        _dataState.value = DataState.Loading

        // A cached event from the shared session bundle is used first and its logo is matched
        // through the id of its first media; only when no cached event has this id is the event
        // fetched from the business service.
        SharedSessionBundle.tempSponsorInfoEvents?.firstOrNull { it.id == eventId }?.let { cachedEvent ->

            val media = SharedSessionBundle.tempSponsorInfoMedias?.firstOrNull { it?.media?.id == cachedEvent.mediaList.firstOrNull()?.id }
            // The cached event is mutated in place, so the looked-up logo, or null when none
            // matches, overwrites whatever logo it held.
            cachedEvent.logo = media

            onGetEventCompleted(cachedEvent, displayColorCode)
        }
            ?: businessService.fetchEventWithLogo(eventId).onEach { remoteEvent ->
                onGetEventCompleted(remoteEvent, displayColorCode)
            }.launchIn(viewModelScope)
    }

    private fun onGetEventCompleted(newEvent: Event?, displayColorCode: String?) {
        if (newEvent != null) {
            // Everything after the last programme header is kept; when the header is absent
            // substringAfterLast returns the whole content, which the next line detects by
            // equality.
            val eventContent: String? = newEvent.content?.substringAfterLast("<h4> Programme  :</h4>")
            // Only the programme part is kept; empty when the content has no programme header
            val eventContentCleaned: String? = if (newEvent.content == eventContent) "" else eventContent?.replaceFirst("\n", "")?.trimStart()

            event = newEvent
            // Buttons are reset to their defaults on every load, so each branch below copies from
            // a fresh state rather than from a previous event's buttons.
            _buttonsState.value = ButtonsUIState()

            val logoMedia = newEvent.logo

            // Lead registration is only offered for events known by the business service, or when forced in debug mode
            if (businessService.getEvent(event?.id) != null || debugModeManager.isSponsorinfoForceLeadButtonsDisplayed()) {
                if (FlavorUtils.canGenerateLeads() && newEvent.registrationEnabled) {
                    if (FlavorUtils.canGenerateLeads()) {
                        viewModelScope.launch {
                            // The sponsor info lookup runs off the main thread, while the LiveData
                            // writes after it stay on the view model scope's thread.
                            sponsorInfo = inBackground {
                                businessService.getSponsorInfoForEvent(newEvent)
                            }
                            if (sponsorInfo != null) {
                                analyticsManager.sendPage(AnalyticsPage.EVENT_DETAIL, newEvent.title ?: "", sponsorInfo!!.title ?: "")
                                val backgroundMedias = businessService.getSponsorInfoWithMedias(sponsorInfo?.id)?.medias
                                _dataState.value = DataState.Completed(
                                    EventUIState(
                                        event = newEvent,
                                        eventContentCleaned = eventContentCleaned,
                                        headerMedia = backgroundMedias?.getOrNull(1),
                                        logoMedia = logoMedia,
                                        eventDisplayColorCode = displayColorCode ?: sponsorInfo?.displayColor
                                    )
                                )
                            } else {
                                _dataState.value = DataState.Completed(
                                    EventUIState(
                                        event = newEvent,
                                        eventContentCleaned = eventContentCleaned,
                                        logoMedia = logoMedia
                                    )
                                )
                            }
                            // Buttons are refreshed only after the sponsor info lookup has
                            // finished, so this path settles its buttons later than the others,
                            // which set them synchronously.
                            refreshButtonsStatus()
                        }
                    } else {
                        _dataState.value = DataState.Completed(
                            EventUIState(
                            event = newEvent,
                            eventContentCleaned = eventContentCleaned,
                            logoMedia = logoMedia
                        )
                        )
                    }
                } else {
                    _dataState.value = DataState.Completed(
                        EventUIState(event = newEvent, eventContentCleaned = eventContentCleaned, logoMedia = logoMedia)
                    )
                    if (!TextUtils.isEmpty(newEvent.url)) {
                        _buttonsState.value = _buttonsState.value?.let {
                            // Copies are positional over the seven ButtonsUIState fields; here
                            // only the sixth field follows whether the event has a url, while the
                            // first, third and fifth are cleared.
                            it.copy(false, it.component2(), false, it.component4(), false, true, it.component7())
                        }
                    } else {
                        _buttonsState.value = _buttonsState.value?.let {
                            it.copy(false, it.component2(), false, it.component4(), false, false, it.component7())
                        }
                    }
                }
            } else {
                _dataState.value = DataState.Completed(
                    EventUIState(event = newEvent, eventContentCleaned = eventContentCleaned, logoMedia = logoMedia)
                )
                // An external registration url takes priority over a plain website url when
                // choosing which buttons to show.
                if (!newEvent.registrationExternalUrl.isNullOrEmpty()) {
                    _buttonsState.value = _buttonsState.value?.let {
                        it.copy(false, it.component2(), true, true, false, false, false)
                    }
                } else if (!newEvent.url.isNullOrEmpty()) {
                    _buttonsState.value = _buttonsState.value?.copy(false, false, false, false, false, true, false)
                }
            }
        } else {
            _dataState.value = DataState.Completed(EventUIState(event = null, eventContentCleaned = null))
        }
    }

    private fun refreshButtonsStatus() {
        if (!isLeadExistForEvent() && FlavorUtils.canGenerateLeads()) {
            // The lead button stays visible only while today's start of day is before the end
            // date, or the start date when there is no end date, and the event has at least one
            // sponsor id.
            val leadButtonVisible = LocalDate().toDate().before(event?.dateEnd ?: event?.dateStart)
                && event?.sponsorsIdsList()?.isNotEmpty() == true

            _buttonsState.value = _buttonsState.value?.let {
                it.copy(
                    leadButtonVisible,
                    it.component2(),
                    it.component3(),
                    !event?.registrationExternalUrl.isNullOrEmpty(),
                    false,
                    it.component6(),
                    it.component7()
                )
            }
        } else if (!event?.registrationExternalUrl.isNullOrEmpty()) {
            _buttonsState.value = _buttonsState.value?.let {
                it.copy(false, it.component2(), true, true, true, false, true)
            }
        } else if (!event?.url.isNullOrEmpty()) {
            _buttonsState.value = _buttonsState.value?.copy(false, false, false, false, true, true, true)
        } else {
            // With no lead possible and neither url present, the first two fields and the fifth
            // and seventh are set, which differs from the website-only branch above.
            _buttonsState.value = _buttonsState.value?.copy(true, true, false, false, true, false, true)
        }
    }

    fun onRegisterForLeadButtonClicked(fromCalendar: Boolean) {
        // Remembered so that checkAfterLeadSentConfirmed can show the calendar dialog instead of
        // the external registration dialog.
        postingLeadFromCalendar = fromCalendar
        BusinessAnalyticsUtils.trackClickSubscribeEventEvent(analyticsManager, sponsorInfo, event)
        if (postingLeadFromCalendar) {
            appEventsService.trackAppEvent(appEventsService.createEventAddToCalendarEvent(event?.id))
        } else {
            appEventsService.trackAppEvent(appEventsService.createEventRegisterClickedEvent(event?.id))
        }
    }

    private fun isLeadExistForEvent(): Boolean {
        return event?.let {
            // Returns false when no event is loaded; campuses without an id are dropped from the
            // lookup.
            businessService.isLeadProgressionExistsForEvent(eventId = event?.id, campusIds = it.campusList.mapNotNull { it.id })
        } ?: false
    }

    fun onAddressClicked() {
        appEventsService.trackAppEvent(appEventsService.createEventOpenLocationEvent(event?.id))
    }

    /* ADD TO CALENDAR **************************************************************************************/

    fun trackAddToCalendarButtonClicked() {
        AnalyticsUtils.trackAddEventCalendarEvent(analyticsManager, sponsorInfo?.title, event?.title ?: "")
        appEventsService.trackAppEvent(appEventsService.createEventAddToCalendarEvent(event?.id))
    }

    /* SHARING **************************************************************************************/

    override fun onShareButtonClicked() {
        val locale = BaseApplication.getApplicationLocale()

        // Sponsor info is looked up again here instead of reading the property, so sharing
        // reflects the business service's current answer.
        val sponsorInfo = businessService.getSponsorInfoForEvent(event)
        if (sponsorInfo != null && event != null) {
            postNavigationDestination(
                NavigableDestination.Sharing(
                    SharingType.EVENT,
                    event?.id,
                    null,
                    contentInfos = listOf(event?.title ?: "", sponsorInfo.title, FormatUtils.formatDate(event!!.dateStart, locale))
                )
            )
        } else if (event != null) {
            postNavigationDestination(
                NavigableDestination.Sharing(
                    SharingType.EVENT_NO_SPONSOR_INFO,
                    event?.id,
                    null,
                    contentInfos = listOf(event?.title ?: "", FormatUtils.formatDate(event!!.dateStart, locale))
                )
            )
        }
        // The share action is tracked even when no event is loaded and nothing is posted.
        AnalyticsUtils.trackShareActionFrom(analyticsManager, "event_subscription")
    }

    /* EXTERNAL DETAILS **************************************************************************************/

    fun onDetailsButtonClicked() {
        // Nothing is tracked or opened when the event has no url.
        event?.url?.let { urlStr ->
            appEventsService.trackAppEvent(appEventsService.createEventWebsiteClickedEvent(event?.id))
            postNavigationDestination(NavigableDestination.Deeplink(urlStr))
        }
    }

    /* EXTERNAL REGISTRATION **************************************************************************************/

    fun onRegisterExternalUrlButtonClicked() {
        _showRegisterExternalDialogState.value = false
    }

    /**
     * Buttons are refreshed first so that the lead just sent is taken into account before a dialog
     * is chosen.
     */
    fun checkAfterLeadSentConfirmed() {
        refreshButtonsStatus()
        // The calendar dialog is shown when there is no external url, registration is disabled or
        // the lead came from the calendar; otherwise the user is first sent to external
        // registration.
        if (event?.registrationExternalUrl.isNullOrEmpty()
            || !event!!.registrationEnabled
            || postingLeadFromCalendar
        ) {
            showAddToCalendarDialogState.value = true
        } else {
            _showRegisterExternalDialogState.value = true
        }
    }

    fun onRegisterExternalDialogDismissed() {
        // Null, rather than false, marks the dialog as dismissed so an observer can tell it apart
        // from a hide request.
        _showRegisterExternalDialogState.value =  null
    }

    fun onAddToCalendarDialogDismissed() {
        showAddToCalendarDialogState.value = null
    }

    fun afterRegistrationExternalUrlClosed() {
        // Once external registration closes, the calendar dialog follows, matching the other
        // branch of checkAfterLeadSentConfirmed.
        showAddToCalendarDialogState.value = true
    }
}
