package com.jaldevan.balthazar.android.ui.friends.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.jaldevan.R

// Profile header of a friend: avatar, name, education, friend count and streak.
@Composable
private fun FriendDetailProfilHeaderView(friend: Friend) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = paddingMedium)
    ) {
        // The avatar border is shown only for subscribed friends.
        AvatarView(modifier = Modifier.size(52.dp), avatarMediaId = friend.avatarMediaId, showBorder = friend.subscribed)
        // Weight 1 gives this column all remaining width, which keeps the friend count and streak
        // at the row's end.
        Column(
            modifier = Modifier
                .padding(horizontal = paddingMedium)
                .weight(1.0f)
        ) {
            Text(text = friend.nameForDisplay, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            // A null level becomes empty text rather than the word "null".
            val levelOfEducationName = friend.levelOfEducationName ?: ""
            // The separator appears only when both the level and the school are non-empty, so a
            // null or empty part leaves no stray comma; a level of "L1" with no school shows just
            // "L1".
            val separator = if (friend.levelOfEducationName.isNullOrEmpty().not() && friend.schoolName.isNullOrEmpty().not()) ", " else ""
            Text(text = levelOfEducationName + separator + (friend.schoolName ?: ""), fontSize = 12.sp)
        }
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            Text(text = friend.friendsCount.toString(), fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text(
                text = stringResource(
                    id = if (friend.friendsCount > 0) {
                        R.string.friends_detail_friendcount_plural
                    } else {
                        R.string.friends_detail_friendcount_singular
                    }
                ),
                color = colorResource(id = R.color.greyish),
                fontSize = 16.sp
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(start = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(1.dp)
        ) {
            // No content description is set because the streak number beside it carries the value.
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_foryou_gaming_streak),
                contentDescription = null,
                modifier = Modifier.size(21.dp),
                contentScale = ContentScale.Fit
            )
            Text(text = friend.streak.toString(), fontWeight = FontWeight.Bold, fontSize = 16.sp)
        }
    }
}
