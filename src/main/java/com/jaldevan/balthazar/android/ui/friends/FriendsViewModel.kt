/*
 * Loads the friends list into uiStateContacts as sorted FriendUIState items. When the friends flow
 * ends normally with a friend count of zero, it posts the add-friends destination and finishes the
 * screen. acceptFriend calls the service for one friend, changes that item and reports progress
 * through postAcceptFriendState, which onPostDataErrorDialogDismissed clears. With no service,
 * loading and accepting do nothing beyond setting Loading.
 */
package com.jaldevan.balthazar.android.ui.friends

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.friends.model.FriendState
import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.friends.service.createFriendsPageViewedEvent
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class FriendsViewModel(
    private val friendsService: FriendsService?,
    private val appEventsService: AppEventsService
) : BaseViewModel(), IViewModelWithRemoteDataState {

    val uiStateContacts: MutableState<UiStateContacts> = mutableStateOf(UiStateContacts.Loading)
    /**
     * Null means there is nothing to show; an accept moves it to Loading, then to Success(true) or
     * to a Failure that carries the friend's UI state.
     */
    val postAcceptFriendState = mutableStateOf<RemoteDataState<Boolean>?>(null)

    init {
        // track page viewed openings only if necessary
        if (friendsService?.getFriendsCount() != 0) {
            appEventsService.trackAppEvent(appEventsService.createFriendsPageViewedEvent())
        }
    }

    fun loadData() {
        uiStateContacts.value = UiStateContacts.Loading

        friendsService?.run {
            getFriendsListWithRefresh()
                .onEach { friends -> uiStateContacts.value = UiStateContacts.Done(reorderFriendList(friends)) }
                .onCompletion { t: Throwable? -> // Do not open friends home if something happens
                    if (t == null && getFriendsCount() == 0) {
                        postNavigationDestination(NavigableDestination.FriendsAdd)
                        finishCurrentScreen()
                    }
                }
                .launchIn(viewModelScope)
        }
    }

    fun onAddFriendsButtonClicked() {
        postNavigationDestination(NavigableDestination.FriendsAdd)
    }

    fun onFriendClicked(friendId: String) {
        postNavigationDestination(NavigableDestination.FriendDetails(friendId))
    }

    fun onOpenFeedFollowingButtonClicked() {
        postNavigationDestination(NavigableDestination.FeedCenter(FeedItem.Type.FOLLOWING.apiValue))
    }

    fun acceptFriend(friendState: FriendUIState) {
        friendsService?.run {
            viewModelScope.launch {
                // The flags and the state are changed in place on the passed object.
                friendState.acceptInProgress = true
                postAcceptFriendState.value = RemoteDataState.Loading
                when (val result = addFriend(friendState.friend.id)) {
                    is NetworkResult.Success -> {
                        postAcceptFriendState.value = RemoteDataState.Success(true)
                        friendState.acceptInProgress = false
                        // The list is not re-sorted here, so the item keeps its position until the
                        // next loadData.
                        friendState.state = FriendState.FRIEND
                    }
                    is NetworkResult.GenericError -> {
                        friendState.acceptInProgress = false
                        postAcceptFriendState.value = RemoteDataState.Failure(result.error, friendState)
                    }
                }
            }
        }
    }

    override fun onPostDataErrorDialogDismissed() {
        // Sets the accept state back to null so nothing is shown after the error dialog closes.
        postAcceptFriendState.value = null
    }

}

/**
 * Sorts by state with sortedBy, which is stable, so friends that share a state keep the service's
 * order: for states B, A, B, with A ordered first, the result is A and then both B friends in
 * their original order.
 */
fun reorderFriendList(friends: List<Friend>): List<FriendUIState> {
    return friends
        .map { f -> FriendUIState(f) }
        .toList()
        .sortedBy { it.state }
}
