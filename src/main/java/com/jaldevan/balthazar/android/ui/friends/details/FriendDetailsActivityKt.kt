package com.jaldevan.balthazar.android.ui.friends.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.friends.model.FriendState
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.jaldevan.R

/**
 * Reads the current value once, without holding the state itself.
 */
private fun stateFriendDetailsScreen(state: MutableState<FriendDetailUiState>): FriendDetailUiState {
    return state.value
}

private fun statePostAcceptFriend(state: MutableState<RemoteDataState<Boolean>>): RemoteDataState<Boolean> {
    return state.value
}

private fun actionOnFriendClick(
    model: FriendDetailsViewModel,
    friend: Friend
) {
    // Only the id is sent to the model, not the whole Friend.
    model.onFriendClicked(friend.id)
}

@Composable
private fun FriendDetailHeaderView(
    modifier: Modifier,
    friend: Friend,
    mutualFriendList: List<Friend>,
    onFriendButtonClicked: () -> Unit = {},
    onShowMutualClick: () -> Unit = {},
    onFriendShipAccepted: (accepted: Boolean) -> Unit = {},
    postAcceptFriendState: RemoteDataState<Boolean>,
) {
    // Remembers which answer was picked, so the progress shows on that button only
    var userChoice: Boolean? by remember { mutableStateOf(null) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FriendDetailProfilHeaderView(friend)
        // The header shows only when friend.mutualFriends has entries, even though the list it
        // draws is mutualFriendList.
        if (friend.mutualFriends.isNotEmpty()) {
            FriendDetailMutualHeaderView(mutualFriendList, onShowMutualClick)
        }
        // Only these three states get an action. Any other state shows the header alone, with no
        // button.
        when (friend.state) {
            FriendState.FRIENDSHIP_REQUESTING -> {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(paddingSmall),
                    verticalAlignment = Alignment.Top
                ) {
                    // Keyed on the callback, so this lambda is rebuilt only when the parent passes
                    // a new one. Setting userChoice first marks this button as the one that shows
                    // progress.
                    val onClickFriendShipAccepted: () -> Unit = remember(onFriendShipAccepted) {
                        {
                            userChoice = true
                            onFriendShipAccepted(true)
                        }
                    }
                    // Progress is null until Accept has been pressed. Afterwards the shared
                    // request state is routed here only, so the Refuse button stays idle.
                    ColoredCircularProgressButton(
                        modifier = Modifier.weight(1f),
                        text = stringResource(id = R.string.friends_detail_state_requested_accept),
                        onButtonClicked = onClickFriendShipAccepted,
                        textColor = AppTheme.alternateColor,
                        progressState = if (userChoice == true) postAcceptFriendState else null,
                        fontSize = 13.sp,
                        contentPaddingValues = PaddingValues(12.dp, paddingSmall)
                    )
                    // Shares the same callback as Accept, with false as the answer. userChoice =
                    // false makes the request state show on the Refuse button instead.
                    val onClickFriendShipRefused: () -> Unit = remember(onFriendShipAccepted) {
                        {
                            userChoice = false
                            onFriendShipAccepted(false)
                        }
                    }
                    ColoredBorderCircularProgressButton(
                        modifier = Modifier.weight(1f),
                        text = stringResource(id = R.string.friends_detail_state_requested_refuse),
                        onButtonClicked = onClickFriendShipRefused,
                        textColor = AppTheme.alternateColor,
                        progressState = if (userChoice != null && userChoice == false) postAcceptFriendState else null,
                        fontSize = 13.sp
                    )
                }
            }
            FriendState.FRIENDSHIP_REQUESTED -> {
                AlternateColorButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.friends_detail_state_requesting),
                    onButtonClicked = onFriendButtonClicked,
                    fontSize = 13.sp,
                )
            }
            FriendState.FRIEND -> {
                ColoredBorderButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.friends_detail_state_friend),
                    textColor = AppTheme.alternateColor,
                    onButtonClicked = onFriendButtonClicked,
                    fontSize = 13.sp,
                )
            }
            else -> {
            }
        }
    }
}
