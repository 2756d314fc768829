/*
 * Gathers the logged-in user's avatar id, first name and email from the session manager, plus an
 * invitation URL from the friends service, and publishes them together as one snapshot in a
 * Compose state that stays null until loadData is first called.
 */
package com.jaldevan.balthazar.android.ui.friends.code

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class FriendsQRCodeViewModel(
    private val friendsService: FriendsService?,
    private val userSessionManager: UserSessionManager
): BaseViewModel() {

    val uiState: MutableState<UIState?> = mutableStateOf(null)

    fun loadData(){
        val userAvatarId = userSessionManager.getUserAvatarId()
        // With no logged-in user the name falls back to an empty string, while the email, like the
        // link when friendsService is null, stays null.
        val userName = userSessionManager.getLoggedUser()?.firstname ?: ""
        val userEmail = userSessionManager.getLoggedUser()?.email
        val shareLink = friendsService?.getInvitationUrl()

        uiState.value = UIState(userAvatarId, userName, userEmail, shareLink)
    }

    data class UIState(
        val userAvatarId: String?,
        val userName: String?,
        val userEmail: String?,
        val userShareLink: String?
    )

}
