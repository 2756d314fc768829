/*
 * Draws a rounded card holding a three-place podium for ranking entries, with second place on the
 * left, first in the middle and third on the right. Top3RankingPodium builds the card and row,
 * then hands each entry to PodiumColumn, which stacks an avatar, a name and label, and a numbered
 * block whose height sets the step. PodiumAvatarView adds a ringed frame and a star only for first
 * place, and PodiumBlock paints the block in the theme's component color. The preview feeds three
 * sample entries through the same path.
 */
package com.jaldevan.balthazar.android.ui.main.ranking.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingItem
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.jaldevan.R

@Composable
fun Top3RankingPodium(
    first: ApiRankingItem,
    second: ApiRankingItem,
    third: ApiRankingItem,
    customerSecondaryColor: Color? = null,
    modifier: Modifier = Modifier
) {
    // This color tints only the label text in each column; PodiumBlock fetches the same theme
    // color itself rather than taking this value.
    val themedComponentColor: Color = AppTheme.getThemedComponentColor()
    // A non-null customerSecondaryColor replaces the theme card background; null falls back to it.
    val cardBgColor = customerSecondaryColor ?: AppTheme.getCardBackgroundColor()
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(cardBgColor)
            .padding(top = paddingMedium),
        contentAlignment = Alignment.TopStart
    ) {
        // Bottom alignment inside the fixed 250dp height puts every block on a shared baseline, so
        // only the block heights make the steps differ.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            // Spacer weights 1, 0.5, 0.5 and 1 split the leftover width into 3 units; with 120dp
            // spare, the outer spacers get 40dp each and the inner ones 20dp, keeping the three
            // 80dp columns centered.
            Spacer(Modifier.weight(1f))
            // Columns are laid out second, first, third, and block heights of 78, 122 and 51dp
            // make the middle step tallest.
            PodiumColumn(
                item = second,
                rankNumber = 2,
                blockHeight = 78.dp,
                isFirst = false,
                color = themedComponentColor
            )
            Spacer(Modifier.weight(0.5f))
            PodiumColumn(
                item = first,
                rankNumber = 1,
                blockHeight = 122.dp,
                isFirst = true,
                color = themedComponentColor
            )
            Spacer(Modifier.weight(0.5f))
            PodiumColumn(
                item = third,
                rankNumber = 3,
                blockHeight = 51.dp,
                isFirst = false,
                color = themedComponentColor
            )
            Spacer(Modifier.weight(1f))
        }
    }
}

@Composable
private fun PodiumColumn(
    item: ApiRankingItem,
    rankNumber: Int,
    blockHeight: Dp,
    isFirst: Boolean,
    color: Color
) {
    // The 80dp width matches PodiumBlock's width, so the text and avatar are centered over the
    // block.
    Column(
        modifier = Modifier.width(80.dp),
        verticalArrangement = Arrangement.spacedBy(paddingSmall),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This weighted spacer takes the column's free height above the avatar, pushing the
        // avatar, text and block down to the bottom.
        Spacer(Modifier.weight(1f))
        PodiumAvatarView(isFirst, item.mediaId)
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null name or label shows as empty text; names may wrap to two lines, labels stay
            // on one.
            Text(
                text = item.name ?: "",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 2
            )
            Text(
                text = item.label ?: "",
                color = color,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
        // The printed number comes from rankNumber, not from the item's own rankDisplay.
        PodiumBlock(number = rankNumber, height = blockHeight)
    }
}

@Composable
private fun PodiumAvatarView(isFirst: Boolean, mediaId: String?) {
    // Only first place gets the 52dp-tall frame, whose 10dp top padding leaves room for the star
    // above the 42dp avatar.
    if (isFirst) {
        Box(
            modifier = Modifier
                .height(52.dp)
                .width(42.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // The ring is a separate box behind the avatar, and the avatar is inset a further 2dp
            // so it does not cover the 2dp border.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 10.dp)
                    .border(2.dp, colorResource(R.color.butterscotch), CircleShape)
            )
            AvatarView(
                modifier = Modifier.fillMaxSize()
                    .padding(top = 10.dp)
                    .padding(2.dp)
                    .size(42.dp),
                mediaId
            )
            // Declared last so it draws on top, centered in the 10dp gap above the ring.
            Image(
                painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_ranking_star),
                contentDescription = "",
                modifier = Modifier
                    .height(16.dp)
                    .align(Alignment.TopCenter)
            )
        }
    } else {
        AvatarView(
            modifier = Modifier.size(42.dp),
            mediaId
        )
    }
}

@Composable
private fun PodiumBlock(number: Int, height: Dp) {
    // Only the top corners are rounded, so the step meets the card's bottom edge flat.
    Box(
        modifier = Modifier
            .size(80.dp, height)
            .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            .background(AppTheme.getThemedComponentColor()),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = number.toString(),
            color = Color.White,
            fontSize = 34.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }
}


@Preview
@Composable
fun Top3RankingPodiumPreview() {
    // The preview entries set only name, label and rankDisplay, so mediaId keeps ApiRankingItem's
    // default.
    val first = ApiRankingItem().apply {
        name = "Camille Durand"
        label = "3200 xp"
        rankDisplay = 1
    }
    val second = ApiRankingItem().apply {
        name = "Hugo"
        label = "3125 xp"
        rankDisplay = 2
    }
    val third = ApiRankingItem().apply {
        name = "Inès"
        label = "3080 xp"
        rankDisplay = 3
    }
    // No customerSecondaryColor is passed, so the card uses the theme background.
    Top3RankingPodium(
        first = first,
        second = second,
        third = third,
        modifier = Modifier.padding(16.dp)
    )
}
