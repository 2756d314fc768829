/*
 * Decides which family view a user should see, and sends parents who have no family to onboarding.
 * `loadData` fetches the family off the main path and then sets a three-valued membership state.
 * It also records a page-view event from the same result.
 */
package com.jaldevan.balthazar.android.ui.family.screens

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch
import unnamed.createFamilyPageViewEvent

class FamilyViewModel(private val familyService: IFamilyService?,
                      private val userSessionManager: UserSessionManager,
                      private val appEventsManager: AppEventsService) : BaseViewModel() {

    /**
     * Three-valued: true means the user is in a family, false means they are not and are not a
     * parent, and null means the user was sent to onboarding. Null is also the value before
     * `loadData` finishes.
     */
    private var _isMemberInFamilyState: MutableLiveData<Boolean?> = MutableLiveData()
    fun isMemberInFamilyState(): MutableLiveData<Boolean?> {
        return _isMemberInFamilyState
    }

    /**
     * The invitation code is only used when the user is sent to family onboarding.
     */
    fun loadData(invitationCode: String?) {
        viewModelScope.launch {
            val family = inBackground {
                familyService?.getFamilyInformation(false)
            }
            // This is read before the branches and is null if the service or the family is null.
            // When it is null, no event is tracked further down, even after a parent is sent to
            // onboarding.
            val isMemberInFamily: Boolean? = family?.isMemberInFamily
            val userAccessType = userSessionManager.getUserAccessType()
            // Both the family and its member flag must be true. Any other result falls to the
            // access-type checks.
            if (family != null && family.isMemberInFamily) {

                _isMemberInFamilyState.value = true

            } else if (userSessionManager.isParentAccessType()) {

                // Parents without a family are sent to the onboarding flow
                _isMemberInFamilyState.value = null
                postNavigationDestination(NavigableDestination.FamilyOnboarding(invitationCode))

            } else {
                _isMemberInFamilyState.value = false
            }
            // The event is tracked only when the membership and the access type are both known. So
            // a null family service means no page-view event.
            if (isMemberInFamily != null && userAccessType != null) {
                appEventsManager.trackAppEvent(appEventsManager.createFamilyPageViewEvent(userAccessType, isMemberInFamily))
            }
        }
    }


}
