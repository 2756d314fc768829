/*
 * Shows a customer's terms popin and sends the member's answers to the profile. loadData finds the
 * customer info of the discipline and publishes it in dataState. Checkbox changes edit that state
 * in place. onValidateButtonClicked builds a field map from that state, sends it through
 * profilingService, and reports the outcome in postedDataState as Loading, then Success or
 * Failure. Dismissing the error dialog clears that result.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

/**
 * The terms popin of the customer (sponsor) a discipline belongs to: its html text, its opt-ins
 * and its validation button. Validating sends the member property of the popin, set to true, and
 * each opt-in's answer to the profile; the popin closes once the server took them.
 */
class CustomerCGUViewModel(
    private val libraryBookContentDatasource: ILibraryBookContentDatasource,
    private val businessService: IBusinessService?,
    private val userSessionManager: UserSessionManager,
    private val profilingService: IProfilingService
) : BaseViewModel(), IViewModelWithRemoteDataState {

    /**
     * Stays unset when no customer info was found; onValidateButtonClicked then returns without
     * sending anything.
     */
    val dataState = MutableLiveData<CustomerCGUPopinUIState>()
    /**
     * Null means no post has been made yet or its error dialog was dismissed; otherwise it holds
     * the state of the last validation.
     */
    val postedDataState = MutableLiveData<RemoteDataState<Boolean>?>()

    fun loadData(disciplineId: String?) {
        viewModelScope.launch {
            val customerInfo = inBackground {
                val discipline = libraryBookContentDatasource.getCategoryById(disciplineId)
                ContentUtils.getClosestCategoryParentWithCustomerSponsorData(discipline, libraryBookContentDatasource)?.customerInfo
            } ?: return@launch
            dataState.value = CustomerCGUPopinUIState(
                htmlContent = customerInfo.popupContent.orEmpty(),
                optins = customerInfo.popupOptions.orEmpty().map { OptinUIState(it.label, it.source) },
                validateButtonLabel = customerInfo.popupValidationLabel.orEmpty(),
                validateMemberProperty = customerInfo.popupValidationSource
            )
        }
    }

    fun onOptinCheckUpdated(optinId: String?, checked: Boolean) {
        // Changes the opt-in object held in the current state without posting a new value, so
        // observers get no update; the checked flag is read again at validation. An unknown id
        // changes nothing.
        dataState.value?.optins?.firstOrNull { it.id == optinId }?.checked = checked
    }

    fun onValidateButtonClicked() {
        val state = dataState.value ?: return
        val values = mutableMapOf<String, Any?>()
        // Example: member property "p" with opt-ins "a" checked and "b" unchecked gives {p=true,
        // a=true, b=false}. An opt-in whose id repeats a key overwrites the earlier value.
        state.validateMemberProperty?.let { values[it] = true }
        state.optins.forEach { optin ->
            optin.id?.let { values[it] = optin.checked }
        }
        // Set before the coroutine starts, so the loading state is visible while the request runs.
        postedDataState.value = RemoteDataState.Loading
        viewModelScope.launch {
            postedDataState.value = when (val result = profilingService.updateRawProfilingFields(values)) {
                is NetworkResult.Success -> RemoteDataState.Success(true)
                is NetworkResult.GenericError -> RemoteDataState.Failure(result.error)
            }
        }
    }

    override fun onPostDataErrorDialogDismissed() {
        // Clearing the value keeps the failure from being shown again when the state is observed
        // anew.
        postedDataState.value = null
    }
}
