/*
 * Builds the profile screen state and handles its edit actions. loadUser reads the logged user
 * from loginService, and reads the display name, avatar id and three feature flags from
 * userSessionManager. It turns the user's profile items into (title, value) pairs and publishes
 * everything as a single UserProfileUIState. The profile page analytics event is sent once, when
 * the view model is constructed. Both edit handlers post a navigation destination, and the
 * profiling one also records an analytics event.
 */
package com.jaldevan.balthazar.android.ui.profile

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.UserProfileField
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService

class UserProfileViewModel(
    private val userSessionManager: UserSessionManager,
    private val loginService: ILoginService,
    private val analyticsManager: IAnalyticsManager
): BaseViewModel() {

    private var _dataState = MutableLiveData<UserProfileUIState>()
    /**
     * The getter hands out the same mutable instance that loadUser assigns to.
     */
    val dataState : MutableLiveData<UserProfileUIState> get() = _dataState

    init {
        analyticsManager.sendPage(AnalyticsPage.USER_PROFILE)
    }

    fun loadUser() {
        val loggedUser = loginService.getLoggedUser()

        // With no logged user nothing is published, so observers keep their previous state, or
        // none at all.
        if (loggedUser != null) {
            val userDisplayName = userSessionManager.getUserDisplayName()
            val userAvatarId = userSessionManager.getUserAvatarId()
            val editUserEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.UPDATE_USER_FORM)
            val profileFieldsToDisplay = extractFieldsToDisplay(loggedUser.userProfile?.profileItemList ?: emptyList())
            val editProfilingEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.UPDATE_PROFILING)
            val displayEmail = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DISPLAY_EMAIL)
            _dataState.value = UserProfileUIState(
                loggedUser = loggedUser,
                profileFieldsToDisplay = profileFieldsToDisplay,
                displayName = userDisplayName,
                avatarId = userAvatarId,
                editUserEnabled = editUserEnabled,
                editProfilingEnabled = editProfilingEnabled,
                displayEmail = displayEmail
            )
        }
    }

    private fun extractFieldsToDisplay(profileFieldList: List<UserProfileField>): List<Pair<String, String>> {
        val fieldsToDisplay = mutableListOf<Pair<String, String>>()
        profileFieldList.forEach { profileField ->
            val value = profileField.value
            // A non-empty string is used as is. A list is passed to
            // UserProfileUtils.getStringValueForList with a newline separator. Any other type, or
            // an empty string, yields null.
            var fieldValue: String? = if (value is String && !TextUtils.isEmpty(value)) {
                value
            } else if (value is List<*>) {
                UserProfileUtils.getStringValueForList(value, "\n")
            } else {
                null
            }

            // A field is kept only if both its value and its title are non-empty, and the input
            // order is preserved. For example, a field with the title "Sports" and a null value is
            // dropped.
            if (!TextUtils.isEmpty(fieldValue) && !TextUtils.isEmpty(profileField.title)) {
                fieldsToDisplay.add(Pair(profileField.title, fieldValue ?: ""))
            }
        }
        return fieldsToDisplay
    }

    fun onEditUserClicked() {
        postNavigationDestination(NavigableDestination.EditUserForm())
    }

    /**
     * The analytics event is recorded before the navigation is posted.
     */
    fun onEditProfilingButtonClicked() {
        AnalyticsUtils.trackUpdateProfile(analyticsManager)
        postNavigationDestination(NavigableDestination.EditProfiling)
    }

}
