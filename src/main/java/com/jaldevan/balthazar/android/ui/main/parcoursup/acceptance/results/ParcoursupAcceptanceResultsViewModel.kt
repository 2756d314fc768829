/*
 * Backs the Parcoursup acceptance results screen, exposing the fetched results as a state flow
 * that starts null, becomes Loading on each load and then Success or Failure. Every user action
 * here that is tracked is reported to the events service before any navigation is posted. Delete
 * mode is a Compose state flipped by the delete button, and deleteFormation edits the current
 * success state in place instead of fetching again. Whether more formations can be added is
 * recomputed on each load and deletion against the service's configured maximum.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.parcoursup.service.createParcoursupDataAddFormationClickedEvent
import com.jaldevan.balthazar.android.parcoursup.service.createParcoursupDataDeleteFormationsClickedEvent
import com.jaldevan.balthazar.android.parcoursup.service.createParcoursupDataEditAverageGradeClickedEvent
import com.jaldevan.balthazar.android.parcoursup.service.createParcoursupDataFormationsResultsViewedEvent
import com.jaldevan.balthazar.android.parcoursup.service.ParcoursupDataService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ParcoursupAcceptanceResultsViewModel(
    private val parcoursupService: ParcoursupDataService,
    private val appEventsService: AppEventsService
) : BaseViewModel() {

    data class UIState(
        val averageGrade: Float?,
        val results: List<ParcoursupFormation>,
        val addMoreFormationEnabled: Boolean,
        val disclaimer: String?
    )

    private var openedFromForm = false //indicates whether the results screen was opened from the form
    private val _uiState = MutableStateFlow<RemoteDataState<UIState>?>(null)
    val uiState = _uiState.asStateFlow()

    var deleteModeEnabled: MutableState<Boolean> = mutableStateOf(false) // user can delete formations during consultation
        private set

    fun loadData(comingFromForm: Boolean) {
        openedFromForm = comingFromForm
        //track views
        appEventsService.trackAppEvent(appEventsService.createParcoursupDataFormationsResultsViewedEvent())
        //fetch results
        viewModelScope.launch {
            // Set before the suspending fetch so the screen can show progress while the request
            // runs.
            _uiState.value = RemoteDataState.Loading
            val results = parcoursupService.getActiveFormationsResults()
            when (results) {
                is NetworkResult.GenericError -> {
                    _uiState.value = RemoteDataState.Failure(results.error)
                }
                is NetworkResult.Success -> {
                    // The grade comes from the service's last stored value, not from the fetched
                    // results.
                    val averageGrade = parcoursupService.lastParcoursupMemberAverageGrade
                    // For example, with 3 results and a configured maximum of 5, adding stays
                    // enabled; with 5 results it is disabled.
                    val addMoreFormationEnabled = results.value.size < parcoursupService.getMaxSelectableFormationsCountConfiguration()
                    val disclaimer = parcoursupService.getParcoursupResultsDisclaimer()
                    _uiState.value = RemoteDataState.Success(UIState(averageGrade, results.value, addMoreFormationEnabled, disclaimer))
                }
            }
        }
    }

    fun onAddButtonClicked() {
        //track
        appEventsService.trackAppEvent(appEventsService.createParcoursupDataAddFormationClickedEvent())
        //navigate
        postNavigationDestination(NavigableDestination.ParcoursupAcceptanceForm(returnToSearchFormationStep = true))
    }

    fun onEditAverageGradeButtonClicked() {
        //track
        appEventsService.trackAppEvent(appEventsService.createParcoursupDataEditAverageGradeClickedEvent())
        //navigate
        postNavigationDestination(NavigableDestination.ParcoursupAcceptanceForm(true))
    }

    fun onFormationClicked(item: ParcoursupFormation) {
        postNavigationDestination(NavigableDestination.ParcoursupFormationDetails(item.id))
    }

    fun onDeleteButtonClicked() {
        // The event is tracked only when delete mode is being switched on, so switching it off is
        // not counted.
        if (!deleteModeEnabled.value) {
            appEventsService.trackAppEvent(appEventsService.createParcoursupDataDeleteFormationsClickedEvent()) // track
        }
        deleteModeEnabled.value = !deleteModeEnabled.value // toggle
    }

    /**
     * Asks the service to delete the formation, then rebuilds the shown list locally if the
     * current state carries a UIState; minus drops the first element equal to the item.
     */
    fun deleteFormation(item: ParcoursupFormation) {
        //remove form data
        parcoursupService.deleteFormation(item.id)
        //update list
        _uiState.value?.value?.let { uiState ->
            val results = uiState.results.minus(item)
            // Recomputed because a deletion can bring the count back under the maximum, for
            // example from 5 to 4 with a maximum of 5, which re-enables adding.
            val addMoreFormationEnabled = results.size < parcoursupService.getMaxSelectableFormationsCountConfiguration()
            _uiState.value = RemoteDataState.Success(uiState.copy(results = results, addMoreFormationEnabled = addMoreFormationEnabled))
        }
    }
}
