/*
 * Renders one row of a friends list from a FriendUIState: avatar, display name, a status area
 * chosen by the friend's FriendState, and a trailing chevron. The caller owns all state. Tapping
 * the row calls onClick. Tapping the accept button calls onAcceptFriendClicked with the same
 * FriendUIState. The caller is then expected to set acceptInProgress, which disables the button
 * and shows a spinner until the state changes.
 */
package com.jaldevan.balthazar.android.ui.friends.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.friends.model.FriendState
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredSmallButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.friends.FriendUIState
import com.jaldevan.jaldevan.R

@Composable
fun FriendItemView(friend: FriendUIState,
                   onAcceptFriendClicked: ((FriendUIState) -> Unit),
                   onClick: () -> Unit) {
    // The whole row is clickable. The accept button handles its own taps, so pressing it calls
    // onAcceptFriendClicked rather than onClick.
    Row(modifier = Modifier
        .fillMaxWidth()
        .clickable {
            onClick()
        },
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.CenterVertically) {
        //Avatar
        AvatarView(
            modifier = Modifier.size(60.dp),
            avatarMediaId = friend.friend.avatarMediaId,
            isPremium = friend.friend.subscribed,
            fallbackImageTintColor = AppTheme.alternateColor
        )

        //Name
        Column(modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start) {
            // The enclosing column has weight 1f, so the name takes whatever width is left over.
            // This keeps the status area and chevron pinned to the right edge whatever the name's
            // length.
            Text(text = friend.friend.nameForDisplay,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold)
        }
        //State
        when(friend.state) {
            // Shows the friend's xp, formatted into the friends_tab_contacts_experience string.
            // Like the other states, it is given at least 90dp of width so the status column lines
            // up across rows.
            FriendState.FRIEND -> {
                //Experience
                Text(modifier = Modifier.defaultMinSize(minWidth = 90.dp),
                    text = stringResource(id = R.string.friends_tab_contacts_experience, friend.friend.xp),
                    color = colorResource(id = R.color.greeny_blue),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center)
            }
            // A plain italic label with no action for this state. Any state without its own branch
            // falls to the else branch, which draws no status at all, though the chevron still
            // appears.
            FriendState.FRIENDSHIP_REQUESTED -> {
                Text(modifier = Modifier.defaultMinSize(minWidth = 90.dp),
                    text = stringResource(id = R.string.friends_tab_state_requesting),
                    color = AppTheme.textLighterColor,
                    fontSize = 14.sp,
                    fontStyle = FontStyle.Italic,
                    textAlign = TextAlign.Center)
            }
            FriendState.FRIENDSHIP_REQUESTING -> {
                // The Box centers its children on top of each other. This lets the spinner overlay
                // the button instead of sitting beside it.
                Box(modifier = Modifier.defaultMinSize(minWidth = 90.dp),
                    contentAlignment = Alignment.Center) {
                    // The button is disabled while acceptInProgress is true, so repeated taps
                    // cannot send several accept requests for the same friend.
                    ColoredSmallButton(text = stringResource(id = R.string.common_alert_accept_text, ),
                        onClick = {
                            onAcceptFriendClicked(friend)
                        },
                        color = AppTheme.alternateColor,
                        enabled = !friend.acceptInProgress)

                    // The white 20dp spinner only shows while the accept is pending. It disappears
                    // once the caller clears acceptInProgress.
                    if (friend.acceptInProgress) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 3.dp)
                    }
                }
            }
            else -> {}
        }

        // The chevron is purely decorative. It has a null contentDescription, so accessibility
        // services skip it.
        Image(painter = painterResource(id = R.drawable.ic_chevron_right_white_50dp),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            colorFilter = ColorFilter.tint(AppTheme.alternateColor),
            contentScale = ContentScale.Fit)
    }

}
