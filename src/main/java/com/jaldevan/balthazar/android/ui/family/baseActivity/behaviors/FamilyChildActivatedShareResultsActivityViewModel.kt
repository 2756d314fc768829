/*
 * Turns EventBus family events into LiveData for the share-results behavior. Registration on the
 * default EventBus follows the activity: it is added on resume and removed on pause and when the
 * view model is cleared, so events posted while paused are not received. On a child share-results
 * event in a parent session, it looks up the member and publishes a UI state only for a real child
 * who shares results while the user is subscribed.
 */
package com.jaldevan.balthazar.android.ui.family.baseActivity.behaviors

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.family.events.FamilyChildActivatedShareResultsEvent
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.model.FamilyMemberType
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FamilyChildActivatedShareResultsActivityViewModel(private val familyService: IFamilyService?,
                                                        private val userSessionManager: UserSessionManager,
                                                        private val nomadPlusService: INomadPlusManager
) : BaseViewModel() {

    val dataState = MutableLiveData<ChildActivatedShareResultsUIState>()

    fun onActivityResumed() {
        // EventBus rejects registering the same subscriber twice, so resume checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun onActivityPaused() {
        EventBus.getDefault().unregister(this)
    }

    override fun onCleared() {
        // Also removed here so the bus does not keep a cleared view model registered.
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    @Subscribe
    fun onFamilyChildActivatedShareResults(familyChildActivatedShareResultsEvent: FamilyChildActivatedShareResultsEvent?) {
        // A null event or a session without parent access is ignored.
        if (userSessionManager.isParentAccessType() && familyChildActivatedShareResultsEvent != null) {
            // checking needed user infos
            val childId = familyChildActivatedShareResultsEvent.childMemberId
            // An empty or null child id, or a null family service, skips the lookup and publishes
            // nothing.
            if (!childId.isNullOrEmpty()) {
                familyService?.let { familyService ->
                    // getting family member details
                    val childFamilyMember = familyService.getFamilyMemberById(familyChildActivatedShareResultsEvent.childMemberId ?: "",
                        false)
                    childFamilyMember?.let { childMember ->
                        // checking user is linked to a real user account
                        if (childMember.status == FamilyMemberType.CHILD
                                && !childMember.isPlaceholder
                                && childMember.shareResultsWithFamily == true
                                && nomadPlusService.isUserSubscribed()
                        ) {
                            // Each accepted event sets a new instance, so the observer treats it
                            // as new even when it names the same child. A missing first name
                            // becomes an empty string.
                            dataState.value =
                                ChildActivatedShareResultsUIState(
                                    childMemberId = familyChildActivatedShareResultsEvent.childMemberId ?: "",
                                    childName = childMember.firstName ?: ""
                                )
                        }
                    }
                }
            }
        }
    }
}
