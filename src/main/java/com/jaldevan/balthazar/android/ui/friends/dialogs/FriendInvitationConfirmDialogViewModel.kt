/*
 * Backs a dialog that confirms a friend invitation. loadData first checks whether the person is
 * already a friend: if so, it posts navigation to their details and calls back after a pause;
 * otherwise it fetches the friend into friendState. Confirming publishes Loading, then Success or
 * Failure, in postConfirmFriendState. Confirming and cancelling both clear the invitation-origin
 * id in SharedSessionBundle. If friendsService is null, nothing is fetched and confirming does
 * nothing.
 */
package com.jaldevan.balthazar.android.ui.friends.dialogs

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.friends.model.FriendState
import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FriendInvitationConfirmDialogViewModel(
    private val friendsService: FriendsService?,
    private val userSessionManager: UserSessionManager
) : BaseViewModel(), IViewModelWithRemoteDataState {

    /**
     * Starts as Loading and stays there if friendsService is null, because loadData then never
     * assigns it.
     */
    val friendState: MutableState<RemoteDataState<Friend?>> = mutableStateOf(RemoteDataState.Loading)
    /**
     * Null is the idle value: no confirm request has started yet, or its error dialog was
     * dismissed.
     */
    val postConfirmFriendState: MutableState<RemoteDataState<Unit>?> = mutableStateOf(null)

    val userAvatarId: String?
        get() = userSessionManager.userAvatarId

    fun loadData(friendId: String, onAlreadyFriend: () -> Unit) {
        viewModelScope.launch {
            val friend = friendsService?.getFriendById(friendId)
            // A null lookup result or any state other than FRIEND falls through to the network
            // fetch.
            if (friend != null && FriendState.FRIEND == friend.state) {
                postNavigationDestination(NavigableDestination.FriendDetails(friendId))
                // onAlreadyFriend runs only 2000 ms after navigation is posted; if viewModelScope
                // is cancelled during the delay, it never runs.
                delay(2000)
                onAlreadyFriend()
            } else {
                friendsService?.let {
                    // fromNetworkResult turns the fetch outcome into the state the dialog renders.
                    friendState.value = RemoteDataState.fromNetworkResult(it.fetchFriend(friendId))
                }
            }
        }
    }

    fun onConfirmButtonClicked(friendId: String) {
        // With a null service the click is ignored entirely and postConfirmFriendState keeps its
        // previous value.
        friendsService?.let {
            viewModelScope.launch {
                postConfirmFriendState.value = RemoteDataState.Loading
                when (val result = it.confirmFriend(friendId)) {
                    is NetworkResult.Success -> {
                        // The invitation-origin id is cleared on success, on error and on cancel
                        // alike.
                        SharedSessionBundle.signedUpFromInvitationFromFriendId = null
                        postNavigationDestination(
                            NavigableDestination.FriendDetails(
                                friendId
                            )
                        )
                        // The state stays Loading for the 2000 ms after navigation is posted, and
                        // only then becomes Success.
                        delay(2000)
                        postConfirmFriendState.value = RemoteDataState.Success(Unit)
                    }
                    is NetworkResult.GenericError -> {
                        postConfirmFriendState.value =
                            RemoteDataState.Failure(result.error, friendId)
                        SharedSessionBundle.signedUpFromInvitationFromFriendId = null
                    }
                }
            }
        }
    }

    fun onCancelButtonClicked() {
        SharedSessionBundle.signedUpFromInvitationFromFriendId = null
    }

    /* Dialog callbacks */

    override fun onPostDataErrorDialogDismissed() {
        // Returning to null lets a later confirm click start over from Loading.
        postConfirmFriendState.value = null
    }
}
