/*
 * Holds the onboarding state and runs its service calls. loadData and onCreateFamilyClicked launch
 * coroutines in viewModelScope and write their results into LiveData that the screen observes. The
 * logout flag is Compose state: the toolbar raises it, the confirmation dialog reads it, and
 * onLogoutConfirmed logs out before posting the welcome destination.
 */
package com.jaldevan.balthazar.android.ui.family.screens.onboarding

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.launch

/**
 * familyService is nullable. When it is null, loadData stores null and onCreateFamilyClicked
 * reaches the empty else branch.
 */
class FamilyOnboardingViewModel(
    private val familyService: IFamilyService?,
    private val loginService: ILoginService
) : BaseViewModel(), IViewModelWithRemoteDataState {


    // region State

    val familyMaxMembersCountState = MutableLiveData<Int?>()

    val postCreateFamilyState = MutableLiveData<RemoteDataState<Boolean?>?>()

    val showLogoutConfirmDialogState: MutableState<Boolean> = mutableStateOf(false)

    // endregion


    // region LifeCycle

    fun loadData() {
        viewModelScope.launch {
            familyMaxMembersCountState.value = familyService?.getFamilyMaxMembersCount()
        }
    }

    fun onCreateFamilyClicked() {
        viewModelScope.launch {
            // Only Success and GenericError update the state. Any other result, or a null service,
            // leaves it unchanged, so the screen neither navigates nor shows an error.
            when (val result = familyService?.createFamily()) {
                is NetworkResult.Success -> {
                    postCreateFamilyState.value = RemoteDataState.Success(true)
                }

                is NetworkResult.GenericError -> {
                    postCreateFamilyState.value = RemoteDataState.Failure(result.error)
                }

                else -> {}
            }
        }
    }

    fun onLogoutButtonClicked() {
        showLogoutConfirmDialogState.value = true
    }

    fun onLogoutConfirmed() {
        viewModelScope.launch {
            // logout is called first inside the coroutine, so the welcome navigation is posted
            // only after it returns, as a new navigation.
            loginService.logout(afterDeleteAccount = false, callLogoutPost = true)
            postNavigationDestination(
                NavigableDestination.Welcome(asNewNavigation = true)
            )
        }
    }
    // endregion


    // region IViewModelWithRemoteDataState

    override fun onPostDataErrorDialogDismissed() {
        // Clearing the failure puts the create state back to null, the value it has before any
        // attempt.
        postCreateFamilyState.value = null
    }

    // endregion
}
