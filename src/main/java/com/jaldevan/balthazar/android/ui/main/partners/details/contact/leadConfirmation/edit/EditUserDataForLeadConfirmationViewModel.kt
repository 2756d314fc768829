package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.edit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldValidation
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch
import java.util.regex.Pattern

class EditUserDataForLeadConfirmationViewModel(private val profilingService: IProfilingService,
                                               private val sharedPreferencesUtils: SharedPreferencesUtils,
                                               private val userSessionManager: UserSessionManager)
    : BaseViewModel(), IViewModelWithRemoteDataState {

    val formDataState = MutableLiveData<RemoteDataState<EditLeadUserDataForm>>()
    val postedFormDataState = MutableLiveData<RemoteDataState<Boolean>>()
    val emailChangedDataState = MutableLiveData<Boolean>()

    private var userEmail: String? = null
    private var newEmailValue: String? = null
    private var pendingValuesToUpdate: Map<String, FormFieldValue<*>?>? = null

    fun loadForm(source: String?, withEmailNotDeliverable: String?, errorMessageIfEmailNotDeliverable: String) {
        viewModelScope.launch {
            formDataState.value = RemoteDataState.Loading
            when (val result = profilingService.getUserDataFormForLeadConfirmation(source ?: "")) {
                is NetworkResult.GenericError -> {
                    formDataState.value = RemoteDataState.Failure(result.error)
                }
                is NetworkResult.Success -> {
                    //Find the email field and keep its current value
                    val fields = result.value!!.second
                    // The first field named "identifier" or "email" wins. That same key pair is
                    // looked up again when the values are submitted.
                    val emailFieldData = fields.find { field -> field.name == "identifier" || field.name == "email"}
                    userEmail = emailFieldData?.memberValue?.value as? String
                    // The extra rule is added only when the blocked address equals the current one
                    // (case ignored) or no email is set yet. A blocked address that differs from
                    // the user's email leaves the form untouched.
                    if (emailFieldData != null && !withEmailNotDeliverable.isNullOrBlank() && //an email is not deliverable
                            (withEmailNotDeliverable.equals(userEmail, true) || userEmail.isNullOrBlank())) { //it's the current user's email (or it has no value set yet). This means that this email is now marked as "not deliverable"
                        //build a new regex validation to inform the current user it shouldn't use that email anymore
                        val validationList = emailFieldData.validationList?.toMutableList() ?: mutableListOf()
                        // The message of this regex rule reuses errorMessageIfEmailNotDeliverable.
                        val validationItem = FormFieldValidation(createNotExactMatchPattern(withEmailNotDeliverable), minimumValue = null, errorMessage = errorMessageIfEmailNotDeliverable, max = 0, required = null, matchesField = null)
                        // If the field has no validation list, a new list is started for the
                        // rule. The field is still rebuilt with the message
                        // and immediate checking.
                        validationList?.add(validationItem)
                        //rebuild the field and also recreate the list
                        val newFormFields = fields.toMutableList()
                        // Every field with the same name as the email field is replaced. The copy
                        // is made from emailFieldData each time, so each match becomes the same
                        // rebuilt field.
                        for ((index, field) in newFormFields.withIndex()) {
                            if (field.name == emailFieldData.name) {
                                //use the new validations and show the not deliverable message on the email field
                                val newField = emailFieldData.copy(validationList = validationList)
                                //Ensure this validation will be checked
                                newField.checkValidityImmediately = true
                                newFormFields[index] = newField
                            }
                        }
                        //rebuild the form
                        val newForm = EditLeadUserDataForm(result.value!!.first, newFormFields)
                        formDataState.value = RemoteDataState.Success(newForm)
                    } else {
                        val form = EditLeadUserDataForm(result.value!!.first, result.value!!.second)
                        formDataState.value = RemoteDataState.Success(form)
                    }
                }
            }
        }
    }

    private fun createNotExactMatchPattern(excludedEmail: String): Pattern {
        val patternStr = String.format("^(?!%s$).*", Pattern.quote(excludedEmail))
        return Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE)
    }

    fun onValidateButtonClicked(formValues: Map<FormField, FormFieldValue<*>?>) {
        //convert form values to server model values
        val values = mutableMapOf<String, FormFieldValue<*>?>()
        formValues.entries.forEach { entry ->
            values[entry.key.name ?: ""] = entry.value
        }
        val emailKey = values.keys.find { it == "identifier" || it == "email"}
        val emailValue = values[emailKey]?.value?.toString()
        // This comparison is case-sensitive, unlike the not-deliverable check. With no known
        // email, the values are sent directly with no confirmation.
        if (!userEmail.isNullOrEmpty() && !emailValue.equals(userEmail)) {
            //The user is changing his current email!
            emailChangedDataState.value = true
            // These are kept until the user answers the warning. newEmailValue is only saved to
            // preferences after a successful post.
            newEmailValue = emailValue
            pendingValuesToUpdate = values
        } else {
            doSendValues(values)
        }
    }

    private fun doSendValues(values: Map<String, FormFieldValue<*>?>) {
        viewModelScope.launch {
            postedFormDataState.value = RemoteDataState.Loading
            when (val result = profilingService.updateUserDataForLeadConfirmation(values)) {
                    is NetworkResult.GenericError -> {
                        postedFormDataState.value = RemoteDataState.Failure(result.error)
                    }
                    is NetworkResult.Success -> {
                        postedFormDataState.value = RemoteDataState.Success(true)
                        //Register the new email used
                        if (!newEmailValue.isNullOrEmpty()) sharedPreferencesUtils.setLastUserEmailUsed(newEmailValue)
                        finishCurrentScreen()
                    }
                }
        }
    }

    fun onWarningEmailChangedConfirmed() {
        //user confirms he want to change his email. Proceed with values update
        pendingValuesToUpdate?.let { values ->
            doSendValues(values)
        }
        // The dialog state is cleared even when nothing is pending. pendingValuesToUpdate is not
        // reset here, so a repeat confirm would send again.
        emailChangedDataState.value = null
    }

    fun onWarningEmailChangedCanceled() {
        pendingValuesToUpdate = null
        emailChangedDataState.value = null
    }

    override fun onPostDataErrorDialogDismissed() {
        // Clearing the state stops the error from being shown again when the data is observed a
        // second time.
        postedFormDataState.value = null
    }


}
