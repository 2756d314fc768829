/*
 * Drives a multi-step form that collects an average grade, the RGPD step, formation choices and
 * any dynamic profiling steps, then requests formation acceptance results. loadData builds the
 * ordered step list into uiState. onStepCompleted advances currentStep and returns the next route
 * for the UI to open, while onNavigationChanged keeps currentStep in line with the back stack. The
 * formation search keeps its query, facets, results and selection in separate holders that
 * doSearchFormation refreshes together. Reaching the loading step starts result computation, and
 * success posts a results destination and finishes the screen. loadData must run first, since the
 * step methods do nothing while uiState is null.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.parcoursup.service.createParcoursupDataStepAverageGradeViewedEvent
import com.jaldevan.balthazar.android.parcoursup.service.createParcoursupDataStepFormationViewedEvent
import com.jaldevan.balthazar.android.parcoursup.service.createParcoursupDataStepProfilingViewedEvent
import com.jaldevan.balthazar.android.parcoursup.service.createParcoursupDataStepRGPDViewedEvent
import com.jaldevan.balthazar.android.parcoursup.service.createParcoursupFormationSearchedAppEvent
import com.jaldevan.balthazar.android.parcoursup.service.ParcoursupDataService
import com.jaldevan.balthazar.android.search.model.SearchFacet
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Same prefix that loadData writes out for each dynamic profiling step route, which becomes
 * "parcoursup/profiling/" followed by the step id.
 */
const val PARCOURSUP_PROFILING_STEP_BASE_ROUTE = "parcoursup/profiling"

/**
 * Argument name for the profiling step id; if a route declares "{stepId}",
 * NavigationRouteCollector replaces it with the argument value so the route can match a step
 * destination.
 */
const val PARCOURSUP_PROFILING_STEP_ROUTE_ARG_STEP_ID = "stepId"

