/*
 * Shared view-model base for sponsor detail screens that handles the website, share and contact
 * actions and turns a contact request into a lead sent through the business service. A contact
 * request first checks whether a matching lead already exists. If none does, the request is stored
 * in pending fields and either a consent dialog or a confirmation dialog is exposed through
 * LiveData. The UI then reports validation or dismissal, and only validating the confirmation
 * dialog submits the stored request. Subclasses fill sponsorInfo and event, which most of these
 * methods read, so calls must follow the dialog order of request, optional consent, then
 * confirmation.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.service.createSponsorInfoContactClickedAppEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoShareClickedAppEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoWebsiteClickedAppEvent
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

/**
 * Subclasses supply sponsorInfo and event. While sponsorInfo is null, click analytics and
 * single-sponsor lead submission are skipped.
 */
abstract class BaseSponsorInfoWithContactViewModel(
    protected val businessService: IBusinessService,
    protected val appEventsService: AppEventsService,
    protected val userSessionManager: UserSessionManager,
    protected val profilingService: IProfilingService,
    protected val analyticsManager: IAnalyticsManager
) : BaseViewModel(), IViewModelWithRemoteDataState {

    /**
     * Holds the engagement type whose consent dialog should be shown; null hides the dialog.
     */
    private val _showSchoolContactAcceptanceDialogState = MutableLiveData<SponsorLeadEngagmentType?>()
    val showSchoolContactAcceptanceDialogState: MutableLiveData<SponsorLeadEngagmentType?> = _showSchoolContactAcceptanceDialogState
    /**
     * Set to Pair(true, error) when the consent call fails. It is cleared before each retry and
     * when the consent dialog is dismissed.
     */
    private val _postSchoolContactAcceptanceErrorState = MutableLiveData<Pair<Boolean, Error?>?>()
    val postSchoolContactAcceptanceErrorState: MutableLiveData<Pair<Boolean, Error?>?> = _postSchoolContactAcceptanceErrorState
    private val _showLeadInformationConfirmationDialogState = MutableLiveData<SponsorLeadEngagmentType?>()
    val showLeadInformationConfirmationDialogState: MutableLiveData<SponsorLeadEngagmentType?> = _showLeadInformationConfirmationDialogState
    /**
     * Non-null when the requested lead already exists, so nothing new is stored or sent.
     */
    private val _showLeadAlreadySentDialogState = MutableLiveData<SponsorLeadEngagmentType?>()
    val showLeadAlreadySentDialogState: MutableLiveData<SponsorLeadEngagmentType?> = _showLeadAlreadySentDialogState
    /**
     * WhatsApp URL the UI should open, set after a WhatsApp lead is sent or when one already
     * exists.
     */
    private val _openWhatsAppState = MutableLiveData<String?>()
    val openWhatsAppState: MutableLiveData<String?> = _openWhatsAppState
    /**
     * A non-null value triggers the sent message: the sponsor display color after a single lead,
     * or "OK" after a multi-sponsor batch.
     */
    private val _showLeadSentConfirmationMessageState = MutableLiveData<String?>()
    val showLeadSentConfirmationMessageState: MutableLiveData<String?> = _showLeadSentConfirmationMessageState
    protected var sponsorInfo: SponsorInfo? = null
    protected var event: Event? = null
    /**
     * Refreshed from SponsorsUtils on every new request and set true once the consent call
     * succeeds.
     */
    private var isSchoolContactAccepted = false
    /**
     * This and the pending fields below capture one request between the first click and the
     * confirmation dialog. They are cleared after submission or when consent is refused.
     */
    private var pendingConsentContactSourceType: SponsorLeadEngagmentType? = null
    private var pendingSponsorId: SponsorId? = null
    private var pendingCampusList: List<SponsorCampus>? = null
    private var pendingSubmittedMedias: List<String>? = null
    private var pendingOriginId: String? = null
    /**
     * When non-null, this batch takes precedence over the single-lead pending fields at
     * validation.
     */
    private var pendingMultiSelection: List<SponsorLeadInputData>? = null
    /**
     * Set only for WhatsApp leads in doPostSponsorLead and consumed at once by afterLeadSent.
     */
    private var pendingChatOpeningType: SponsorLeadEngagmentType? = null
    private var hasPendingToastToDisplay = false
    /**
     * Read once at construction, then refreshed after a profile fetch in onWebsiteButtonClicked.
     */
    protected var isForceEmailCheck = userSessionManager.isForceEmailCheck()
    protected var isEmailDeliverable = userSessionManager.isEmailDeliverable()
    /**
     * Holds the URL to reopen after the email edit dialog; null hides the dialog.
     */
    private val _showEmailEditDialogState = MutableLiveData<String?>()
    val showEmailEditDialogState: MutableLiveData<String?> = _showEmailEditDialogState

    /**
     * Clears the error, sent-message and already-sent states so that an observer subscribing again
     * does not replay them.
     */
    override fun onPostDataErrorDialogDismissed() {
        _postSchoolContactAcceptanceErrorState.value = null
        _showLeadSentConfirmationMessageState.value = null
        _showLeadAlreadySentDialogState.value = null
    }

    /**
     * True only when sponsorInfo is set and its url is neither null nor empty.
     */
    fun isSponsorInfoUrlExists(): Boolean {
        return sponsorInfo != null && !sponsorInfo!!.url.isNullOrEmpty()
    }

    /**
     * Checks in this order: no URL gives false; forceUrlDisplay, or a flavor that cannot generate
     * leads, gives true without calling the service; otherwise the business service decides in the
     * background. For example, a URL with forceUrlDisplay false on a lead-generating flavor is
     * shown only if lead progressions exist.
     */
    suspend fun canShowWebsiteButton(): Boolean {
        if (!isSponsorInfoUrlExists()) {
            return false
        }
        var isWebsiteButtonDisplayed = false
        if (sponsorInfo != null && sponsorInfo!!.forceUrlDisplay) {
            isWebsiteButtonDisplayed = true
        }
        if (!FlavorUtils.canGenerateLeads()) {
            isWebsiteButtonDisplayed = true
        }
        // Reached only when neither local rule already chose to show the button.
        if (!isWebsiteButtonDisplayed) {
            isWebsiteButtonDisplayed =
                inBackground { businessService.isSponsorInfoWithLeadProgressions(sponsorInfo, true) }
        }
        return isWebsiteButtonDisplayed
    }

    /**
     * When email checking is enabled, the profile is fetched first and the outcome is decided
     * asynchronously. Otherwise the URL opens at once as a deeplink.
     */
    fun onWebsiteButtonClicked(sponsorUrl: String?) {
        if (sponsorInfo != null && sponsorInfo!!.emailDeliverableCheckEnabled) {
            // Cleared before the fetch so a stale URL cannot reopen the email dialog.
            _showEmailEditDialogState.value = null
            viewModelScope.launch {
                // A failed fetch is ignored, so neither navigation nor a dialog follows.
                when (val result = profilingService.fetchProfile()) {
                    is NetworkResult.GenericError -> {}
                    is NetworkResult.Success -> {
                        userSessionManager.updatedUserProfile(result.value)
                        isForceEmailCheck = userSessionManager.isForceEmailCheck()
                        isEmailDeliverable = userSessionManager.isEmailDeliverable()
                        // Navigates only when the check is not forced and the email is
                        // deliverable. For example, forced=false with deliverable=false shows the
                        // email dialog with the URL instead.
                        if (!isForceEmailCheck && isEmailDeliverable) {
                            postNavigationDestination(
                                NavigableDestination.SponsorInfoUrlInFullScreenWebview(sponsorInfo?.title, sponsorUrl)
                            )
                        } else {
                            _showEmailEditDialogState.value = sponsorUrl
                        }
                    }
                }
            }
        } else {
            // Opens inside the app unless sponsorInfo asks for the external browser; a null
            // sponsorInfo counts as false.
            postNavigationDestination(
                NavigableDestination.Deeplink(sponsorUrl, sponsorInfo?.openURLinExternalBrowser ?: false)
            )
        }

        // Analytics are sent right away, whatever the later result of the profile fetch.
        if (sponsorInfo != null) {
            analyticsManager.sendPage(AnalyticsPage.PARTNER_WEBSITE_URL, sponsorInfo?.title ?: "")
            appEventsService.trackAppEvent(
                appEventsService.createSponsorInfoWebsiteClickedAppEvent(sponsorInfo?.id(), sponsorUrl)
            )
        }
    }

    /**
     * Open for subclasses; the event is tracked only when sponsorInfo is set.
     */
    open fun onShareButtonClicked() {
        if (sponsorInfo != null) {
            appEventsService.trackAppEvent(appEventsService.createSponsorInfoShareClickedAppEvent(sponsorInfo!!))
        }
    }

    /**
     * submittedMedias and originId default to null when the caller has none.
     */
    fun onContactSponsorInfoCampusListSelected(leadType: SponsorLeadEngagmentType?, sponsorId: SponsorId?, campusList: List<SponsorCampus>?, submittedMedias: List<String>? = null, originId: String? = null) {
        postSponsorLead(leadType, sponsorId, campusList, submittedMedias, originId)
    }

    fun onMultiSponsorInfosAndCampusSelected(leadType: SponsorLeadEngagmentType?, selection: List<SponsorLeadInputData>) {
        postMultiSponsorLeads(leadType, selection)
    }

    /**
     * Unlike postSponsorLead, this never checks for existing leads, so it always ends on the
     * consent or confirmation dialog.
     */
    private fun postMultiSponsorLeads(leadType: SponsorLeadEngagmentType?, selection: List<SponsorLeadInputData>) {
        // All three dialogs are reset so that only the one chosen below is shown.
        _showLeadInformationConfirmationDialogState.value = null
        _showSchoolContactAcceptanceDialogState.value = null
        _showLeadAlreadySentDialogState.value = null

        pendingMultiSelection = selection
        pendingConsentContactSourceType = leadType
        // Consent is re-read here because it may have changed since the last request.
        isSchoolContactAccepted = SponsorsUtils.isSchoolContactAccepted(userSessionManager)
        if (isSchoolContactAccepted) {
            _showLeadInformationConfirmationDialogState.value = leadType
        } else {
            _showSchoolContactAcceptanceDialogState.value = leadType
        }
    }

    /**
     * Submits one lead per entry, taking the sponsor id from each entry's sponsor and the object
     * id from the entry itself. The last argument is true only for the final index: with 3 entries
     * it is false, false, true. originId is always null for batches.
     */
    private fun doPostMultiSponsorLeads() {
        pendingMultiSelection?.forEachIndexed { index, dataObject ->
            val (info, campusList, submittedMedias) = dataObject
            businessService.submitSponsorLead(
                info.sponsor?.id,
                pendingConsentContactSourceType,
                info.id,
                campusList,
                submittedMedias,
                null,
                index == pendingMultiSelection?.lastIndex
            )
        }
        // Pending state is cleared before the message is posted, so a second validation cannot
        // resend the batch.
        pendingMultiSelection = null
        pendingConsentContactSourceType = null
        _showLeadSentConfirmationMessageState.value = "OK"
    }

    /**
     * True only for more than one pending entry. Two entries give true; one entry, or none
     * pending, gives false.
     */
    fun isPostingMultipleSponsorLeads(): Boolean {
        return (pendingMultiSelection?.size ?: 0) > 1
    }

    /**
     * When a lead of this type already exists for the sponsor and campus, the stored WhatsApp URL
     * opens directly. Otherwise a lead is requested for just that campus, or with a null list when
     * there is no campus.
     */
    private fun onContactChatSelected(sourceType: SponsorLeadEngagmentType, sponsorId: SponsorId?, campus: SponsorCampus?) {
        if (businessService.isLeadProgressionExistsForSponsorInfo(sourceType, sponsorInfo?.id, campus?.id)) {
            _openWhatsAppState.value = sponsorInfo?.whatsappUrl
            return
        }
        postSponsorLead(sourceType, sponsorId, campus?.let { listOf(it) }, null, null)
    }

    /**
     * Returns only the campuses that have lead progressions. A campus without formations is kept
     * as is when a campus-level lead exists. A campus with formations is kept as a copy holding
     * only the formations that have leads. For example, campus A with [f1, f2] and a lead on f2
     * gives A with [f2], and campus B with no formations and no lead is dropped.
     */
    fun getCampusWithLead(engagmentType: SponsorLeadEngagmentType?, sponsorInfoId: String?, sponsorInfoCampusList: List<SponsorCampus>?): List<SponsorCampus> {
        val accessibleCampusList = mutableListOf<SponsorCampus>()
        sponsorInfoCampusList?.forEach { campus ->
            if (!campus.sponsorFormations.isNullOrEmpty() ||
                !businessService.isLeadProgressionExistsForSponsorInfo(engagmentType, sponsorInfoId, campus.id)) {
                val accessibleFormationList = mutableListOf<SponsorFormation>()
                campus.sponsorFormations?.forEach { sponsorInfoFormation ->
                    if (businessService.isLeadProgressionExistsForSponsorInfo(engagmentType, sponsorInfoId, campus.id, sponsorInfoFormation.id)) {
                        accessibleFormationList.add(sponsorInfoFormation)
                    }
                }
                if (accessibleFormationList.isNotEmpty()) {
                    // The copy narrows the formations without changing the campus passed in.
                    accessibleCampusList.add(campus.copy(sponsorFormations = accessibleFormationList))
                }
            } else {
                accessibleCampusList.add(campus)
            }
        }
        return accessibleCampusList
    }

    /**
     * Thin pass-through so the UI can ask the business service through the view model.
     */
    fun isLeadProgressionExistsForSponsorInfo(engagmentType: SponsorLeadEngagmentType?, sponsorInfoId: String?, campusId: String?, formationId: String?): Boolean {
        return businessService.isLeadProgressionExistsForSponsorInfo(engagmentType, sponsorInfoId, campusId, formationId)
    }

    /**
     * Returns true only when the confirmation dialog is shown directly. It returns false when
     * consent is still needed or the lead already exists.
     */
    private fun postSponsorLead(sourceType: SponsorLeadEngagmentType?, sponsorId: SponsorId?, campusList: List<SponsorCampus>?, submittedMedias: List<String>? = null, originId: String? = null): Boolean {
        _showLeadInformationConfirmationDialogState.value = null
        _showSchoolContactAcceptanceDialogState.value = null
        _showLeadAlreadySentDialogState.value = null
        // Click analytics fire before the existence check, so they are recorded even for a lead
        // that was already sent. EVENT and other types send none.
        when (sourceType) {
            SponsorLeadEngagmentType.WHATSAPP -> sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.WHATSAPP)
            SponsorLeadEngagmentType.SPONSOR_BROCHURE -> sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.BROCHURE)
            SponsorLeadEngagmentType.SPONSOR -> sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.CALL)
            else -> {}
        }
        // Event leads are checked against the event id and every campus id. Other types check only
        // the first campus and that campus's first formation.
        val leadExists = if (SponsorLeadEngagmentType.EVENT == sourceType) {
            businessService.isLeadProgressionExistsForEvent(event?.id, campusList?.mapNotNull { it.id })
        } else {
            businessService.isLeadProgressionExistsForSponsorInfo(sourceType, sponsorInfo?.id, campusList?.firstOrNull()?.id, campusList?.firstOrNull()?.sponsorFormations?.firstOrNull()?.id)
        }
        // Stores the request so the confirmation callback can submit it later.
        if (!leadExists) {
            pendingConsentContactSourceType = sourceType
            pendingSponsorId = sponsorId
            pendingCampusList = campusList
            pendingSubmittedMedias = submittedMedias
            pendingOriginId = originId
            isSchoolContactAccepted = SponsorsUtils.isSchoolContactAccepted(userSessionManager)
            if (isSchoolContactAccepted) {
                _showLeadInformationConfirmationDialogState.value = sourceType
                return true
            }
            _showSchoolContactAcceptanceDialogState.value = sourceType
        } else {
            _showLeadAlreadySentDialogState.value = sourceType
        }
        return false
    }

    /**
     * The acceptance call is made only while a request is pending. sourceType comes back from the
     * dialog and selects the confirmation dialog to show next.
     */
    fun onSchoolContactAcceptanceDialogValidateButtonClicked(sourceType: SponsorLeadEngagmentType?) {
        AnalyticsUtils.trackRGPDPopinSchoolContactAccept(analyticsManager)
        _postSchoolContactAcceptanceErrorState.value = null
        if (pendingConsentContactSourceType != null) {
            viewModelScope.launch {
                // On failure the consent dialog stays up with the error. On success it is replaced
                // by the confirmation dialog for the same type.
                when (val result = SponsorsUtils.acceptSchoolContact(profilingService)) {
                    is NetworkResult.GenericError -> {
                        _postSchoolContactAcceptanceErrorState.value = Pair(true, result.error)
                    }

                    is NetworkResult.Success -> {
                        _showSchoolContactAcceptanceDialogState.value = null
                        isSchoolContactAccepted = true
                        _showLeadInformationConfirmationDialogState.value = sourceType
                    }
                }
            }
        }
    }

    /**
     * Refusing consent drops the whole pending request, single or batch, and records the refusal.
     */
    open fun onSchoolContactAcceptanceDialogDismissed() {
        _showSchoolContactAcceptanceDialogState.value = null
        _postSchoolContactAcceptanceErrorState.value = null
        pendingConsentContactSourceType = null
        pendingSponsorId = null
        pendingCampusList = null
        pendingSubmittedMedias = null
        pendingOriginId = null
        pendingMultiSelection = null
        AnalyticsUtils.trackRGPDPopinSchoolContactRefuse(analyticsManager)
    }

    /**
     * A pending batch wins. A single lead also needs a type, a sponsor id and sponsorInfo, and
     * without them nothing is sent. EVENT leads use the event id as the object id; every other
     * type uses the sponsorInfo id.
     */
    open fun onLeadInformationConfirmationDialogValidated() {
        if (pendingMultiSelection != null) {
            doPostMultiSponsorLeads()
        } else if (pendingConsentContactSourceType != null && pendingSponsorId != null && sponsorInfo != null) {
            if (pendingConsentContactSourceType == SponsorLeadEngagmentType.EVENT) {
                doPostSponsorLead(
                    pendingConsentContactSourceType!!,
                    event?.id,
                    pendingSponsorId,
                    pendingCampusList,
                    pendingSubmittedMedias,
                    pendingOriginId
                )
            } else {
                doPostSponsorLead(
                    pendingConsentContactSourceType!!,
                    sponsorInfo?.id,
                    pendingSponsorId,
                    pendingCampusList,
                    pendingSubmittedMedias,
                    pendingOriginId
                )
            }
            // Cleared only after a submission attempt, so the same request cannot be sent twice.
            pendingConsentContactSourceType = null
            pendingSponsorId = null
            pendingCampusList = null
            pendingSubmittedMedias = null
            pendingOriginId = null
        }
        // The dialog is hidden in every branch, even when nothing was sent.
        _showLeadInformationConfirmationDialogState.value = null
    }

    /**
     * Closing drops a pending batch only. Single-lead pending fields stay until the next request
     * overwrites them or consent is refused.
     */
    fun onLeadInformationConfirmationDialogClosed() {
        _showLeadInformationConfirmationDialogState.value = null
        pendingMultiSelection = null
    }

    /**
     * Returns silently when the object id is null or empty or the sponsor id is missing. In that
     * case no lead, message or analytics follow.
     */
    private fun doPostSponsorLead(
        engagmentType: SponsorLeadEngagmentType,
        objectId: String?,
        sponsorId: SponsorId?,
        campusList: List<SponsorCampus>?,
        submittedMedias: List<String>?,
        originId: String?
    ) {
        if (objectId.isNullOrEmpty() || sponsorId == null) {
            return
        }
        businessService.submitSponsorLead(sponsorId.id, engagmentType, objectId, campusList, submittedMedias, originId)
        // WhatsApp is queued so the chat opens after the sent message is posted.
        if (SponsorLeadEngagmentType.WHATSAPP == engagmentType) {
            pendingChatOpeningType = engagmentType
        }
        // The flag is set and consumed straight away by afterLeadSent.
        hasPendingToastToDisplay = true
        afterLeadSent()
        // Lead analytics are chosen by engagement type; other types send none.
        if (SponsorLeadEngagmentType.EVENT == engagmentType) {
            BusinessAnalyticsUtils.trackLeadSubscribeEventEvent(analyticsManager, sponsorInfo, event)
        } else if (SponsorLeadEngagmentType.SPONSOR_BROCHURE == engagmentType) {
            AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, sponsorInfo?.title, AnalyticsConstants.CONTACT_METHOD.BROCHURE)
        } else if (SponsorLeadEngagmentType.WHATSAPP == engagmentType) {
            AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, sponsorInfo?.title, AnalyticsConstants.CONTACT_METHOD.WHATSAPP)
        } else if (SponsorLeadEngagmentType.SPONSOR == engagmentType) {
            AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, sponsorInfo?.title, AnalyticsConstants.CONTACT_METHOD.CALL)
        }
    }

    /**
     * Posts the sponsor display color as the sent-message value, resets the flag, then opens
     * WhatsApp if a chat is queued. The queue is emptied for any non-null type.
     */
    private fun afterLeadSent() {
        if (hasPendingToastToDisplay) {
            _showLeadSentConfirmationMessageState.value = sponsorInfo?.displayColor
        }
        hasPendingToastToDisplay = false
        if (pendingChatOpeningType != null) {
            if (SponsorLeadEngagmentType.WHATSAPP == pendingChatOpeningType) {
                _openWhatsAppState.value = sponsorInfo?.whatsappUrl
            }
            pendingChatOpeningType = null
        }
    }

    /**
     * Does nothing while sponsorInfo is null. Otherwise the click is sent both to analytics and as
     * an app event.
     */
    private fun sendAnalyticsClickEvent(contactMethod: AnalyticsConstants.CONTACT_METHOD) {
        if (sponsorInfo != null) {
            AnalyticsUtils.trackSchoolContactClickEvent(analyticsManager, sponsorInfo?.title, contactMethod)
            appEventsService.trackAppEvent(
                appEventsService.createSponsorInfoContactClickedAppEvent(sponsorInfo?.id(), contactMethod)
            )
        }
    }
}
