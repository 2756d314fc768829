/*
 * Loads a remote form and submits its filled values, exposing each network round trip as LiveData
 * for the screen to observe. loadForm fills formDataState. onValidateButtonClicked, which a
 * single-choice selection also reaches, turns the field map into name keys and passes it to
 * doSendValues, which fills postedFormDataState. After a successful submission, the submitted flag
 * and the captured email are written to shared preferences. Dismissing the error dialog resets the
 * posted state to null.
 */
package com.jaldevan.balthazar.android.ui.form

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

class ExternalAppFormViewModel(
        private val profilingService: IProfilingService,
        private val sharedPreferencesUtils: SharedPreferencesUtils
):
        BaseViewModel(), IViewModelWithRemoteDataState{

    val formDataState = MutableLiveData<RemoteDataState<ExternalAppForm>>()
    val postedFormDataState = MutableLiveData<RemoteDataState<Boolean>?>()

    private var emailValue: String? = null

    /**
     * Loading is set before the suspending call so observers see it at once. On success, the pair
     * is split into the ExternalAppForm's two constructor arguments.
     */
    fun loadForm() {
        viewModelScope.launch {
            formDataState.value = RemoteDataState.Loading
            when (val result = profilingService.getExternalAppForm()) {
                is NetworkResult.Success -> {
                    formDataState.value = RemoteDataState.Success(
                        ExternalAppForm(
                        result.value.first,
                        result.value.second
                    ))
                }
                is NetworkResult.GenericError -> {
                    formDataState.value = RemoteDataState.Failure(result.error)
                }
            }
        }
    }

    /**
     * Any single-choice selection submits the whole form immediately, using the full current value
     * map.
     */
    fun onSingleChoiceChoiceSelected(formField: FormField?, value: FormFieldValue<*>?, formValues: Map<FormField, FormFieldValue<*>>) {
        onValidateButtonClicked(formValues)
    }

    fun onValidateButtonClicked(formValues: Map<FormField, FormFieldValue<*>?>) {
        // Keys become field names, and a null name maps to an empty string. When two fields share
        // a name, associate keeps the last one's value.
        val values = formValues.entries.associate { (it.key.name ?: "") to it.value }
        // This is captured before the request starts, so the success branch stores the value that
        // was sent. It stays null when no field is named identifier or email.
        emailValue = values.entries.find { it.key == "identifier" || it.key == "email" }?.value?.value?.toString()
        this.doSendValues(values)
    }

    private fun doSendValues(formValues: Map<String, FormFieldValue<*>?>) {
        viewModelScope.launch {
            postedFormDataState.value = RemoteDataState.Loading
            when (val result = profilingService.validateExternalAppForm(formValues)) {
                is NetworkResult.Success -> {
                    postedFormDataState.value = RemoteDataState.Success(true)
                    sharedPreferencesUtils.setMixedFormSubmitted(true)
                    sharedPreferencesUtils.setMixedFormEmailSubmitted(emailValue)
                }
                is NetworkResult.GenericError -> {
                    postedFormDataState.value = RemoteDataState.Failure(result.error)
                }
            }
        }
    }

    override fun onPostDataErrorDialogDismissed() {
        postedFormDataState.value = null
    }

}
