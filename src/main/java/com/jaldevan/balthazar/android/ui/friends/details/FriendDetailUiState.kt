package com.jaldevan.balthazar.android.ui.friends.details

import com.jaldevan.balthazar.android.friends.model.Friend

/**
 * Only Done carries data; Error and Loading are bare objects.
 */
sealed class FriendDetailUiState {
    object Error : FriendDetailUiState()
    object Loading : FriendDetailUiState()
    /**
     * loggedMemberId may be null, so consumers must handle a missing member id.
     */
    data class Done(
        val friend: Friend,
        val mutualFriends: List<Friend>,
        val friendRanking: Int,
        val rankedFriendList: List<Friend>,
        val fakeFriend: Friend,
        val fakeRankedFriendList: List<Friend>,
        val loggedMemberId: String?
    ) : FriendDetailUiState()
}
