package com.jaldevan.balthazar.android.ui.login.signin

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.mvvm.ExtendedAndroidViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.SingleLiveEvent
import com.jaldevan.balthazar.android.ui.core.utils.ValidationUtils
import kotlinx.coroutines.launch

internal const val ERROR_EXISTING_ACCOUNT = "E_EXISTING_ACCOUNT"

internal class SigninViewModel(
        application: Application,
        savedStateHandle: SavedStateHandle) : ExtendedAndroidViewModel(application) {

    /**
     * Backed by SavedStateHandle so field contents survive process death; both start as empty
     * strings.
     */
    private val email: MutableLiveData<String> = savedStateHandle.getLiveData("email", "")
    private val password: MutableLiveData<String> = savedStateHandle.getLiveData("password", "")

    fun getDefaultEmail(): String {
        return email.value ?: ""
    }

    fun onEmailEditTextChanged(email: String): Boolean {
        this.email.value = email
        return checkFormValidation()
    }

    fun onPasswordEditTextChanged(password: String): Boolean {
        this.password.value = password
        return checkFormValidation()
    }

    /*
        ------
        Event
        ------
    */

    private val _event = SingleLiveEvent<SigninEvent>()
    val event: LiveData<SigninEvent>
        get() = _event

    private val _postedFormDataState = MutableLiveData<DataState<NetworkResult<Boolean>>>()
    val postedFormDataState: MutableLiveData<DataState<NetworkResult<Boolean>>>
        get() = _postedFormDataState

    /*
        ----
        Form
        ----
    */

    private var passwordLength = 7

    /**
     * Called when the user clicks on the 'Validate' button
     * If the form is valid, we send the form to the server
     */
    fun onFormValidated() {

        // Check if the form is valid
        if (this.checkFormValidation()) {
            // Null values fall back to empty strings, though validation has already required a
            // non-empty password.
            val data = SigninRequest(emailValue = email.value ?: "", passwordValue = password.value ?: "")
            sendData(data)
        } else {
            // Should never be called, since the button is disabled
            // if the form is invalid
            _event.value = SigninEvent.FORM_INVALID
        }
    }

    /**
     * Once the form has been validated by the client, we must send the
     * data to the server.
     *
     */
    private fun sendData(formData: SigninRequest) {
        viewModelScope.launch {
            // Loading is posted first so the fragment shows progress before the suspended signin
            // call returns its result.
            _postedFormDataState.value = DataState.Loading()
            _postedFormDataState.value = DataState.Completed(authRepository.signin(formData))
        }
    }

    /**
     * Whenever the value of a field is modified,
     * we can check if the form is valid, and
     * update the validation button accordingly.
     *
     */
    private fun checkFormValidation(): Boolean {
        // check if email address is valid
        if (!TextUtils.isEmpty(email.value) && !ValidationUtils.isEmailValid(getApplication(), email.value)) {
            _event.value = SigninEvent.INVALID_EMAIL_ADDRESS
            return false
        }

        // check password
        if (TextUtils.isEmpty(password.value)
                || password.value?.length?.compareTo(passwordLength)?.let { it < 0 } != false) {
            _event.value = SigninEvent.INVALID_PASSWORD
            return false
        }

        // Each check emits a single event, so the last one reflects the most recent field change.
        _event.value = SigninEvent.FORM_VALID
        return true
    }
}
