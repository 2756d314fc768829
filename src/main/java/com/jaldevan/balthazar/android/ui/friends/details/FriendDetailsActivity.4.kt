package com.jaldevan.balthazar.android.ui.friends.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.utils.NumberUtils
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

// The friend's ranking summary: level, XP and championship division, then the ranking cards.
@Composable
private fun FriendDetailRankingResumeView(modifier: Modifier, friend: Friend, friendRanking: Int) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = paddingMedium),
        horizontalArrangement = Arrangement.spacedBy(paddingSmall),
        verticalAlignment = Alignment.Top
    ) {
        // Each column takes an equal weighted share of the row.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is decorative because the text beside it carries the value, so
            // accessibility services skip it.
            Image(
                painter = painterResource(id = R.drawable.ic_gaming_level),
                contentDescription = null,
                modifier = Modifier.size(21.dp),
                contentScale = ContentScale.Fit
            )
            TextI18NWithStrongAsExtraBold(
                text = stringResource(com.jaldevan.jaldevan.R.string.friends_detail_level, friend.level),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_gaming_xp),
                contentDescription = null,
                modifier = Modifier.size(21.dp),
                contentScale = ContentScale.Fit
            )
            Text(
                text = friend.xp.toString(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        if (friend.championshipDivisionName != null) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is optional. The division name is still shown without it.
                if (friend.championshipDivisionIcon != null) {
                    MediaImage(
                        modifier = Modifier.size(21.dp),
                        url = friend.championshipDivisionIcon,
                        fit = true
                    )
                }
                Text(
                    text = friend.championshipDivisionName ?: "",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        } else {
            // An empty weighted spacer holds the third column when there is no division, so level
            // and XP keep the same width and position either way.
            Spacer(modifier = Modifier.weight(1f))
        }
    }

    // IntrinsicSize.Max sizes the row to its tallest card, and each card's fillMaxHeight then
    // stretches the others to match, so cards with labels of different length line up.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = paddingSmall)
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.spacedBy(paddingSmall),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A ranking of zero or less means no rank, so the card is dropped and the remaining cards
        // share the width through their equal weights. If all three are dropped, the row is empty.
        if (friendRanking > 0) {
            // Only the friends ranking card is highlighted.
            RankingCard(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                highlighted = true,
                iconRes = R.drawable.ic_friends_ranking,
                value = friendRanking.toString(),
                suffix = NumberUtils.getOrdinalSuffix(friendRanking),
                label = stringResource(com.jaldevan.jaldevan.R.string.friends_detail_ranking_friends)
            )
        }

        // A zero total hides the card rather than showing "0/0". Otherwise it reads as won over
        // total, e.g. 3 won of 10 shows "3" with suffix "/10".
        if (friend.totalTrophiesCount > 0) {
            RankingCard(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                iconRes = R.drawable.ic_friends_trophy,
                value = friend.wonTrophiesCount.toString(),
                suffix = "/" + friend.totalTrophiesCount,
                label = stringResource(com.jaldevan.jaldevan.R.string.friends_detail_ranking_trophies)
            )
        }

        if (friend.schoolRanking > 0) {
            RankingCard(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                iconRes = R.drawable.ic_sponsor_figure_campus,
                value = friend.schoolRanking.toString(),
                suffix = NumberUtils.getOrdinalSuffix(friend.schoolRanking),
                label = stringResource(com.jaldevan.jaldevan.R.string.friends_detail_ranking_school)
            )
        }

    }
}
