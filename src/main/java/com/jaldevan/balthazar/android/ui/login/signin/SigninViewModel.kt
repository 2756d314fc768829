/*
 * Holds the sign-in form state and runs two login paths: email/password through
 * loginService.login, and Google ID token through postGoogleIdTokenCredential. Form values live in
 * Compose mutable state, while results are posted to Compose state and to LiveData, which the
 * fragment observes through postedFormDataState. Editing either field recomputes isFormValid, and
 * a saved credential from AppCredentialManager either prefills both fields or starts a Google
 * login directly. After a password login succeeds, the credential is saved unless it came from the
 * credential manager unchanged, and the posted Boolean is true when profiling is still required.
 */
package com.jaldevan.balthazar.android.ui.login.signin

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.credentials.CustomCredential
import androidx.credentials.PasswordCredential
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.android.analytics.model.LoginMethod
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.AppConfigFeatureFlagType
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.analytics.DeviceDataService
import com.jaldevan.balthazar.android.core.appEvents.createAppStartSessionEvent
import com.jaldevan.balthazar.android.core.credential.AppCredentialManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class SigninViewModel(
    private val context: Context?,
    private val loginService: ILoginService,
    private val nomadPlusManager: INomadPlusManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val analyticsManager: IAnalyticsManager,
    private val appEventsManager: AppEventsService,
    private val deviceDataService: DeviceDataService,
    private val fileContentStorage: FileContentStorage,
    private val credentialManager: AppCredentialManager,
    private val appConfigurationService: IAppConfigurationService
) : BaseViewModel(),
    IViewModelWithRemoteDataState {

    /**
     * Neutral is the default. Error carries the failure from a Google ID token login, and
     * resetUiMutable returns the state to Neutral.
     */
    sealed class UiState {
        object Neutral : UiState()
        data class Error(val error: com.jaldevan.balthazar.android.core.model.error.Error?) : UiState()
    }

    /**
     * True only while both fields hold values taken from a saved PasswordCredential; any edit
     * through the change handlers clears it, so only an unchanged prefilled login skips saving the
     * credential again.
     */
    private var isFieldsFilledByCredential = false

    /**
     * Null unless setAccessType was called; it is passed into the SignUpWithUserId destination
     * after a Google login.
     */
    var forceAccessType: MemberAccessType? = null
        private set

    /**
     * Exposes the private backing field; it becomes null again after
     * onPostDataErrorDialogDismissed.
     */
    val postedFormDataState: MutableLiveData<DataState<NetworkResult<Boolean>>?>
        get() = _postedFormDataState
    val uiMutableState = MutableLiveData<UiState>(UiState.Neutral)

    private val _postedFormDataState = MutableLiveData<DataState<NetworkResult<Boolean>>?>()
    val passwordValue = mutableStateOf("")
    val emailValue = mutableStateOf("")
    val isFormValid = mutableStateOf(false)
    val remoteDataState = mutableStateOf<RemoteDataState<Boolean>?>(null)
    val googleIdTokenLoading = mutableStateOf(false)

    fun setAccessType(accessType: MemberAccessType) {
        forceAccessType = accessType
    }

    fun getDefaultEmail(): String {
        return sharedPreferencesUtils.getLastUserEmailUsed() ?: ""
    }

    /**
     * Returns the new form validity so the caller can enable or disable its validate button.
     */
    fun onEmailEditTextChanged(emailText: String): Boolean = emailText.also {
        this.emailValue.value = it
        this.isFieldsFilledByCredential = false
    }.run { validateForm() }

    fun onPasswordEditTextChanged(passwordText: String): Boolean =
        passwordText.also {
            this.passwordValue.value = it
            this.isFieldsFilledByCredential = false
        }.run { validateForm() }


    /**
     * Both fields must contain a non-whitespace character; for example "a@b" with "   " gives
     * false, and "a@b" with "x" gives true.
     */
    private fun validateForm() = (emailValue.value.isNotBlank() && passwordValue.value.isNotBlank()).also{
        isFormValid.value = it // Notify the UI
    }


    /**
     * Loading is published, stored file content is deleted and the email is saved as the default
     * before the request, so even a failed attempt updates the prefilled email.
     */
    fun onFormValidated() {
        remoteDataState.value = RemoteDataState.Loading
        fileContentStorage.deleteStoredContent()
        sharedPreferencesUtils.setLastUserEmailUsed(emailValue.value)
        viewModelScope.launch {
            _postedFormDataState.value = DataState.Loading
            // Only Success and GenericError results are handled by this when.
            when (val networkResult = loginService.login(emailValue.value, passwordValue.value)) {
                is NetworkResult.Success -> {
                    val user = networkResult.value
                    onLoginWithSuccess()
                    // Saving the credential and posting the result run in a nested coroutine after
                    // onLoginWithSuccess's side effects; with a user whose isProfilingSubmitted is
                    // true, both states get false, and with a null user or a false or null flag
                    // they get true.
                    viewModelScope.launch {
                        if (!isFieldsFilledByCredential) {
                            credentialManager.savePasswordCredential(emailValue.value, passwordValue.value)
                        }
                        _postedFormDataState.value =
                            DataState.Completed(NetworkResult.Success(user?.isProfilingSubmitted != true))
                        remoteDataState.value = RemoteDataState.Success(user?.isProfilingSubmitted != true)
                    }
                }
                is NetworkResult.GenericError -> {
                    _postedFormDataState.value = DataState.Completed(networkResult)
                    remoteDataState.value = RemoteDataState.Failure(networkResult.error)
                }
            }
        }
    }

    /**
     * Applies the post-login effects: theme, NomadPlus login state, an EMAIL login analytics
     * event, a session-start app event and consumption of any pending deeplink. Device data is
     * sent in its own coroutine that nobody waits for, and the force-welcome-as-parent flag is
     * cleared.
     */
    private fun onLoginWithSuccess() {
        AppThemeManager.initUserTheme()
        nomadPlusManager.onUserLoggedIn(true)
        AnalyticsUtils.trackLoginEvent(analyticsManager, LoginMethod.EMAIL)
        appEventsManager.trackAppEvent(appEventsManager.createAppStartSessionEvent())
        DeeplinkUtils.consumePendingDeeplinkAppEvent()
        viewModelScope.launch {
            deviceDataService.sendDeviceData()
        }

        sharedPreferencesUtils.setForceWelcomeAsParent(false)
    }

    override fun onPostDataErrorDialogDismissed() {
        // The fragment's observer ignores null, so the dismissed error is not shown again.
        _postedFormDataState.value = null
    }

    suspend fun trySignInWithSavedCredential() {
        // The Google option is requested only when the flag key maps to true; a missing key or
        // missing configuration counts as false.
        val isGoogleSignInEnabled = featureFlags[AppConfigFeatureFlagType.GOOGLE_AUTH_KEY.key] == true
        when (val credential = credentialManager.getCredential(withGoogleIdOption = isGoogleSignInEnabled)) {
            is PasswordCredential -> {
                // The user has a previous credential for this app
                isFieldsFilledByCredential = true
                // Fields are written directly rather than through the change handlers, so the
                // credential flag set just above stays true.
                emailValue.value = credential.id
                passwordValue.value = credential.password
                validateForm()
            }
            is CustomCredential -> {
                // Only a Google ID token custom credential is used; other custom types and any
                // other or null credential are ignored, and parse failures are only logged.
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    // A Google ID token credential was returned for this app
                    try {
                        val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                        postGoogleIdTokenCredential(googleIdTokenCredential)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            }
        }
    }

    /**
     * Loading is shown at once; a failure or a null credential clears it, and a non-null
     * credential leaves clearing to postGoogleIdTokenCredential.
     */
    fun trySignInWithGoogle(onFailure: (t: Throwable) -> Unit) {
        googleIdTokenLoading.value = true
        viewModelScope.launch {
            credentialManager.sendSignInCredentialRequest()
                .onFailure { throwable ->
                    googleIdTokenLoading.value = false
                    onFailure(throwable)
                }
                .onSuccess { googleIdTokenCredential ->
                    if (googleIdTokenCredential == null) {
                        // No credential returned
                        googleIdTokenLoading.value = false
                    } else {
                        postGoogleIdTokenCredential(googleIdTokenCredential)
                    }
                }
        }
    }

    /**
     * Loading is set again because the saved-credential path reaches here without having set it.
     */
    private suspend fun postGoogleIdTokenCredential(googleIdTokenCredential: GoogleIdTokenCredential) {
        googleIdTokenLoading.value = true
        when (val networkResult = loginService.postGoogleIdTokenCredential(googleIdTokenCredential)) {
            is NetworkResult.Success -> {
                sharedPreferencesUtils.setForceWelcomeAsParent(false)
                val deeplink = networkResult.value?.deeplink
                // A sign-up deeplink navigates on Main with its userId and provider query values
                // (provider defaults to empty); an auth-token deeplink navigates to SignIn;
                // anything else is only logged.
                if (!deeplink.isNullOrEmpty() && DeeplinkUtils.isDeeplinkSignUp(context, deeplink)) {
                    viewModelScope.launch(Dispatchers.Main) {
                        postNavigationDestination(NavigableDestination.SignUpWithUserId(
                            DeeplinkUtils.findQueryValue(deeplink, "userId"),
                            DeeplinkUtils.findQueryValue(deeplink, "provider").orEmpty(),
                            forceAccessType
                        ))
                    }
                } else if (DeeplinkUtils.isDeeplinkAuthToken(context, deeplink)) {
                    postNavigationDestination(NavigableDestination.SignIn(deeplink, true))
                } else {
                    Timber.e(Exception("not implemented, deeplink=${deeplink}"))
                }
            }
            is NetworkResult.GenericError -> {
                // On failure the Google account id is kept as the email and the password is
                // cleared before the error is posted.
                emailValue.value = googleIdTokenCredential.id
                passwordValue.value = ""
                uiMutableState.value = UiState.Error(networkResult.error)
            }
        }
        // Reached on both outcomes, but the sign-up navigation runs in its own launched coroutine
        // and can happen after loading is cleared.
        googleIdTokenLoading.value = false
    }

    /**
     * Called once the UI has consumed an Error, so the same error is not reported twice.
     */
    fun resetUiMutable() {
        uiMutableState.value = UiState.Neutral
    }

    val featureFlags: Map<String, Boolean>
        get() = appConfigurationService.getAppConfiguration()?.featureFlags ?: emptyMap()
}
