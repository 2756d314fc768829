/*
 * Backs the forgotten-password screen. The view checks the typed email with isFormValid and then
 * calls onEmailValidated, which runs a coroutine that pushes Loading and then Completed, holding
 * the login service's result, into postedFormDataState for the view to observe. getSignupUrl reads
 * the signup link from the app configuration and returns null when there is no configuration.
 */
package com.jaldevan.balthazar.android.ui.login.password

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.launch

class ForgottenPasswordViewModel(private val loginService: ILoginService,
                                 val appConfigurationsService: IAppConfigurationService
                                 ) : BaseViewModel() {

    private val _postedFormDataState = MutableLiveData<DataState<NetworkResult<Unit>>>()
    val postedFormDataState: MutableLiveData<DataState<NetworkResult<Unit>>>
        get() = _postedFormDataState

    fun onEmailValidated(emailValue: String) {
        viewModelScope.launch {
            // Loading is posted before the suspend call so observers can show progress, and
            // viewModelScope cancels the request if the ViewModel is cleared, in which case
            // Completed is never posted.
            _postedFormDataState.value = DataState.Loading
            val result = loginService.sendForgotPassword(emailValue)
            _postedFormDataState.value = DataState.Completed(result)
        }
    }

    fun isFormValid(emailValue: String): Boolean {
        return (emailValue.isNullOrEmpty().not() && Patterns.EMAIL_ADDRESS.matcher(emailValue)
            .matches())
    }

    fun getSignupUrl(): String? {
        return appConfigurationsService.getAppConfiguration()?.signupUrl
    }
}
