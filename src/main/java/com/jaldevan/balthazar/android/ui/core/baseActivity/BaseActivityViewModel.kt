/*
 * Listens on the default EventBus for TokenExpiredErrorEvent and turns it into a TokenExpired
 * state in dataState. Once the UI confirms, it logs out in viewModelScope and then posts
 * UserLoggedOutAfterTokenExpired. The EventBus registration made in init is removed in onCleared.
 * The other methods pass straight through to the session, coaching stats and content-lock
 * services.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.core.events.TokenExpiredErrorEvent
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BaseActivityViewModel(
        val userSessionManager: UserSessionManager,
        private val userLoginService: ILoginService,
        val coachingStatsService: ICoachingStatsService,
        val contentLockedManager: ContentLockedManager
) : BaseViewModel() {

    private var _dataState = MutableLiveData<BaseActivityDataState>()
    /**
     * Exposes the same MutableLiveData object, so observers can also write to it.
     */
    val dataState: MutableLiveData<BaseActivityDataState>
        get() = _dataState

    init {
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when this instance is already registered.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    fun isUserLoggedIn(): Boolean =
            userSessionManager.isLoggedIn

    fun isProfilingAlreadySubmitted(): Boolean =
        userSessionManager.isProfilingSubmitted()

    @Subscribe
    fun onTokenExpired(event: TokenExpiredErrorEvent) {
        // Setting value requires the main thread. With EventBus's default posting mode, the event
        // must therefore be posted from the main thread.
        _dataState.value = BaseActivityDataState.TokenExpired
    }

    fun onTokenExpiredDialogConfirmed() {
        viewModelScope.launch {
            // The logged-out state is posted only after this call returns. If viewModelScope is
            // cancelled by onCleared before then, that state is never posted.
            userLoginService.logout(false, false)
            _dataState.value = BaseActivityDataState.UserLoggedOutAfterTokenExpired
        }
    }

    fun onContentPageInteractedWith() {
        coachingStatsService.onContentPageInteractedWith()
    }

    fun onContentPageLeft() {
        coachingStatsService.onContentPageLeft()
    }

    fun isHighPriorityActivity(): Boolean =
            contentLockedManager.isNavigatingInsideAIChapter()
}
