/*
 * Holds the referral-code validation state for the dialog and runs the server check.
 * onCodeValidated sets Loading, then launches a coroutine in viewModelScope that calls the
 * referral service. A valid result maps to Success with the code and true, and a rejection or
 * error maps to Failure. onCodeIncomplete and onPostDataErrorDialogDismissed both reset the state
 * to null.
 */
package com.jaldevan.balthazar.android.ui.referral.screens.code

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.referral.service.IReferralService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

import kotlinx.coroutines.launch

class ReferralCodeInputViewModel(
    private val referralService: IReferralService
):
    BaseViewModel(),
    IViewModelWithRemoteDataState {

    /**
     * Null means no check is running and no result is shown; the Pair holds the checked code and
     * its validity.
     */
    val validateCodeDataState = MutableLiveData<RemoteDataState<Pair<String, Boolean>>>()
    /**
     * Used when the caller gives no codeLength.
     */
    val defaultCodeLength : Int = 8

    fun onCodeValidated(code: String, invalidCodeMessage: String?) {
        // Set before the coroutine starts, so observers see progress right away.
        validateCodeDataState.value = RemoteDataState.Loading

        viewModelScope.launch {
            when(val result = referralService.checkReferralCodeValidity(code)) {
                is NetworkResult.Success -> {
                    if (result.value) {
                        validateCodeDataState.value = RemoteDataState.Success(Pair(code, true))
                    } else {
                        // A rejected code becomes a Failure whose summary is the caller's message,
                        // or null if none was given.
                        validateCodeDataState.value = RemoteDataState.Failure(Error(error = null, summary = invalidCodeMessage))
                    }
                }
                is NetworkResult.GenericError -> {
                    validateCodeDataState.value = RemoteDataState.Failure(result.error)
                }
            }
        }
    }

    fun onCodeIncomplete() {
        validateCodeDataState.value = null
    }

    /*
    IViewModelWithRemoteDataState methods implementation
     */

    override fun onPostDataErrorDialogDismissed() {
        validateCodeDataState.value = null
    }


}
