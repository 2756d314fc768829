/*
 * Loads the coaching objectives a member can choose from, publishes them through LiveData, and
 * saves the chosen one as a profiling field. saveSelection only acts after loadData has cached a
 * non-empty list, because the selected index is looked up in that list. Saving posts Loading, then
 * a Completed state wrapping the network outcome, and records the choice in analytics.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.goal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.user.service.IProfilingService

import kotlinx.coroutines.launch

class CoachingGoalViewModel(private val analyticsManager: IAnalyticsManager,
                            private val profilingService: IProfilingService,
                            private val coachingStatsService: ICoachingStatsService) : BaseViewModel() {

    /**
     * Set only when the fetched list is non-empty; an empty list leaves it unset, so observers get
     * no state at all.
     */
    private val _dataState = MutableLiveData<DataState<List<CoachingObjective>>>()
    val dataState: MutableLiveData<DataState<List<CoachingObjective>>>
        get() = _dataState

    /**
     * Emits Loading, then Completed holding either Success(true) or the GenericError with its
     * response code.
     */
    private val _postDataState = MutableLiveData<DataState<NetworkResult<Boolean>>>()
    val postDataState: MutableLiveData<DataState<NetworkResult<Boolean>>>
        get() = _postDataState

    private var coachingObjectivesList: List<CoachingObjective>? = null

    fun loadData() {

        viewModelScope.launch {

            // The fetch runs through BaseViewModel's inBackground, and its result is awaited
            // before the emptiness check.
            val objectivesList = inBackground {
                coachingStatsService.getAvailableCoachingObjectives()
            }

            if (objectivesList.isNotEmpty()) {
                _dataState.value = DataState.Completed(objectivesList)
                // Cached with the state posted, so saveSelection reads the list that the buttons
                // were built from.
                this@CoachingGoalViewModel.coachingObjectivesList = objectivesList
            }
        }
    }

    fun getUserCoachingObjective(): CoachingObjective? = coachingStatsService.getCurrentUserObjective()

    /**
     * selectedIndex is a position in the cached list, so 2 picks the third objective; a negative
     * index, or a call before any list is cached, does nothing.
     */
    fun saveSelection(selectedIndex: Int) {
        if (selectedIndex >= 0 && this.coachingObjectivesList != null) {
            val fieldValues = HashMap<String, FormFieldValue<*>>()
            // The objective's id, not its label, is sent under the "objective" key.
            fieldValues["objective"] = FormFieldValueString(this.coachingObjectivesList!![selectedIndex].id)

            _postDataState.value = DataState.Loading
            viewModelScope.launch {
                when (val result = profilingService.updateProfilingFields(fieldValues)) {
                    is NetworkResult.Success -> {
                        _postDataState.value = DataState.Completed(NetworkResult.Success(true))
                    }
                    is NetworkResult.GenericError -> {
                        _postDataState.value = DataState.Completed(NetworkResult.GenericError(result.error?.responseCode, result.error))
                    }
                }
            }

            // Runs right after the launch, without waiting for the network result, and logs the
            // objective's label.
            AnalyticsUtils.trackCoachingObjective(analyticsManager, this.coachingObjectivesList!![selectedIndex].label, false)
        }
    }
}
