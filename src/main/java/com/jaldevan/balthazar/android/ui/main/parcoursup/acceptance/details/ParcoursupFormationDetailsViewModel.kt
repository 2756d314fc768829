/*
 * Loads one Parcoursup formation for the details screen and holds the screen's state: a Compose
 * `uiState` that moves from Loading to Error or Success, and two StateFlows that record which
 * admission criteria and sub-criteria are expanded. `loadData` fetches the formation, seeds the
 * expansion maps from its criteria, then publishes Success and logs a page-view event. After that,
 * the toggle methods are the only writers of the expansion maps. Both maps are keyed by list
 * position, so they stay valid only for the criteria list they were seeded from.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.parcoursup.service.ParcoursupDataService
import com.jaldevan.balthazar.android.parcoursup.service.createParcoursupFormationDetailsPageViewed
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ParcoursupFormationDetailsViewModel(
    private val parcoursupService: ParcoursupDataService,
    private val appEventService: AppEventsService,
) : BaseViewModel() {

    /**
     * The private setter means callers can only change `value`, and this class only ever does
     * that. Until a load succeeds or fails, the screen sees Loading.
     */
    var uiState: MutableState<ParcoursupFormationDetailsUIState> =
        mutableStateOf<ParcoursupFormationDetailsUIState>(ParcoursupFormationDetailsUIState.Loading)
        private set

    /**
     * Maps a criterion's position to whether it is expanded. A missing key means collapsed for
     * both the toggle and the view.
     */
    private val _admissionCriteriaExpansionState = MutableStateFlow<Map<Int, Boolean>>(emptyMap())
    val admissionCriteriaExpansionState: StateFlow<Map<Int, Boolean>> = _admissionCriteriaExpansionState

    /**
     * Maps a criterion's position to a map from sub-criterion position to its expanded flag. For
     * example, {0: {0: true}} opens only the first sub-criterion of the first criterion.
     */
    private val _admissionSubCriteriaExpansionState = MutableStateFlow<Map<Int, Map<Int, Boolean>>>(emptyMap())
    val admissionSubCriteriaExpansionState: StateFlow<Map<Int, Map<Int, Boolean>>> = _admissionSubCriteriaExpansionState

    /**
     * A null or blank id returns before anything changes, so the current state stays as it is. On
     * every real call the state drops back to Loading before the fetch starts.
     */
    fun loadData(formationId: String?) {
        if (formationId.isNullOrBlank()) return
        uiState.value = ParcoursupFormationDetailsUIState.Loading
        viewModelScope.launch {
            val networkResult = parcoursupService.fetchFormation(formationId)

            when (networkResult) {
                is NetworkResult.GenericError ->
                    uiState.value =
                        ParcoursupFormationDetailsUIState.Error(RemoteDataState.Failure(error = networkResult.error))
                is NetworkResult.Success -> {
                    val parcoursupFormation = networkResult.value
                    // Initialise l'état d'expansion pour les critères
                    setInitialAdmissionCriteriaState(parcoursupFormation.admissionCriterias)
                    uiState.value =
                        ParcoursupFormationDetailsUIState.Success(
                            parcoursupFormation,
                            parcoursupService.lastParcoursupMemberAverageGrade,
                        )
                    appEventService.trackAppEvent(
                        appEventService.createParcoursupFormationDetailsPageViewed(
                            formationId,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Every criterion starts expanded. Only the first sub-criterion of the first criterion starts
     * open, and only if that criterion has sub-criteria. Three criteria whose first has
     * sub-criteria give {0:true, 1:true, 2:true} and {0:{0:true}}.
     */
    private fun setInitialAdmissionCriteriaState(criterias: List<ParcoursupFormation.AdmissionCriteria>) {
        if (criterias.isEmpty()) {
            _admissionCriteriaExpansionState.value = emptyMap()
            _admissionSubCriteriaExpansionState.value = emptyMap()
            return
        }

        val criteriaStates = criterias.mapIndexed { index, _ ->
            index to true // Tous les critères sont ouverts au départ
        }.toMap()

        val subCriteriaStates = mutableMapOf<Int, Map<Int, Boolean>>()
        if (criterias.first().subCriterias?.isNotEmpty() == true) {
            subCriteriaStates[0] = mapOf(0 to true) // Le premier sous-critère est ouvert s'il existe
        }

        _admissionCriteriaExpansionState.value = criteriaStates
        _admissionSubCriteriaExpansionState.value = subCriteriaStates
    }

    fun onAdmissionCriteriaToggled(criteriaIndex: Int) {
        // A new map is built and assigned rather than edited in place, because StateFlow only
        // emits when the new value is not equal to the current one. With {0:true, 1:true},
        // toggling 1 gives {0:true, 1:false}, and toggling 5 adds 5:true.
        val newState = _admissionCriteriaExpansionState.value.toMutableMap()
        newState[criteriaIndex] = !(newState[criteriaIndex] ?: false)
        _admissionCriteriaExpansionState.value = newState
    }

    fun onAdmissionSubCriteriaToggled(parentCriteriaIndex: Int, subCriteriaIndex: Int) {
        val newState = _admissionSubCriteriaExpansionState.value.toMutableMap()
        // If the parent has no entry yet, toggling starts from an empty map. For example,
        // toggle(2, 1) on {0:{0:true}} gives {0:{0:true}, 2:{1:true}}.
        val parentSubState = newState[parentCriteriaIndex]?.toMutableMap() ?: mutableMapOf()

        val currentIsExpanded = parentSubState[subCriteriaIndex] ?: false
        parentSubState[subCriteriaIndex] = !currentIsExpanded
        newState[parentCriteriaIndex] = parentSubState

        _admissionSubCriteriaExpansionState.value = newState
    }

    fun onSponsorBannerClicked(sponsor: ParcoursupFormation.SponsorData?) {
        // A null sponsor, or one without an info id, returns with no navigation.
        val sponsorInfoId = sponsor?.sponsorInfoId ?: return
        postNavigationDestination(NavigableDestination.SponsorInfoPage(sponsorInfoId, null))
    }
}
