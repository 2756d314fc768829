/*
 * Loads a friend and that friend's mutual friends into a Compose state that starts as Loading and
 * ends as Done or Error. It also handles row taps and accept requests. loadData logs an analytics
 * event, then resolves every mutual id through the friends service on viewModelScope. acceptFriend
 * changes the tapped row's FriendUIState in place while the add request runs.
 */
package com.jaldevan.balthazar.android.ui.friends.mutual

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.friends.model.FriendState
import com.jaldevan.balthazar.android.friends.service.createFriendDetailsPageMutualFriendOpened
import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.friends.FriendUIState
import com.jaldevan.balthazar.android.ui.friends.reorderFriendList

import kotlinx.coroutines.launch

class FriendMutualListViewModel(private val friendsService: FriendsService?,
                                private val appEventsService: AppEventsService) : BaseViewModel() {

    /**
     * The setter is private, so only this view model replaces the value; the screen observes it
     * and recomposes when loadData assigns Done or Error.
     */
    var friendMutualUiState : MutableState<FriendMutualUiState> = mutableStateOf(FriendMutualUiState.Loading)
        private set

    fun loadData(friendId : String) {
        // The event is tracked before the coroutine starts, so it is logged even when the friend
        // turns out not to exist.
        appEventsService.trackAppEvent(
            appEvent = appEventsService.createFriendDetailsPageMutualFriendOpened(
                friendId = friendId
            ))

        viewModelScope.launch {
            // A null service gives null here, so a missing service ends in Error just like an
            // unknown id.
            val friend = friendsService?.getFriendById(friendId)

            if (friend != null) {
                // Unknown ids are skipped, duplicates are dropped
                val mutualFriends = friend.mutualFriends.distinct().mapNotNull { friendsService?.getFriendById(it) }
                // Example: mutual ids [a, b, a, x], where x is unknown, resolve to the friends for
                // a and b only.
                val mutualFriendsUIState = reorderFriendList(mutualFriends)
                friendMutualUiState.value = FriendMutualUiState.Done(
                    friend = friend,
                    mutualFriends = mutualFriendsUIState
                )
            } else {
                friendMutualUiState.value = FriendMutualUiState.Error
            }
        }
    }

    fun onFriendClicked(friendId : String) {
        postNavigationDestination(NavigableDestination.FriendDetails(friendId))
    }

    fun acceptFriend(friendState : FriendUIState) {
        friendsService?.let {
            viewModelScope.launch {
                // The flag is set before the request so the row can show progress. Both handled
                // results clear it, and only Success also marks the row as FRIEND.
                friendState.acceptInProgress = true
                when (it.addFriend(friendState.friend.id)) {
                    is NetworkResult.GenericError -> friendState.acceptInProgress = false
                    is NetworkResult.Success -> {
                        friendState.acceptInProgress = false
                        friendState.state = FriendState.FRIEND
                    }
                }
            }
        }
    }
}
