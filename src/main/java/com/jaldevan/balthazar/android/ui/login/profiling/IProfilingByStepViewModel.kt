/*
 * Declares what a step-by-step profiling screen calls on its view model: it hands over field
 * values for each step and asks for retries or reloads.
 */
package com.jaldevan.balthazar.android.ui.login.profiling

import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

interface IProfilingByStepViewModel: IViewModelWithRemoteDataState {

    /**
     * As a Compose MutableState, a new value recomposes its readers; it may also hold null.
     */
    var postStepDataState: MutableState<RemoteDataState<Boolean>?>

    fun onSingleChoiceChoiceSelected(values: Map<FormField, FormFieldValue<*>?>)
    fun onValidateStepButtonClicked(values: Map<FormField, FormFieldValue<*>?>)
    fun hasPreviousStep(): Boolean
    fun retryLastProfilingNextStep()
    fun reloadActivateNotificationsStep()
}
