/*
 * Drives the screen where a user enters a family invitation code. On creation it fetches family
 * information and publishes the invitation code length, so the view can tell when a code is
 * complete. Submitting a code publishes Loading and calls joinFamily. The result is then a
 * Failure, a Success, or a navigation, depending on the user's access type and subscription. Views
 * observe postJoinFamilyState and reset it through onCodeIncomplete or the error-dialog dismissal.
 */
package com.jaldevan.balthazar.android.ui.family.screens.code

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch
import unnamed.createFamilyJoinClickedEvent

class FamilyCodeInputViewModel(private val familyService: IFamilyService?,
                               private val userSessionManager: UserSessionManager,
                               private val nomadPlusService: INomadPlusManager,
                               private val synchronizationService: SynchronizationService,
                               private val appEventsService: AppEventsService) : BaseViewModel(),
    IViewModelWithRemoteDataState {

    /**
     * Holds null when idle or reset, Loading while a join request runs, then Failure or
     * Success(true). The parent path leaves it at Loading and navigates instead, and so do results
     * other than GenericError and Success.
     */
    private val _postJoinFamilyState = MutableLiveData<RemoteDataState<Boolean>>()
    val postJoinFamilyState: MutableLiveData<RemoteDataState<Boolean>> get() = _postJoinFamilyState

    private val _codeLengthDataState = MutableLiveData<Int>()
    val codeLengthDataState: MutableLiveData<Int> get() = _codeLengthDataState

    init {
        loadData()
    }

    /**
     * Only a positive length is published. A null service, null information or a length of 0
     * leaves the LiveData untouched, so observers keep their previous value.
     */
    fun loadData() {
        viewModelScope.launch {
            val familyInformation = familyService?.getFamilyInformation(false)
            val codeLength = familyInformation?.invitationCodeLength
            if (codeLength != null && codeLength > 0) {
                _codeLengthDataState.value = codeLength
            }
        }
    }

    fun validateCode(code: String?) {
        // Clears any previous result first so an old Failure or Success is not shown again. A null
        // code stops here, with no request and no tracking.
        postJoinFamilyState.value = null
        code?.let {
            viewModelScope.launch {
                _postJoinFamilyState.value = RemoteDataState.Loading
                val networkResult = familyService?.joinFamily(code)
                when (networkResult) {
                    is NetworkResult.GenericError -> {
                        _postJoinFamilyState.value = RemoteDataState.Failure(networkResult.error)
                    }
                    is NetworkResult.Success -> {
                        // Parents get no Success state. After a resync reset they are sent
                        // straight to the main screen.
                        if (userSessionManager.isParentAccessType()) {
                            val invalidateCache = synchronizationService.stopCurrentSynchronizationBeforeNewSynchronization()
                            // If stopping the running synchronization returned true, the reset and
                            // navigation wait 2000 ms. Otherwise they are posted with no delay.
                            val delayMs: Long = if (invalidateCache) 2000 else 0
                            Handler().postDelayed({
                                synchronizationService.invalidateLastSynchronization()
                                postNavigationDestination(NavigableDestination.Main(true))
                            }, delayMs)
                        } else if (userSessionManager.isStudentAccessType() && nomadPlusService.isUserSubscribed()) {
                            _postJoinFamilyState.value = RemoteDataState.Success(true)
                            postNavigationDestination(NavigableDestination.FamilyJoinedDialog)
                        } else {
                            _postJoinFamilyState.value = RemoteDataState.Success(true)
                        }
                    }
                    else -> {/*Nothing*/}
                }
            }
            // Runs right after the coroutine is launched, before the join result arrives, so the
            // click is tracked whatever the outcome. Nothing is tracked when the access type is
            // null.
            userSessionManager.getUserAccessType()?.let { userAccessType ->
                appEventsService.trackAppEvent(appEventsService.createFamilyJoinClickedEvent(userAccessType))
            }
        }
    }

    fun onCodeIncomplete() {
        postJoinFamilyState.value = null
    }

    override fun onPostDataErrorDialogDismissed() {
        _postJoinFamilyState.value = null
    }
}
