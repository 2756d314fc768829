/*
 * Wraps a Friend with Compose-observable fields, so rows recompose when acceptance progress or
 * state changes. state starts from friend.state and can then diverge from it.
 */
package com.jaldevan.balthazar.android.ui.friends

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.friends.model.FriendState

class FriendUIState(
    val friend: Friend
) {
    var acceptInProgress by mutableStateOf(false)
    var state: FriendState by mutableStateOf(friend.state)
}
