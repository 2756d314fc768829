/*
 * Three screen states: Loading until the lookup finishes, Done with the friend and its
 * mutual-friend rows, or Error when the friend isn't found.
 */
package com.jaldevan.balthazar.android.ui.friends.mutual

import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.ui.friends.FriendUIState

sealed class FriendMutualUiState {

    object Loading: FriendMutualUiState()

    data class Done(val friend : Friend,
                    val mutualFriends : List<FriendUIState>) : FriendMutualUiState()

    object Error :FriendMutualUiState()
}