class ParcoursupAcceptanceFormViewModel(
    private val parcoursupService: ParcoursupDataService,
    private val appEventsService: AppEventsService,
    private val userSessionManager: UserSessionManager,
    private val profilingService: IProfilingService,
    private val nomadPlusService: INomadPlusManager,
    val debugModeManager: DebugModeManager,
) : BaseViewModel(), IViewModelWithRemoteDataState {

    /**
     * firstStep is where the form opened, currentStep follows completion and navigation, and
     * allSteps is the ordered list that onStepCompleted walks by index.
     */
    data class UIState(
        val firstStep: ParcoursupFormStep,
        val currentStep: ParcoursupFormStep,
        val allSteps: List<ParcoursupFormStep>,
    )

    /**
     * Set only by loadData and read again by onStepCompleted to decide when a single-step edit
     * should jump straight to the loading step.
     */
    private var isEditingStepAverageGradeOnly = false
    private var isEditingStepRGPDOnly = false
    private var isEditingStepSelectFormationOnly = false

    /**
     * Stays null until loadData runs; onStepCompleted and onNavigationChanged ignore calls while
     * it is null.
     */
    private val _uiState = MutableStateFlow<UIState?>(null)
    val uiState: StateFlow<UIState?> = _uiState.asStateFlow()

    /**
     * Null means idle; onSchoolContactAccepted sets Loading and then the call's result, and
     * onPostDataErrorDialogDismissed resets it.
     */
    val postAcceptSchoolContactAcceptanceState: MutableState<RemoteDataState<Unit?>?> = mutableStateOf(null)
    /**
     * Seeded from the grade the service last stored, overwritten by onStepAverageGradeValidated,
     * and sent with every results request.
     */
    var selectedAverageGrade: Float? = parcoursupService.lastParcoursupMemberAverageGrade

    /**
     * Null means no results are shown; otherwise it holds searching, failed, or completed with
     * items, facets, the configured maximum and the query searched.
     */
    private val _searchFormationUiState =
        MutableStateFlow<ParcoursupSearchFormationUIState?>(
            null
        )
    val searchFormationUIState = _searchFormationUiState.asStateFlow()

    /**
     * Facets that carry the user's filters; they are sent with each search and replaced by the
     * response's facets only when that response has items, so an empty result keeps the filters
     * that produced it.
     */
    private val _searchFormationsFacetsState = MutableStateFlow<List<SearchFacet>>(emptyList())
    val searchFormationsFacetsState = _searchFormationsFacetsState.asStateFlow()

    /**
     * Text in the search field; it can differ from the completed query until the user validates.
     */
    val searchFormationQuery = mutableStateOf<String?>(null)

    /**
     * The user's chosen formations, capped by onFormationClicked, pruned after each search and
     * saved by computeFormationAcceptanceResults.
     */
    private val _selectedFormations = MutableStateFlow<List<ParcoursupFormation>>(emptyList())
    val selectedFormations = _selectedFormations.asStateFlow()

    /**
     * Null means idle, Loading while results are computed; Success makes PopBackStackOnSuccess
     * pop, and an error stays until the dialog is dismissed.
     */
    val postComputeFormationResultsState: MutableState<RemoteDataState<Unit>?> = mutableStateOf(null)

    /**
     * Last id given to trackStepViewed, so back-to-back calls for the same step send one event.
     */
    private var lastAppEventTrackedStepId: String? = null

    /**
     * Edit flags take priority in the order average grade, formation, RGPD; any one of them limits
     * the form to that single step, while no flags gives the full flow.
     */
    fun loadData(
        editStepAverageGradeOnly: Boolean,
        editStepSelectFormationOnly: Boolean,
        editStepRGPDOnly: Boolean
    ) {
        isEditingStepAverageGradeOnly = editStepAverageGradeOnly
        isEditingStepRGPDOnly = editStepRGPDOnly
        isEditingStepSelectFormationOnly = editStepSelectFormationOnly
        // Accepted school contact, a subscription or the debug override let the full flow start
        // past the RGPD step.
        val schoolContactAccepted = SponsorsUtils.isSchoolContactAccepted(userSessionManager)
        val canAccess =
            schoolContactAccepted || nomadPlusService.isUserSubscribed() || debugModeManager.isParcoursupAccessWithoutRGPDAllowed()
        val firstStepType = if (isEditingStepAverageGradeOnly) {
            ParcoursupFormStepType.AVERAGE_GRADE
        } else if (isEditingStepSelectFormationOnly) {
            ParcoursupFormStepType.SEARCH_FORMATION
        } else if (isEditingStepRGPDOnly) {
            ParcoursupFormStepType.RGPD
        } else if (canAccess) {
            ParcoursupFormStepType.AVERAGE_GRADE
        } else {
            ParcoursupFormStepType.RGPD
        }

        val acceptanceSteps = if (isEditingStepAverageGradeOnly) {
            listOf(firstStepType.toParcoursupFormStep())
        } else if (isEditingStepSelectFormationOnly) {
            listOf(firstStepType.toParcoursupFormStep())
        } else if (isEditingStepRGPDOnly) {
            listOf(firstStepType.toParcoursupFormStep())
        } else {
            // setOf keeps insertion order and drops repeats: with access this gives
            // [AVERAGE_GRADE, SEARCH_FORMATION], without it [RGPD, AVERAGE_GRADE,
            // SEARCH_FORMATION].
            setOf(firstStepType, ParcoursupFormStepType.AVERAGE_GRADE, ParcoursupFormStepType.SEARCH_FORMATION).map { it.toParcoursupFormStep()}.toList()
        }
        val mutableSteps = acceptanceSteps.toMutableList()

        // Merge dynamic Profiling steps with hardcoded steps
        if (acceptanceSteps.size > 1 || isEditingStepRGPDOnly) {
            val profilingSteps = parcoursupService.getProfilingStepsToAdd()
                .map { ParcoursupFormStep(it, "parcoursup/profiling/$it", true, true) }
            if (profilingSteps.isNotEmpty()) {
                // Nothing has been inserted yet, so this index is also valid in mutableSteps; with
                // steps A and B, [RGPD, AVERAGE_GRADE, SEARCH_FORMATION] becomes [RGPD, A, B,
                // AVERAGE_GRADE, SEARCH_FORMATION], and a list without RGPD gets none.
                val rgpdStepIndex = acceptanceSteps.indexOfFirst { it.id == "RGPD" }
                if (rgpdStepIndex >= 0) {
                    mutableSteps.addAll(rgpdStepIndex + 1, profilingSteps)
                    if (isEditingStepRGPDOnly) {
                        // In RGPD-only editing the last profiling step needs a successor: [RGPD,
                        // A, B] becomes [RGPD, A, B, LOADING_RESULTS], so completing B starts the
                        // computation.
                        mutableSteps.add(ParcoursupFormStepType.LOADING_RESULTS.toParcoursupFormStep())
                    }
                }
            }
        }

        // Each call replaces the whole state, so currentStep goes back to the first step.
        if (mutableSteps.isNotEmpty()) {
            val firstStep = mutableSteps.first()
            _uiState.value = UIState(
                firstStep = firstStep,
                currentStep = firstStep,
                allSteps = mutableSteps
            )
        }
        if (isEditingStepSelectFormationOnly) {
            // Formation-only editing reopens the last stored query, results and facets; the
            // selection is not restored.
            restorePreviousSearchResult()
        }
    }

    /**
     * Static steps are never dynamic and use the enum name as id, so they compare equal to
     * literals such as "SEARCH_FORMATION".
     */
    private fun ParcoursupFormStepType.toParcoursupFormStep(): ParcoursupFormStep {
        return ParcoursupFormStep(this.name, this.destination, this.includeInProgress)
    }

    /**
     * When a step is considered completed, navigate to the next step
     * @param staticStepType
     * @return the next step destination
     */
    fun onStaticStepCompleted(staticStepType: ParcoursupFormStepType): String? {
        // Static steps go through the same id-based path as dynamic ones.
        return onStepCompleted(staticStepType.toParcoursupFormStep().id)
    }

    /**
     * Returns the route to open next, or null when uiState is null, the id is not in allSteps, or
     * the completed step is the last one.
     */
    fun onStepCompleted(completedStepId: String): String? {
        _uiState.value?.let { uiState ->
            val hasDynamicSteps = uiState.allSteps.any { it.isDynamicStep }
            // Completing the formation search always ends the form, in full flow or formation-only
            // editing, saving the current selection before computing results.
            if (completedStepId == "SEARCH_FORMATION") {
                val destination = ParcoursupFormStepType.LOADING_RESULTS.destination
                _uiState.value = uiState.copy(
                    currentStep = ParcoursupFormStepType.LOADING_RESULTS.toParcoursupFormStep()
                )
                computeFormationAcceptanceResults()
                return destination
            }
            // These single-step edits compute with the service's already active formations and
            // save no new selection.
            if (isEditingStepAverageGradeOnly || (isEditingStepRGPDOnly && !hasDynamicSteps)) { // When there is no dynamic profiling step, the last step is RGPD
                val destination = ParcoursupFormStepType.LOADING_RESULTS.destination
                _uiState.value = uiState.copy(
                    currentStep = ParcoursupFormStepType.LOADING_RESULTS.toParcoursupFormStep()
                )
                viewModelScope.launch {
                    doComputeActiveFormationsResults()
                }
                return destination
            } else {
                // Otherwise the next step in list order follows, for example RGPD leads to the
                // first profiling step when there is one.
                val currentStepIndex = uiState.allSteps.indexOfFirst { it.id == completedStepId }
                if (currentStepIndex >= 0) {
                    val nextStep = uiState.allSteps.getOrNull(currentStepIndex + 1)
                    nextStep?.let { step ->
                        val nextStepDestination = step.destination
                        _uiState.value = uiState.copy(
                            currentStep = nextStep
                        )
                        // LOADING_RESULTS is only in the list in RGPD-only editing with profiling
                        // steps, where loadData appended it.
                        if (ParcoursupFormStepType.LOADING_RESULTS.name == step.id) {
                            viewModelScope.launch {
                                doComputeActiveFormationsResults() // Compute formation results
                            }
                        }
                        return nextStepDestination
                    }
                }
            }
        }
        return null
    }

    /**
     * Called when the navigation changes to set the current step
     */
    fun onNavigationChanged(newRoute: String?) {
        // Matching is exact on the route, so dynamic routes need their placeholders filled first;
        // routes not in allSteps leave currentStep unchanged.
        if (newRoute == null) return
        _uiState.value?.let { uiState ->
            val newStep = uiState.allSteps.firstOrNull { newRoute == it.destination }
            newStep?.let {
                _uiState.value = uiState.copy(
                    currentStep = it
                )
            }
        }
    }

    fun trackStepViewed(stepId: String) {
        // Any id other than the three static names, such as a profiling step name, is reported as
        // a profiling step view.
        if (stepId != lastAppEventTrackedStepId) {
            when (stepId) {
                ParcoursupFormStepType.AVERAGE_GRADE.name -> {
                    appEventsService.trackAppEvent(
                        appEventsService.createParcoursupDataStepAverageGradeViewedEvent()
                    )
                }

                ParcoursupFormStepType.SEARCH_FORMATION.name -> {
                    appEventsService.trackAppEvent(
                        appEventsService.createParcoursupDataStepFormationViewedEvent()
                    )
                }

                ParcoursupFormStepType.RGPD.name -> {
                    appEventsService.trackAppEvent(
                        appEventsService.createParcoursupDataStepRGPDViewedEvent()
                    )
                }

                else -> {
                    appEventsService.trackAppEvent(
                        appEventsService.createParcoursupDataStepProfilingViewedEvent(
                            profilingStepName = stepId
                        )
                    )
                }
            }
        }
        // Updated even when no event is sent; since only back-to-back repeats are skipped, going
        // back to a step after another one reports it again.
        lastAppEventTrackedStepId = stepId
    }

    fun onSchoolContactAccepted() {
        // Loading is set inside the coroutine before the call; both outcomes go through
        // fromNetworkResult, and the step does not advance here.
        viewModelScope.launch {
            postAcceptSchoolContactAcceptanceState.value = RemoteDataState.Loading
            val result = SponsorsUtils.acceptSchoolContact(profilingService)
            when (result) {
                is NetworkResult.GenericError -> postAcceptSchoolContactAcceptanceState.value =
                    RemoteDataState.fromNetworkResult(result)

                is NetworkResult.Success -> postAcceptSchoolContactAcceptanceState.value =
                    RemoteDataState.fromNetworkResult(result)
            }
        }
    }

    fun onSchoolContactRefused() {
        // Refusing ends the whole form instead of moving to another step.
        finishCurrentScreen()
    }

    fun onStepAverageGradeValidated(value: Float) {
        // Stored locally before the service update starts, so a results request right after
        // validation already uses the new grade.
        selectedAverageGrade = value
        viewModelScope.launch {
            parcoursupService.updateMemberAverageGrade(value)
        }
    }

    private fun restorePreviousSearchResult() {
        // Rebuilds the completed state without a network call; if nothing is stored, the search
        // stays empty.
        parcoursupService.getLastSearchFormationResult()?.let { previousSearchResult ->
            searchFormationQuery.value = previousSearchResult.query
            _searchFormationUiState.value =
                ParcoursupSearchFormationUIState.SearchFormationsCompleted(
                    previousSearchResult.items,
                    previousSearchResult.facets,
                    parcoursupService.getMaxSelectableFormationsCountConfiguration(),
                    previousSearchResult.query
                )
            _searchFormationsFacetsState.value = previousSearchResult.facets
        }
    }

    //region Search Formation
    fun onSearchQueryChanged(newQuery: String) {
        searchFormationQuery.value = newQuery
        // Empty or whitespace text clears results and selection at once; other text only updates
        // the field until it is validated.
        if (newQuery.isBlank()) {
            onSearchFormationQueryCleared()
        }
    }

    /**
     * Called when the search query is validated
     * @param query the search query
     */
    fun onSearchQueryValidated(query: String?) {
        // A repeated query is skipped only after a completed search: "droit " after "droit" does
        // not search again, but null or blank queries and any retry after a failure do.
        val previousQuery = (_searchFormationUiState.value as? ParcoursupSearchFormationUIState.SearchFormationsCompleted)?.querySearched
        if (!query.isNullOrBlank() &&
            !previousQuery.isNullOrBlank() &&
            query.trim() == previousQuery.trim() &&
            _searchFormationUiState.value is ParcoursupSearchFormationUIState.SearchFormationsCompleted
        ) {
            Timber.d("Same query than before. Do not search again")
            return
        }
        doSearchFormation(query)
    }

    /**
     * Search formations based on the query and facets
     * @param query the query to search
     */
    private fun doSearchFormation(query: String?) {
        // Each call launches its own coroutine, so with overlapping searches the one that finishes
        // last writes the final state.
        viewModelScope.launch {
            searchFormationQuery.value = query
                _searchFormationUiState.value = ParcoursupSearchFormationUIState.SearchingFormations
            // Read inside the coroutine, after onFilterClicked has already updated the facets
            // synchronously.
            val facets = _searchFormationsFacetsState.value
            val result = parcoursupService.searchFormation(query, facets)
            when (result) {
                is NetworkResult.GenericError -> _searchFormationUiState.value =
                    ParcoursupSearchFormationUIState.SearchFormationsFailed(result.error)

                is NetworkResult.Success -> {
                    val searchFormationResult = result.value
                    _searchFormationUiState.value =
                        ParcoursupSearchFormationUIState.SearchFormationsCompleted(
                            searchFormationResult.items,
                            searchFormationResult.facets,
                            parcoursupService.getMaxSelectableFormationsCountConfiguration(),
                            query
                        )
                    // Store facets if not empty
                    if (searchFormationResult.items.isNotEmpty()) {
                        _searchFormationsFacetsState.value = searchFormationResult.facets
                    }

                    // Remove selection if item does not exist anymore
                    val searchResultItems = searchFormationResult.items
                    // Keeps only selected items that are equal to a new result item, so a narrower
                    // filter can deselect formations.
                    _selectedFormations.value = _selectedFormations.value.filter {
                        searchResultItems.contains(it)
                    }

                    appEventsService.trackAppEvent(
                        appEventsService.createParcoursupFormationSearchedAppEvent(
                            query = searchFormationResult.query ?: "",
                            facets = searchFormationResult.facets,
                        )
                    )
                }
            }
        }
    }

    fun onFilterClicked(facet: SearchFacet, filterValue: String, filterWasSelected: Boolean) {
        // Clicking a selected value removes it; otherwise the value is added, and the query is
        // searched again in both cases.
        if (filterWasSelected) {
            onFilterRemoved(facet, filterValue)
        } else {
            // A null setting counts as multi-select; for a single-selection facet with ["A"],
            // clicking "B" removes A using the caller's copy of the facet, then adds B.
            if (facet.config.singleSelection == true) { // Remove any previous selected value
                facet.filteredValues.firstOrNull()?.let {
                    onFilterRemoved(facet, it)
                }
            }
            onFilterAdded(facet, filterValue)
        }

        doSearchFormation(searchFormationQuery.value)
    }

    private fun onFilterAdded(facetToUpdate: SearchFacet, filterValue: String) {
        // Facets are matched by name, and if none matches, the list stays as it was.
        _searchFormationsFacetsState.value = _searchFormationsFacetsState.value.map { facet ->
            if (facet.name == facetToUpdate.name) {
                facet.copy(filteredValues = facet.filteredValues + filterValue)
            } else {
                facet
            }
        }
    }

    fun onFilterRemoved(facetToUpdate: SearchFacet, filterValue: String) {
        // Called directly, this only updates the filters; unlike onFilterClicked it does not
        // search again.
        _searchFormationsFacetsState.value = _searchFormationsFacetsState.value.map { facet ->
            if (facet.name == facetToUpdate.name) {
                facet.copy(filteredValues = facet.filteredValues - filterValue)
            } else {
                facet
            }
        }
    }

    fun onSearchFormationQueryCleared() {
        // Facets are kept, so the next search reuses the user's filters.
        searchFormationQuery.value = null
        _searchFormationUiState.value = null
        _selectedFormations.value = emptyList()
    }

    fun onFormationClicked(item: ParcoursupFormation): Boolean {
        // The cap is the service's remaining count, not the configured maximum shown in search
        // results.
        val maxSelectableFormationsCount =
            parcoursupService.getMaxSelectableFormationsRemaining()
        val currentSelection = _selectedFormations.value
        // Returns false only when adding is refused: with a cap of 3 and three selected, a new
        // item is rejected but a selected one can still be removed.
        return if (currentSelection.contains(item)) {
            _selectedFormations.value = currentSelection.toMutableList().apply {
                remove(item)
            }
            true
        } else if (currentSelection.size < maxSelectableFormationsCount) {
            _selectedFormations.value = currentSelection.toMutableList().apply {
                add(item)
            }
            true
        } else {
            Timber.w("Selection limit of $maxSelectableFormationsCount reached. Cannot select more items.")
            false
        }
    }
    //endregion

    fun computeFormationAcceptanceResults() {
        // Read before the coroutine starts so later clicks don't change what is saved; the save
        // finishes before the computation begins.
        val selectedFormations = selectedFormations.value
        postComputeFormationResultsState.value = RemoteDataState.Loading
        viewModelScope.launch {
            parcoursupService.saveFormationsSelected(selectedFormations)
            doComputeActiveFormationsResults()
        }
    }

    /**
     * Sends the service's active formations rather than the local selection; after an error
     * currentStep stays on LOADING_RESULTS and the error is kept for the dialog.
     */
    private suspend fun doComputeActiveFormationsResults() {
        postComputeFormationResultsState.value = RemoteDataState.Loading
        val selectedFormations = parcoursupService.activeFormationsSelected
        val result = parcoursupService.fetchFormationResults(selectedFormations, selectedAverageGrade)
        when (result) {
            is NetworkResult.GenericError -> postComputeFormationResultsState.value =
                RemoteDataState.fromNetworkResult(result)

            is NetworkResult.Success -> {
                postComputeFormationResultsState.value = RemoteDataState.Success(Unit)
                // On success the results screen gets the same formations and true, then this
                // screen finishes.
                postNavigationDestination(
                    NavigableDestination.ParcoursupAcceptanceResults(
                        selectedFormations,
                        true
                    )
                )
                finishCurrentScreen()
            }
        }
    }

    override fun onPostDataErrorDialogDismissed() {
        // Resets both request states to idle so the error dialog closes and the next attempt
        // starts fresh.
        postAcceptSchoolContactAcceptanceState.value = null
        postComputeFormationResultsState.value = null
    }
}
