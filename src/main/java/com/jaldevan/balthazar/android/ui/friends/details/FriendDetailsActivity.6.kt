package com.jaldevan.balthazar.android.ui.friends.details

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.jaldevan.R

// This part of the file shows the ranking row of the friends details screen:
// a card holding the friend's rank, avatar, name, level and experience.

@Composable
private fun RankingFriendItemView(
    index: Int,
    friend: Friend,
    isCurrentFriend: Boolean,
    isLoggedMember: Boolean,
    onclick: (() -> Unit)? = null
) {
    // Rows for the current friend or the logged member get no click handler, so only other players
    // open a detail. The two flags style the card independently: a border for the logged member
    // and a tinted background for the current friend.
    CardRow(
        onClick = if (isCurrentFriend || isLoggedMember) null else onclick,
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 42.dp)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(paddingLarge),
        cornerRadius = 8.dp,
        border = if (isLoggedMember) BorderStroke(
            1.dp,
            AppTheme.cardBorderColor
        ) else null,
        backgroundColor = if (isCurrentFriend) AppTheme.alternateColor.copy(
            alpha = 0.1f
        ) else Color.Transparent
    ) {
        // index is zero-based, so index 0 displays rank "1".
        Text(
            modifier = Modifier.padding(start = 10.dp),
            text = (index + 1).toString(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        AvatarView(
            modifier = Modifier.size(42.dp),
            avatarMediaId = friend.avatarMediaId,
            isPremium = friend.subscribed
        )
        // The logged member's own row shows a fixed label instead of the name. weight(1f) fills
        // the leftover width, pushing level and experience to the end.
        Text(
            modifier = Modifier.weight(1f),
            text = if (isLoggedMember) stringResource(id = R.string.family_myself_text) else friend.nameForDisplay,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        // Bottom alignment keeps the 15sp, 14sp and 13sp texts on a shared bottom edge.
        Row(verticalAlignment = Alignment.Bottom) {
            // Level and its trailing separator appear only for a positive level. At level 0 only
            // the experience shows, with no dangling comma.
            if (friend.level > 0) {
                TextI18NWithStrongAsExtraBold(
                    text = stringResource(id = R.string.friends_detail_level, friend.level),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = ",  ",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Text(
                modifier = Modifier.padding(end = 8.dp),
                text = stringResource(id = R.string.friends_tab_contacts_experience, friend.xp),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
