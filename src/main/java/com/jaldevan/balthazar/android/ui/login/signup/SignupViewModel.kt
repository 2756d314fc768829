/*
 * Loads a signup form from the login service, keeps only the fields the flavor allows, remembers
 * its hidden fields and may prefill a referral code and a first name before publishing it through
 * signupFormDataState. Both load paths set Loading first and, when a device installation id
 * provider exists, fetch only after its flow emits or fails. onFormValidated then merges the
 * user's values with the remembered hidden fields and any family or gift code from the first
 * loadSignupForm overload, registers the user and reports the outcome through postedFormDataState.
 * hiddenFieldsMap and the two codes are state shared between loading and posting, so a form should
 * load before onFormValidated runs.
 */
package com.jaldevan.balthazar.android.ui.login.signup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.LoginMethod
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.analytics.DeviceDataService
import com.jaldevan.balthazar.android.core.appEvents.createAppStartSessionEvent
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.credential.AppCredentialManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.ProfilingFormUtils
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * attributionService and deviceInstallationIdProvider may be null: attribution tracking is then
 * skipped and the form is fetched without waiting on an installation id.
 */
class SignupViewModel(private val loginService: ILoginService,
                      private val nomadPlusManager: INomadPlusManager,
                      private val sharedPreferencesUtils: SharedPreferencesUtils,
                      private val analyticsManager: IAnalyticsManager,
                      private val appEventsManager: AppEventsService,
                      private val deviceDataService: DeviceDataService,
                      private val attributionService: AttributionService?,
                      private val deviceInstallationIdProvider: IDeviceInstallationProvider?,
                      private val credentialManager: AppCredentialManager,
                      private val debugModeManager: DebugModeManager) :
    BaseViewModel(), IViewModelWithRemoteDataState {

    /**
     * Hidden fields of the last successfully loaded form, with the memberValue the server sent,
     * which may be null. It stays null until a load succeeds, and posting then adds no hidden
     * values.
     */
    private var hiddenFieldsMap: Map<FormField, FormFieldValue<*>?>? = null

    /**
     * Set only by the first loadSignupForm overload, which overwrites it on every call, even with
     * null; it is posted only when non-empty.
     */
    private var prefillWithFamilyCode: String? = null

    /**
     * Same rules as prefillWithFamilyCode, posted under the name giftCode.
     */
    private var prefillWithGiftCode: String? = null

    private val _signupFormDataState = MutableLiveData<RemoteDataState<List<FormField>>>()

    private val _postedFormDataState = MutableLiveData<RemoteDataState<Boolean>>()

    /**
     * Returns the backing MutableLiveData itself, so callers can observe it and also set its
     * value.
     */
    val signupFormDataState: MutableLiveData<RemoteDataState<List<FormField>>>
        get() = _signupFormDataState

    val postedFormDataState: MutableLiveData<RemoteDataState<Boolean>>
        get() = _postedFormDataState

    init {
        // Sent once per view model instance, when it is created.
        analyticsManager.sendPage(AnalyticsPage.SIGN_UP)
    }

    /**
     * The codes are stored before any fetch starts, so they are kept even if the form load fails.
     */
    fun loadSignupForm(memberAccessType: MemberAccessType?, referralCode: String? = null, familyCode: String?=null, firstName: String?=null, giftCode: String? = null) {
        prefillWithFamilyCode = familyCode
        prefillWithGiftCode = giftCode
            viewModelScope.launch {
                // Set before waiting on the installation id, so the UI shows loading during that
                // wait too.
                _signupFormDataState.value = RemoteDataState.Loading
                // If the provider is null the form is fetched directly, once. On a flow error,
                // catch fetches the form once; otherwise it is fetched once for every emitted value.
                deviceInstallationIdProvider?.getDeviceInstallationIdAsFlow(5)
                    ?.catch { e ->
                        Timber.e("Error waiting for Device installationId to be initialized, process to GET Signup Form instead => ${e.message}")
                        doGetSignupForm(memberAccessType, referralCode, firstName)
                    }?.collect {
                        // The emitted id is not used; the flow only delays the fetch until a value
                        // arrives.
                        doGetSignupForm(memberAccessType, referralCode, firstName)
                    } ?: doGetSignupForm(memberAccessType, referralCode, firstName)
            }
    }

    /**
     * Only the access type reaches the service; referralCode and firstName are applied locally to
     * the fields it returns.
     */
    private suspend fun doGetSignupForm(memberAccessType: MemberAccessType?, referralCode: String?, firstName: String?) {
            when (val result = loginService.getSignupForm(memberAccessType)) {
                is NetworkResult.Success -> {
                    // A null result becomes an empty list, which is still published as Success.
                    // Filtering runs before hidden fields are captured, so a hidden field the
                    // flavor does not allow is neither shown nor posted.
                    val formFields = filterFields(result.value.orEmpty())
                    hiddenFieldsMap = formFields.filter {
                        it.type == FormFieldType.HIDDEN
                    }.associateWith {
                        it.memberValue
                    }

                    // The list is copied only when something may be prefilled. Indexes found in
                    // formFields stay valid in the copy because neither list changes length.
                    if (!referralCode.isNullOrEmpty() || !firstName.isNullOrEmpty()) {
                        val updatedFormFields = formFields.toMutableList()

                        if (!referralCode.isNullOrEmpty()) {
                            // Only the first REFERRAL_CODE field is used; when there is none,
                            // indexOfFirst gives -1 and the prefill does nothing.
                            val indexOfReferralCodeFormField = formFields.indexOfFirst {
                                it.type == FormFieldType.REFERRAL_CODE
                            }
                            prefillFieldWithStringValue(
                                prefillStringValue = referralCode,
                                filteredFormFields = formFields,
                                indexOfCodeFormField = indexOfReferralCodeFormField,
                                updatedFormFields = updatedFormFields
                            )
                        }
                        if (!firstName.isNullOrEmpty()) {
                            // This field is matched by the exact name firstname, not by its type.
                            val indexOfFirstNameFormField = formFields.indexOfFirst {
                                "firstname" == it.name
                            }
                            if (indexOfFirstNameFormField >= 0) {
                                try {
                                    formFields.getOrNull(indexOfFirstNameFormField)?.let {
                                        // The name is prefilled only if it passes the field's
                                        // validation, so an invalid value leaves the field as the
                                        // server sent it. Any exception here is only logged, and
                                        // the form is still published.
                                        val fieldValidationResult = ProfilingFormUtils.validateField(it, FormFieldValueString(firstName), null)
                                        if (fieldValidationResult.isValid) {
                                            prefillFieldWithStringValue(
                                                prefillStringValue = firstName,
                                                filteredFormFields = formFields,
                                                indexOfCodeFormField = indexOfFirstNameFormField,
                                                updatedFormFields = updatedFormFields
                                            )
                                        }
                                    }
                                }catch(e: Exception){
                                    Timber.e("Could not check firstname prefill value")
                                }

                            }
                        }

                        // Both prefills write into the same copy, so this Success carries the
                        // referral code and the first name together.
                        _signupFormDataState.value = RemoteDataState.Success(updatedFormFields)
                    } else {
                        _signupFormDataState.value = RemoteDataState.Success(formFields)
                    }
                }
                is NetworkResult.GenericError -> {
                    _signupFormDataState.value = RemoteDataState.Failure(result.error)
                }
            }
    }

    /**
     * Unlike the first overload, this one leaves the family and gift codes untouched, so codes
     * stored by an earlier call to the first overload are still posted.
     */
    fun loadSignupForm(userId: String, provider: String, accessType: MemberAccessType?) {
            viewModelScope.launch {
                _signupFormDataState.value = RemoteDataState.Loading
                deviceInstallationIdProvider?.getDeviceInstallationIdAsFlow(5)
                    ?.catch { e ->
                        Timber.e("Error waiting for Device installationId to be initialized, process to GET Signup Form instead => ${e.message}")
                        // A blank userId or provider becomes null. Because the first argument is a
                        // String?, this resolves to the userId and provider overload, not the one
                        // taking a MemberAccessType.
                        doGetSignupForm(userId.takeIf { it.isNotBlank() }, provider.takeIf { it.isNotBlank() }, accessType)
                    }?.collect {
                        doGetSignupForm(userId.takeIf { it.isNotBlank() }, provider.takeIf { it.isNotBlank() }, accessType)
                    } ?: doGetSignupForm(userId.takeIf { it.isNotBlank() }, provider.takeIf { it.isNotBlank() }, accessType)
            }
    }

    /**
     * Captures hidden fields like the other overload but applies no prefill.
     */
    private suspend fun doGetSignupForm(userId: String?, provider: String?, accessType: MemberAccessType?) {
            when (val result = loginService.getSignupForm(userId, provider, accessType)) {
                is NetworkResult.Success -> {
                    val formFields = filterFields(result.value.orEmpty())
                    hiddenFieldsMap = formFields.filter {
                        it.type == FormFieldType.HIDDEN
                    }.associateWith {
                        it.memberValue
                    }
                    _signupFormDataState.value = RemoteDataState.Success(formFields)
                }
                is NetworkResult.GenericError -> {
                    _signupFormDataState.value = RemoteDataState.Failure(result.error)
                }
            }
    }

    /**
     * Writes a copy of the field with a string memberValue into the same index of
     * updatedFormFields; a negative index leaves the list unchanged.
     */
    private fun prefillFieldWithStringValue(
        indexOfCodeFormField: Int,
        filteredFormFields: List<FormField>,
        prefillStringValue: String,
        updatedFormFields: MutableList<FormField>
    ) {
        if (indexOfCodeFormField >= 0) {
            val codeFormFieldUpdated = filteredFormFields[indexOfCodeFormField].copy(
                memberValue = FormFieldValueString(
                    prefillStringValue
                )
            )
            updatedFormFields[indexOfCodeFormField] = codeFormFieldUpdated
        }
    }

    private fun filterFields(formFields: List<FormField>): List<FormField> {
        val allowedFields = FlavorUtils.allowedSignupFields()
        // A null or empty allowed list turns filtering off, and every field is kept.
        return if (allowedFields.isNullOrEmpty()){
            formFields
        } else {
            formFields.filter {
                // A field with no name is compared as an empty string, so it is kept only if the
                // allowed list contains an empty entry.
                FlavorUtils.allowedSignupFields().contains(it.name?:"")
            }
        }
    }

    fun onFormValidated(formValues: Map<FormField, FormFieldValue<*>?>) {
        viewModelScope.launch {
            _postedFormDataState.value = RemoteDataState.Loading
            // With map plus, the right side wins on duplicate keys: if formValues maps hidden
            // field F to x and hiddenFieldsMap maps F to y, y is posted.
            val formValuesToPost = formValues + (hiddenFieldsMap ?: emptyMap())
            val formValuesToPostUpdated = formValuesToPost.toMutableMap()

            prefillWithFamilyCode?.let {
                if (it.isNotEmpty()) {
                    // The extra field is built from a type and a name only. The session flag is
                    // set as soon as the code is added, before the registration result is known.
                    formValuesToPostUpdated[FormField(FormFieldType.TEXT, "familyInvitationCode")] = FormFieldValueString(it)
                    SharedSessionBundle.signedUpWithFamilyCodeFromDeeplink = true
                }
            }
            prefillWithGiftCode?.let {
                if (it.isNotEmpty()) {
                    formValuesToPostUpdated[FormField(FormFieldType.TEXT, "giftCode")] = FormFieldValueString(it)
                }
            }
            when (val result = loginService.registerNewUser(signupFormValues = formValuesToPostUpdated)) {
                is NetworkResult.Success -> {
                    val loggedUser = result.value
                    // Inside this coroutine the steps run in order: the success state and
                    // navigation wait until the credential save and the login side effects have
                    // finished.
                    viewModelScope.launch {
                        //try to save credential but don't handle its result
                        tryToSaveCredential(formValuesToPostUpdated)
                        onRegisteredAndLoggedInWithSuccess(loggedUser)
                        // The value is true unless the user reports profiling as submitted. For
                        // example, a null user gives null != true, which is true.
                        _postedFormDataState.value = RemoteDataState.Success(loggedUser?.isProfilingSubmitted != true)
                        // Navigation to profiling is posted whatever that flag is.
                        postNavigationDestination(NavigableDestination.Profiling(true))
                    }
                }
                is NetworkResult.GenericError -> {
                    _postedFormDataState.value = RemoteDataState.Failure(result.error)
                }
            }
        }
    }

    private suspend fun tryToSaveCredential(formValues: Map<FormField, FormFieldValue<*>?>) {
        //the login is taken from the field named "identifier"
        val passwordField = formValues.keys.firstOrNull { it.name == "password" }
        val emailField = formValues.keys.firstOrNull{ it.name == "identifier" }
        // A credential is saved only when both fields exist, the password field is not hidden and
        // both values are non-null string values; otherwise nothing is saved.
        if (passwordField != null && emailField != null && passwordField.type != FormFieldType.HIDDEN){
            val passwordValue = (formValues[passwordField] as? FormFieldValueString)?.value
            val emailValue = (formValues[emailField] as? FormFieldValueString)?.value
            if(passwordValue != null && emailValue != null) {
                credentialManager.savePasswordCredential(username = emailValue, password = passwordValue)
            }
        }
    }

    /**
     * Runs once registration has succeeded and the user is treated as logged in, before the
     * success state is published.
     */
    private fun onRegisteredAndLoggedInWithSuccess(loggedUser: User?) {
        AppThemeManager.initUserTheme()
        nomadPlusManager.onUserLoggedIn(true)
        appEventsManager.trackAppEvent(appEventsManager.createAppStartSessionEvent())
        DeeplinkUtils.consumePendingDeeplinkAppEvent()
        // A home display count below 1 marks this as the first signup on the device, so the
        // first-signup event is sent instead of the regular one. Both events report the email
        // method, whichever overload loaded the form.
        if(sharedPreferencesUtils.getHomeDisplayedCount() < 1) {
            AnalyticsUtils.trackFirstSignupFinishEvent(analyticsManager, LoginMethod.EMAIL)
        } else{
            AnalyticsUtils.trackSignupEvent(analyticsManager, LoginMethod.EMAIL)
        }
        attributionService?.trackRegistrationFinishedIfFirstTime()
        // Device data is sent in its own coroutine, so this function returns without waiting for
        // it.
        viewModelScope.launch {
            deviceDataService.sendDeviceData()
        }
        // The stored email may be null when the registration result has no user.
        sharedPreferencesUtils.setLastUserEmailUsed(loggedUser?.email)
        sharedPreferencesUtils.setForceWelcomeAsParent(false)
    }

    override fun onPostDataErrorDialogDismissed() {
        // Setting the value to null clears the last result, so observers must accept a null state.
        _postedFormDataState.value = null
    }

    fun onGoToSignInButtonClicked() {
        postNavigationDestination(NavigableDestination.Welcome(true, true))
    }

    /**
     * Delegates to the debug mode manager and keeps no state here.
     */
    fun isDebugModeAllowed(): Boolean = debugModeManager.isDebugModeAllowed()
}
