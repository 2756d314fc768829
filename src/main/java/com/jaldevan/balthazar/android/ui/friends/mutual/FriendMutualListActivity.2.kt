package com.jaldevan.balthazar.android.ui.friends.mutual

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.friends.components.FriendItemView

@Composable
fun FriendMutualListScreen(
    viewModel: FriendMutualListViewModel,
    friendId: String
) {
    // Keyed on Unit, so loading runs once per composition entry and is not repeated for a new
    // friendId.
    LaunchedEffect(Unit) {
        viewModel.loadData(friendId)
    }
    viewModel.observeCommonStates()

    val uiState by remember { viewModel.friendMutualUiState }
    when (uiState) {
        FriendMutualUiState.Loading -> {
            LoaderView()
        }
        is FriendMutualUiState.Done -> {
            // Casting again because uiState is a delegated property, which Kotlin cannot
            // smart-cast.
            val friendMutualList = (uiState as FriendMutualUiState.Done).mutualFriends
            ScreenContentLazyColumn(
                topBar = {}
            ) {
                // Keys are the friend id, so each id must appear at most once in the list;
                // duplicate ids make LazyColumn throw.
                items(friendMutualList, key = { friend -> friend.friend.id }) { friendMutual ->
                    FriendItemView(
                        friendMutual,
                        onAcceptClicked = { viewModel.acceptFriend(it) },
                        onItemClicked = { viewModel.onFriendClicked(friendMutual.friend.id) }
                    )
                }
            }
        }
        else -> {}
    }
}
