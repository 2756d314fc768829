/*
 * Builds the editable profile form: it fetches the field list from the profiling service, keeps
 * only allowed fields, prefills them from the logged-in user, and posts the edits back. loadData,
 * or loadDisplayNameAndAvatarForm, must run first, because it fills allowedFields, formFieldList,
 * userEmail and hiddenFieldsMap, which the validate and post steps read. A changed email is held
 * in pendingValuesToUpdate and raised through emailChangedDataState, and it is only posted after
 * onWarningEmailChangedConfirmed. Results reach the UI through three LiveData streams, which are
 * set back to null once handled.
 */
package com.jaldevan.balthazar.android.ui.profile.edit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueDate
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

class EditUserViewModel(private val profilingService: IProfilingService,
                        private val userSessionManager: UserSessionManager,
                        private val sharedPreferencesUtils: SharedPreferencesUtils) : BaseViewModel(), IViewModelWithRemoteDataState {


    /**
     * Set by loadData and read by filterAndPrefillFields; isFromFiters is also sent with the
     * update request.
     */
    private var isFromProfiling = false
    private var isFromFiters = false

    /**
     * Null or empty means the list is computed on the next filter. Once filled it is kept, so a
     * later loadData call with other flags does not recompute it.
     */
    private var allowedFields: MutableList<String>? = null
    private val _formDataState = MutableLiveData<RemoteDataState<List<FormField>>>()
    val formDataState: MutableLiveData<RemoteDataState<List<FormField>>>
        get() = _formDataState
    private val _postedFormDataState = MutableLiveData<RemoteDataState<Boolean>>()
    val postedFormDataState: MutableLiveData<RemoteDataState<Boolean>>
        get() = _postedFormDataState
    private val _emailChangedDataState = MutableLiveData<Boolean>()
    val emailChangedDataState: MutableLiveData<Boolean>
        get() = _emailChangedDataState

    private var formFieldList = listOf<FormField>()
    /**
     * Form values held back while the email-change warning waits for an answer.
     */
    private var pendingValuesToUpdate: Map<FormField, FormFieldValue<*>?>? = null
    /**
     * HIDDEN fields that have a value, keyed by field, so doUpdateUser can add them to every post.
     */
    private var hiddenFieldsMap: Map<FormField, FormFieldValue<*>>? = null
    private var selectedAvatarId: String? = null
    private var userEmail: String? = null
    /**
     * Email entered on validate when it differs from the stored one; it is saved to preferences
     * only after a successful post.
     */
    private var emailUpdated : String? = null

    fun loadData(isFromProfiling: Boolean, isFromFiters: Boolean) {
        this.isFromProfiling = isFromProfiling
        this.isFromFiters = isFromFiters
        // Set before the coroutine starts, so observers see Loading right away.
        _formDataState.value = RemoteDataState.Loading
        viewModelScope.launch {
            val response = profilingService.getUpdateUserFieldsForm()
            when (response) {


                is NetworkResult.Success -> {

                    // A success with a null value is treated as an empty form.
                    formFieldList = filterAndPrefillFields(response.value ?: listOf())
                    hiddenFieldsMap = formFieldList
                            .filter { it.type === FormFieldType.HIDDEN && it.memberValue != null }
                            .associateWith { it.memberValue!! }
                    _formDataState.value = RemoteDataState.Success(formFieldList)
                }
                is NetworkResult.GenericError ->
                    _formDataState.value = RemoteDataState.Failure(response.error)
            }
        }
    }



    /**
     * Presets a two-entry list. Because the list is not empty, the default whitelist and the flag
     * removals are skipped, and its size of 2 makes doPrefillField render the avatar as
     * IMAGE_SMALL.
     */
    fun loadDisplayNameAndAvatarForm(){
        allowedFields = mutableListOf()
        allowedFields?.add("displayName")
        allowedFields?.add("avatar")
        loadData(false,false)
    }

    private fun filterAndPrefillFields(formFields: List<FormField>): List<FormField> {

        // First filter allowed fields
        if (allowedFields == null || allowedFields!!.isEmpty()) {
            // Example: if the flavor allows ["email", "phone"], the intersection with
            // ALLOWED_FIELDS_EDIT leaves ["email"].
            allowedFields = if (FlavorUtils.allowedSignupFields().isEmpty()) {
                ALLOWED_FIELDS_EDIT.toMutableList()
            } else {
                ALLOWED_FIELDS_EDIT.intersect(FlavorUtils.allowedSignupFields()).toMutableList()
            }
            if (isFromProfiling) { //when updating from profiling, no avatar and display name is updated
                allowedFields!!.remove("displayName")
                allowedFields!!.remove("avatar")
            } else if (isFromFiters) { //when updating from filters, no birth date, avatar and display name is updated
                allowedFields!!.remove("avatar")
                allowedFields!!.remove("displayName")
                allowedFields!!.remove("birthdate")
            }
        }

        // The user's email at load time is the baseline that onValidateButtonClicked compares
        // against.
        val user = userSessionManager.loggedUser
        userEmail = user?.email

        // Server order is kept. This match on names is case-sensitive, while doPrefillField
        // matches names ignoring case.
        return formFields
                .filter { allowedFields!!.contains(it.name) }
                .map { doPrefillField(it, user) }
    }

    private fun doPrefillField(formField: FormField, user: User?): FormField {
        var formFieldValue: FormFieldValue<*>? = null
        var fieldName = formField.name


        // Each branch sets a value only when the user has the data, so a field with no data keeps
        // a null value.
        if (formField.name.equals("firstname", ignoreCase = true)) {
            if (user?.firstname != null) formFieldValue = FormFieldValueString(user.firstname!!)

        } else if (formField.name.equals("lastname", ignoreCase = true)) {
            if (user?.lastname != null) formFieldValue = FormFieldValueString(user.lastname!!)

        } else if (formField.name.equals("birthdate", ignoreCase = true)) {
            if (user?.birthdate != null) formFieldValue = FormFieldValueDate(user.birthdate!!)

        } else if (formField.name.equals("identifier", ignoreCase = true) || formField.name.equals("email", ignoreCase = true)) {
            if (user?.email != null) formFieldValue = FormFieldValueString(user.email!!)
            // "identifier" is renamed to "email" so that onValidateButtonClicked can find the
            // field by that name.
            fieldName = "email"
        } else if (formField.name.equals("displayName", ignoreCase = true)) {
            formFieldValue = getValueForDisplayName()
        } else if (formField.name.equals("avatar", ignoreCase = true)) {

            if (!TextUtils.isEmpty(userSessionManager.getUserAvatarId()))
                formFieldValue = FormFieldValueString(userSessionManager.getUserAvatarId()!!)

        }
        // stringValue mirrors memberValue: strings are used as they are, dates are formatted as
        // ISO 8601, and anything else becomes null.
        val fieldValue: String? = when (formFieldValue) {
            is FormFieldValueString -> formFieldValue.value
            is FormFieldValueDate -> ISO8601DateFormatter.formatDate(formFieldValue.value)
            else -> null
        }

        // Rendering the image in edition mode of user profile fragment.
        var type = formField.type
        // This depends only on the list size. Any allowed list with exactly two entries that
        // includes avatar gets the small image type, not only the list set by
        // loadDisplayNameAndAvatarForm.
        if (allowedFields != null && allowedFields!!.size == 2 && fieldName == "avatar"){
            type = FormFieldType.IMAGE_SMALL
        }
        return formField.copy(type = type, name = fieldName, stringValue = fieldValue, memberValue = formFieldValue)
    }

    /**
     * The stored display name wins, then the user's first name, and otherwise null.
     */
    private fun getValueForDisplayName(): FormFieldValueString? {
        if (!userSessionManager.getUserDisplayName().isNullOrEmpty()) {
            return FormFieldValueString(userSessionManager.getUserDisplayName()!!)
        }
        if (!userSessionManager?.loggedUser?.firstname.isNullOrEmpty()) {
            return FormFieldValueString(userSessionManager.loggedUser?.firstname!!)
        }
        return null
    }

    fun onValidateButtonClicked(values: Map<FormField, FormFieldValue<*>?>) {
        // The new email is taken from the field named "email". If there is no such field, newEmail
        // is null.
        val newEmail = values.keys.find { it.name == "email" }?.let { values[it]?.value?.toString() }
        // The update is held only if all three checks pass. Example: the email changes from a@x to
        // b@x, "email" is allowed, and the form has an email field, so the warning is raised
        // instead of posting.
        if (newEmail != userEmail && allowedFields?.contains("email") == true && formFieldList.find { it.name == "email" } != null) {
            pendingValuesToUpdate = values
            _emailChangedDataState.setValue(true)
            emailUpdated = newEmail
        } else {
            doUpdateUser(values)
        }
    }

    private fun doUpdateUser(values: Map<FormField, FormFieldValue<*>?>) {
        viewModelScope.launch {
            _postedFormDataState.setValue(RemoteDataState.Loading)
            // With plus, a hidden entry replaces any entry in values that has an equal key.
            val fieldsToPost = values.plus(hiddenFieldsMap.orEmpty())
            // The request result decides which state is published below.
            val response = profilingService.updateUserFields(fieldsToPost, isFromFiters)
            when (response) {

                is NetworkResult.Success -> {
                    _postedFormDataState.setValue(RemoteDataState.Success(true))
                    if(!emailUpdated.isNullOrEmpty()){
                        sharedPreferencesUtils.setLastUserEmailUsed(emailUpdated)
                    }
                }


                is NetworkResult.GenericError -> if (response.error != null && 409 == response.error!!.responseCode) {
                    _postedFormDataState.setValue(RemoteDataState.Success(true))
                } else {
                    _postedFormDataState.setValue(RemoteDataState.Failure(response.error))
                }
            }
        }
    }

    fun onWarningEmailChangedConfirmed() {
        pendingValuesToUpdate?.let {
            doUpdateUser(it)
        }
        // Clearing the value stops the warning from being handled twice. pendingValuesToUpdate
        // itself is left as it is.
        emailChangedDataState.setValue(null)
    }

    fun onWarningEmailChangedCanceled() {
        // Dropping both fields means nothing is posted and no email is saved for this attempt.
        pendingValuesToUpdate = null
        emailUpdated = null
        emailChangedDataState.setValue(null)
    }

    val isUserParentAccessType: Boolean
        get() = userSessionManager!!.isParentAccessType()


    /**
     * Resets the post state so that the error is not shown again.
     */
    override fun onPostDataErrorDialogDismissed() {
        postedFormDataState.setValue(null)
    }

    companion object {
        /**
         * Default whitelist. When the flavor defines its own signup fields, it is narrowed to the
         * entries in both lists.
         */
        private val ALLOWED_FIELDS_EDIT = listOf(
                "avatar",
                "displayName",
                "firstname",
                "lastname",
                "birthdate",
                "identifier",
                "email",
                "confirmsIdentifier"
        )
    }
}
