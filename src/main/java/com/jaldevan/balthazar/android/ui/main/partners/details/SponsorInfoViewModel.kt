/*
 * Builds the state of a sponsor details screen from one SponsorInfoWithMedias and publishes it as
 * a single SponsorInfoUIState in dataState. Every load path ends in onContentRetrieved. That
 * method opens a tracking session once, fetches medias if they are missing, then hands off to
 * onSponsorInfoWithMediasReady. There, contents are paired with medias, events are resolved and
 * button visibility is computed. Click, scroll and video handlers send app events and post
 * navigation destinations, and they skip duplicates through sets kept for the ViewModel's
 * lifetime. onCleared sends the exit event only if an enter event was sent, then clears the shared
 * session temp fields.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoType
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.createSponsorInfoEventsClickedAppEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoExitAppEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoVideoStarted
import com.jaldevan.balthazar.android.business.service.createSponsorInfoViewContentClickedAppEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoViewStartAppEvent
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Implements ContentCallback so that fetchSponsorInfoWithMedias can deliver its result straight to
 * onContentRetrieved, the same path used when the sponsor is passed in.
 */
class SponsorInfoViewModel(businessService: IBusinessService,
                           profilingService: IProfilingService,
                           analyticsManager: IAnalyticsManager,
                           appEventsService: AppEventsService,
                           userSessionManager: UserSessionManager,
                           private val lbContentService: ILibraryBookContentDatasource,
                           val debugModeManager: DebugModeManager):
    BaseSponsorInfoWithContactViewModel(businessService, appEventsService, userSessionManager, profilingService, analyticsManager),
    ContentCallback<SponsorInfoWithMedias?> {

    /**
     * Replaced whole by onContentRetrieved and onSponsorInfoWithMediasReady;
     * reloadButtonsAvailability copies it instead, so it stays null if no state was posted yet.
     */
    private var _dataState = MutableLiveData<SponsorInfoUIState>()
    val dataState: MutableLiveData<SponsorInfoUIState> get() = _dataState

    private var sponsorInfoWithMedias : SponsorInfoWithMedias? = null
    private var sponsorEvents: List<Event>? = null
    /**
     * Created on the first non-null sponsor and kept afterwards, so later retrievals reuse the
     * session and do not send a second enter event.
     */
    private var appEventSessionId: String? = null
    /**
     * Pairs enter and exit events: ENTER is recorded only after an enter event was actually
     * tracked, and an exit is sent only after that.
     */
    private var lastAppEventSent: LastAppEventSessionType? = null

    /**
     * Holds video ids, null included, so a video without an id is also reported only once.
     */
    private val videoStartedList = mutableSetOf<String?>()
    private val sectionsVisitedList = mutableSetOf<String>()

    /**
     * With a sponsor already at hand it is processed synchronously; otherwise the fetch result
     * arrives later through onContentRetrieved.
     */
    fun loadSponsor(sponsorId: String?, sponsorInfo: SponsorInfoWithMedias?) {
        if(sponsorInfo == null) {
            businessService.fetchSponsorInfoWithMedias(sponsorId, this)
        }
        else {
            onContentRetrieved(sponsorInfo)
        }
    }

    /**
     * Uses the first sponsor of the full list; on a null or empty list nothing happens and
     * dataState keeps its value.
     */
    fun loadSingleSponsor() {
        businessService.getAllSponsorInfoListWithMedias()
            ?.firstOrNull()
            ?.let { sponsorInfoWithMedias ->
                onContentRetrieved(sponsorInfoWithMedias)
            }
    }

    /**
     * Stores both the bundle and its sponsorInfo before anything else, because the analytics
     * title, media fetch and later handlers read these fields.
     */
    override fun onContentRetrieved(sponsorInfoWithMedias: SponsorInfoWithMedias?) {
        this.sponsorInfoWithMedias = sponsorInfoWithMedias
        this.sponsorInfo = sponsorInfoWithMedias?.sponsorInfo
        sponsorInfoWithMedias?.sponsorInfo?.let {

            analyticsManager.sendPage(AnalyticsPage.PARTNER_DETAILS, sponsorInfo?.title ?: "")

            if(appEventSessionId == null) {
                appEventSessionId = UUID.randomUUID().toString()
                trackEnterAppEvent()
            }

            val isMissingMedias = sponsorInfoWithMedias.isMissingMediaDetails
            if (!isMissingMedias) {
                onSponsorInfoWithMediasReady()
            } else {
                // The rebuilt bundle holds the sponsor and the fetched medias, with a null result
                // turned into an empty list so the screen still renders.
                businessService.fetchMedias(sponsorInfo) { medias ->
                    this.sponsorInfoWithMedias = SponsorInfoWithMedias(sponsorInfo, medias ?: emptyList())
                    onSponsorInfoWithMediasReady()
                }
            }
        } ?:
        run {
           // A null bundle or sponsor yields an empty state, with other fields left at their
           // defaults, so the view can show nothing rather than wait.
           _dataState.value = SponsorInfoUIState(
                sponsorInfoWithMedias = null,
                sponsorInfoContentList = emptyList(),
                sponsorContentMediaList = emptyList(),
                sponsorInfoContentTitles = emptyList(),
            )
        }
    }

    /**
     * Returns two parallel lists of equal length: media i belongs to content i, or is null when no
     * media has that id. Example: contents A(media m1), B(media m9) with medias [m1] give ([A, B],
     * [m1, null]).
     */
    private fun loadSponsorInfoContentsMedias(sponsorInfoWithMedias: SponsorInfoWithMedias?):
            Pair<List<SponsorInfoContent>, List<MediaWithFile?>> {
        return sponsorInfoWithMedias?.sponsorInfo?.let { sponsorInfo ->
            val medias = mutableListOf<MediaWithFile?>()
            val sponsorMedias = sponsorInfoWithMedias.medias
            val isSpecialOps = SponsorInfoType.SPECIAL_OPS == sponsorInfoWithMedias?.sponsorInfo?.sponsorInfoType
            // SPECIAL_OPS keeps every content; other types drop contents that carry a mediaPDF.
            val sponsorInfoWithMediasContents = sponsorInfo.contents
                .filter { content ->
                //for normal sponsorInfo (not SPECIAL_OPS), skip content with non blank media pdf
                isSpecialOps || content.mediaPDF.isNullOrBlank()
            }

            sponsorInfoWithMediasContents.forEach { sponsorInfoContent ->
                sponsorInfoContent.parentSponsorInfo = sponsorInfo.id
                val media = sponsorMedias.find { mediaWithFile ->  mediaWithFile?.media?.id == sponsorInfoContent.media }
                medias.add(media)
            }
            Pair(sponsorInfoWithMediasContents,medias)
        } ?: Pair(emptyList(),emptyList())
    }

    private fun onSponsorInfoWithMediasReady() {
        val (sponsorInfoWithMediasContents,medias) = loadSponsorInfoContentsMedias(sponsorInfoWithMedias)

        viewModelScope.launch {

            // Evaluated inside the coroutine, like the events lookup, before any state is posted.
            val canShowWebsiteButton = canShowWebsiteButton()

            // Events already in the bundle win; a null or empty list falls back to the sponsor's
            // future events from the business service.
            sponsorEvents = sponsorInfoWithMedias?.events?.ifEmpty { null }
                    ?: inBackground {
                        businessService.getEventsListForSponsorInfo(sponsorInfoInfo = sponsorInfo, onlyInFuture = true)
                    }
            val showEventsButton = sponsorEvents?.isNotEmpty() ?: false

            if(SponsorInfoType.SPECIAL_OPS != sponsorInfoWithMedias?.sponsorInfo?.sponsorInfoType) {
                // Sends the view event for the first section as if it had been scrolled to; the
                // visited set prevents a repeat when the user really scrolls to it.
                onSponsorInfoSectionScrolled(sponsorInfoWithMediasContents.getOrNull(0)) //for automatic first view event
            }

            // Without a sponsor no state is posted here and dataState keeps its previous value.
            sponsorInfo?.let { sponsorInfo ->

                val hasSponsorInfoExercise = sponsorInfo.let { sponsorInfo ->
                    (sponsorInfo.exerciseId?.isNotEmpty() == true && sponsorInfo.exerciseTitle?.isNotEmpty() == true
                            && lbContentService.getExercise(sponsorInfo.exerciseId, false) != null)
                            ||
                            (SharedSessionBundle.tempSponsorInfoExercises?.get(sponsorInfo.exerciseId) != null)
                }

                // Specify Leads Buttons visibility conditions
                val showLeadButtons = businessService.getSponsorInfo(sponsorInfo.id) != null ||
                        debugModeManager.isSponsorinfoForceLeadButtonsDisplayed()

                _dataState.value = SponsorInfoUIState(
                    sponsorInfoWithMedias = sponsorInfoWithMedias,
                    showWebsiteButton = canShowWebsiteButton,
                    shareButtonLabel = sponsorInfo.shareLabel,
                    shareText = sponsorInfo.shareText,
                    showBrochureButton = showLeadButtons && sponsorInfo.isBrochureEnabled,
                    showCallButton = showLeadButtons && sponsorInfo.isCallEnabled,
                    showWhatsappButton = showLeadButtons && !sponsorInfo.whatsappUrl.isNullOrEmpty(),
                    showEventsButton = showEventsButton,
                    showQuizButton = hasSponsorInfoExercise,
                    quizButtonLabel = sponsorInfo.exerciseTitle,
                    showShareButton = sponsorInfo.shareText?.isNotEmpty() == true,
                    websiteButtonLabel = sponsorInfo.displayUrlLabel,
                    sponsorInfoContentList = sponsorInfoWithMediasContents,
                    sponsorInfoContentTitles = sponsorInfoWithMediasContents.map { it.title ?: "" },
                    sponsorContentMediaList = medias,
                    )
            }
        }
    }

    /**
     * Refreshes only the website button fields and keeps every other part of the current state.
     */
    fun reloadButtonsAvailability() {
        viewModelScope.launch {
            val canShowWebsiteButton = canShowWebsiteButton()
            _dataState.value = _dataState.value?.copy(
                showWebsiteButton = canShowWebsiteButton,
                websiteButtonLabel = sponsorInfo?.displayUrlLabel)
        }
    }

    /**
     * The click is tracked even for a null content, with a null section id; navigation happens
     * only for a real content.
     */
    fun onSponsorInfoSectionClicked(content: SponsorInfoContent?) {
        sponsorInfo?.let { sponsorInfo ->
            //Track AppEvent
            val appEvent = appEventsService.createSponsorInfoViewContentClickedAppEvent(sponsorInfo.id(), content?.idForAppEvent)
            appEventsService.trackAppEvent(appEvent)

            content?.let { sponsorInfoContent ->
                postNavigationDestination(NavigableDestination.SponsorInfoContent(sponsorInfoContent, sponsorInfoWithMedias))
            }
        }
    }

    /**
     * Each non-empty section id is tracked at most once per ViewModel; blank ids and a missing
     * sponsor produce no event.
     */
    fun onSponsorInfoSectionScrolled(content: SponsorInfoContent?) {
        content
            ?.takeIf { sponsorInfo != null }
            ?.let { sponsorInfoContent ->
                sponsorInfoContent
                    .idForAppEvent
                    ?.takeIf { it.isNotEmpty() && !sectionsVisitedList.contains(it) }
                    ?.let { idForAppEvent ->
                        //Track AppEvent
                        val appEvent = appEventsService.createSponsorInfoViewContentClickedAppEvent(sponsorInfo?.id(), idForAppEvent)
                        appEventsService.trackAppEvent(appEvent)
                        // Marked after tracking, so an id is recorded only once its event was
                        // sent.
                        sectionsVisitedList.add(idForAppEvent)
                    }
            }
    }

    /**
     * Tracked whenever a bundle exists; navigation needs the sponsor id, and the colour comes from
     * the stored sponsorInfo.
     */
    fun onEventsButtonClicked() {
        sponsorInfoWithMedias?.let { sponsorInfoWithMedias ->
            //Track AppEvent
            val appEvent = appEventsService.createSponsorInfoEventsClickedAppEvent(sponsorInfoWithMedias.sponsorInfo?.id())
            appEventsService.trackAppEvent(appEvent)

            sponsorInfoWithMedias.sponsorInfo?.id()?.let { sponsorInfoId ->
                postNavigationDestination(NavigableDestination.EventsListForSponsorInfo(sponsorInfoId, sponsorInfo?.displayColor))
            }
        }
    }

    fun onQuizButtonClicked() {
        sponsorInfo?.let { info ->
            postNavigationDestination(NavigableDestination.SponsorInfoExercise(info.exerciseId, info.id, info.displayColor))
        }
    }

    /**
     * Deduplicates by video id only, so the same id under different URLs is reported once.
     */
    fun onVideoStarted(videoUrl: String?, videoId: String?, videoTitle: String?) {
        if(!videoStartedList.contains(videoId)) {
            videoStartedList.add(videoId)
            val appEvent = appEventsService.createSponsorInfoVideoStarted(sponsorInfo?.id(), videoUrl, videoId, videoTitle)
            appEventsService.trackAppEvent(appEvent)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Exit is tracked before the shared temp fields are cleared; this step does not read them.
        trackExitAppEvent()
        SharedSessionBundle.tempSponsorInfoExercises = null
        SharedSessionBundle.tempSponsorInfoEvents = null
        SharedSessionBundle.tempSponsorInfoMedias = null
    }

    /**
     * Skipped when ENTER was already recorded; a null event leaves the state unchanged, so a later
     * call can try again, and any exception is swallowed.
     */
    private fun trackEnterAppEvent() {
        try {
            if(LastAppEventSessionType.ENTER != lastAppEventSent) {
                val appEvent = appEventsService.createSponsorInfoViewStartAppEvent(sponsorInfoWithMedias,appEventSessionId)
                appEvent?.let {
                    appEventsService.trackAppEvent(it)
                    lastAppEventSent = LastAppEventSessionType.ENTER
                }
            }
        } catch (e: Exception) {
            // tracking failures are ignored
        }
    }

    /**
     * Requires a prior ENTER and then records EXIT, so an exit is never sent without an enter, nor
     * twice in a row.
     */
    private fun trackExitAppEvent() {
        try {
            if(LastAppEventSessionType.ENTER == lastAppEventSent) {
                val appEvent = appEventsService.createSponsorInfoExitAppEvent(sponsorInfoWithMedias,appEventSessionId)
                appEvent?.let {
                    appEventsService.trackAppEvent(it)
                    lastAppEventSent = LastAppEventSessionType.EXIT
                }
            }
        } catch (e: Exception) {
            // tracking failures are ignored
        }
    }
}
