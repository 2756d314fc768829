package com.jaldevan.balthazar.android.ui.friends.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.jaldevan.R

/**
 * Header: max 4 avatars + "Mutual Friends" + "Display >" text
 */
@Composable
private fun FriendDetailMutualHeaderView(mutualFriends: List<Friend>, onShowMutualClick: () -> Unit) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = paddingSmall), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {

        // Max 4 avatars, slightly overlapping
        Row(horizontalArrangement = Arrangement.spacedBy((-6).dp), verticalAlignment = Alignment.Top) {
            // With 21dp avatars and -6dp spacing, each avatar after the first covers 6dp of the
            // one before, so four take 4*21 - 3*6 = 66dp. An empty list shows no avatars, but the
            // title and link still render.
            mutualFriends.take(4).forEach { mutualFriend ->
                AvatarView(modifier = Modifier.size(21.dp), mutualFriend.avatarMediaId)
            }
        }

        // The weight takes all leftover width, which pushes the "Display" link to the right edge
        // even though the row is arranged from the start.
        Text(modifier = Modifier
            .padding(vertical = 0.dp, horizontal = paddingSmall)
            .weight(1f),
            text = stringResource(id = R.string.menuScreen_mutual_friends_title),
            fontSize = 12.sp,
        )

        // The "Display >" label opens the mutual friends list.
        Row(modifier = Modifier.clickable {
            // The click area is the whole inner row, so tapping the chevron also opens the list.
            onShowMutualClick()
        }, horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(id = R.string.friends_detail_display_label),
                color = AppTheme.alternateColor,
                fontSize = 12.sp
            )
            // The chevron has no content description because the text beside it already labels the
            // link.
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.btn_chevron_next),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(
                    AppTheme.alternateColor
                )
            )
        }
    }
}
