/*
 * Loads the post-profiling school basket, grouped by domain, into a Compose state that the screen
 * renders. It also records which sponsors the user ticks, along with the campuses chosen for each,
 * and hands them to the lead-sending flow of the base view model once the selection is validated.
 * The selection set, the campus map and the success flag are all reset by loadData, so a reload
 * starts from a blank selection. Calling onAllLeadSentSuccessDisplayed before
 * onSelectionCancelButtonClicked suppresses the cancel event. Every other handler only tracks an
 * app event.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.postProfiling

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.service.createProfilingSchoolBasketLeadConfirmationDisplayedAppEvent
import com.jaldevan.balthazar.android.business.service.createProfilingSchoolBasketLeadConfirmationUpdateButtonClickedAppEvent
import com.jaldevan.balthazar.android.business.service.createProfilingSchoolBasketLeadConfirmationValidateButtonClickedAppEvent
import com.jaldevan.balthazar.android.business.service.createProfilingSchoolBasketLeadSentSuccessDisplayedAppEvent
import com.jaldevan.balthazar.android.business.service.createProfilingSchoolBasketOpenedAppEvent
import com.jaldevan.balthazar.android.business.service.createProfilingSchoolBasketSchoolContactAcceptanceDisplayedAppEvent
import com.jaldevan.balthazar.android.business.service.createProfilingSchoolBasketSelectionCanceled
import com.jaldevan.balthazar.android.business.service.createProfilingSchoolBasketSelectionValidated
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.counter.SchoolBasketCounterManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.SponsorLeadInputData
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfilingSchoolBasketViewModel(
    businessService: IBusinessService,
    profilingService: IProfilingService,
    analyticsService: IAnalyticsManager,
    appEventsService: AppEventsService,
    userSessionManager: UserSessionManager,
    private val schoolBasketDisplayManager: SchoolBasketCounterManager?
) : BaseSponsorInfoWithContactViewModel(
    businessService, appEventsService, userSessionManager, profilingService, analyticsService
) {

    /**
     * Starts as Loading, and loadData sets it back to Loading on each reload before the result
     * switches it to Failure, Empty or Success.
     */
    val uiState = mutableStateOf<ProfilingSchoolBasketViewUIState>(ProfilingSchoolBasketViewUIState.Loading)

    /**
     * Set by onAllLeadSentSuccessDisplayed and read by onSelectionCancelButtonClicked, so closing
     * after a successful send is not counted as a cancel.
     */
    private var leadSentSuccessAlreadyDisplayed = false

    // Set of (domain, sponsor info) pairs
    private val _selectedItems = MutableStateFlow<Set<Pair<String, SponsorInfo>>>(emptySet())
    val selectedItems: StateFlow<Set<Pair<String, SponsorInfo>>> = _selectedItems.asStateFlow()
    /**
     * Keyed by the same pairs as the selection set. Deselecting stores null instead of removing
     * the key, so entries for deselected pairs remain, but onValidateButtonClicked only looks up
     * pairs still in the selection.
     */
    private val selectedCampusMap = mutableMapOf<Pair<String, SponsorInfo>, List<SponsorCampus>?>()

    init {
        // Clears this shared session flag as soon as the view model is created.
        SharedSessionBundle.openProfilingSchoolBasketAfterProfilingFinished = false
    }

    fun loadData() {
        viewModelScope.launch {
            // Selections and the success flag are cleared before the request, so nothing from a
            // previous load survives a reload or a failure.
            _selectedItems.value = emptySet()
            selectedCampusMap.clear()
            leadSentSuccessAlreadyDisplayed = false
            uiState.value = ProfilingSchoolBasketViewUIState.Loading

            when (val result = businessService.getProfilingSchoolBasket()) {
                is NetworkResult.GenericError -> {
                    uiState.value = ProfilingSchoolBasketViewUIState.Failure(result.error)
                }
                is NetworkResult.Success -> {
                    val basketItems = result.value
                    // A map such as {"x": [], "y": []} counts as Empty just like an empty map. The
                    // opened event below is still tracked for both Empty and Success.
                    if (basketItems.isEmpty() || basketItems.values.all { it.isEmpty() }) {
                        uiState.value = ProfilingSchoolBasketViewUIState.Empty
                    } else {
                        uiState.value = ProfilingSchoolBasketViewUIState.Success(basketItems)
                    }

                    // Flattens all domains, drops null ids and removes duplicates, so domain A
                    // [s1, s2] and domain B [s2] give [s1, s2].
                    val sponsorIds = basketItems.values.flatten()
                        .mapNotNull { it.id }
                        .distinct()
                    appEventsService.trackAppEvent(
                        appEventsService.createProfilingSchoolBasketOpenedAppEvent(sponsorIds)
                    )
                }
            }
        }
    }

    fun onSponsorInfoSelectionChanged(
        sponsorInfo: SponsorInfo,
        domain: String,
        isSelected: Boolean,
        selectedCampus: List<SponsorCampus>
    ) {
        val pair = domain to sponsorInfo
        if (isSelected) {
            // Each new selection replaces the campus list recorded for this pair.
            selectedCampusMap[pair] = selectedCampus
        } else {
            selectedCampusMap[pair] = null
        }

        // Atomic read-modify-write on a set, so selecting an already selected pair, or deselecting
        // an absent one, leaves the set unchanged.
        _selectedItems.update {
            if (isSelected) {
                it + pair
            } else {
                it - pair
            }
        }
    }

    fun onValidateButtonClicked() {
        // A missing or null campus entry becomes an empty list. The distinct call merges entries
        // that are equal, for example the same sponsor selected under two domains with the same
        // campuses.
        val listOfSponsorLeadInputData = _selectedItems.value.map { (domain, sponsorInfo) ->
            val selectedCampus = selectedCampusMap[domain to sponsorInfo]
            SponsorLeadInputData(sponsorInfo, selectedCampus ?: emptyList())
        }.distinct()

        // An empty selection is handled as a cancel: the cancel event is tracked unless the
        // success dialog was shown, and the screen is closed.
        if (listOfSponsorLeadInputData.isNotEmpty()) {
            onMultiSponsorInfosAndCampusSelected(SponsorLeadEngagmentType.PROFILING_SCHOOL_BASKET, listOfSponsorLeadInputData)

            // Ids come from the validated leads, with nulls dropped and each id kept once.
            val sponsorInfoIds = listOfSponsorLeadInputData.map { it.sponsorInfo.id }.mapNotNull { it }.distinct()
            appEventsService.trackAppEvent(
                appEventsService.createProfilingSchoolBasketSelectionValidated(sponsorInfoIds)
            )
        } else {
            onSelectionCancelButtonClicked()
            finishCurrentScreen()
        }
    }

    fun onAllLeadsSentSuccessClosed() {
        // When a counter manager is present, it is told the basket was displayed before the screen
        // closes.
        schoolBasketDisplayManager?.onSchoolBasketDisplayed()
        finishCurrentScreen()
    }

    fun onSelectionCancelButtonClicked() {
        // On n'envoi cet event que si le success dialog d'envoi des lead n'a pas été affiché
        if (!leadSentSuccessAlreadyDisplayed) {
            appEventsService.trackAppEvent(
                appEventsService.createProfilingSchoolBasketSelectionCanceled()
            )
        }
    }

    fun onAllLeadSentSuccessDisplayed() {
        leadSentSuccessAlreadyDisplayed = true
        appEventsService.trackAppEvent(
            appEventsService.createProfilingSchoolBasketLeadSentSuccessDisplayedAppEvent()
        )
    }

    fun onSchoolContactAcceptanceDialogDisplayed() {
        appEventsService.trackAppEvent(
            appEventsService.createProfilingSchoolBasketSchoolContactAcceptanceDisplayedAppEvent()
        )
    }

    fun onLeadConfirmationDialogDisplayed() {
        appEventsService.trackAppEvent(
            appEventsService.createProfilingSchoolBasketLeadConfirmationDisplayedAppEvent()
        )
    }

    fun onLeadConfirmationDialogUpdateButtonClicked() {
        appEventsService.trackAppEvent(
            appEventsService.createProfilingSchoolBasketLeadConfirmationUpdateButtonClickedAppEvent()
        )
    }

    fun onLeadConfirmationDialogValidateButtonClicked() {
        appEventsService.trackAppEvent(
            appEventsService.createProfilingSchoolBasketLeadConfirmationValidateButtonClickedAppEvent()
        )
    }
}
