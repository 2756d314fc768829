/*
 * Wraps one FriendSuggestion with two snapshot-backed flags, added and addInProgress, which start
 * false and make any composable reading them recompose when they change.
 */
package com.jaldevan.balthazar.android.ui.friends.add

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.jaldevan.balthazar.android.friends.model.FriendSuggestion

class FriendSuggestionUIState(
    val friend: FriendSuggestion
) {
    var added by mutableStateOf(false)
    var addInProgress by mutableStateOf(false)
}
