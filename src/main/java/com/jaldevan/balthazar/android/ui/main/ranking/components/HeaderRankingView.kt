/*
 * Renders a header of ranking cards from a list of HeaderRankingItem values. HeaderRankingView
 * picks the layout by list size: exactly one item gets a wide card with title and optional
 * description on the left and icon plus value on the right, split by a white rule. Any other
 * count, including an empty list, gets a row of equal-width cards. Both layouts use the passed
 * color or the theme's component color, and both show the number through RankingValueItem.
 */
package com.jaldevan.balthazar.android.ui.main.ranking.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller

@Composable
fun HeaderRankingView(
    rankingItems: List<HeaderRankingItem>,
    color: Color? = null,
    modifier: Modifier = Modifier
) {
    // A null color falls back to the theme colour, so callers only pass one to override it.
    val themedComponentColor = color ?: AppTheme.themedComponentColor
    // Only a size of exactly one selects the single-card layout; an empty list goes to
    // MultiItemView, which then draws an empty Row.
    if (rankingItems.size == 1) {
        SingleItemView(
            rankingItems.first(),
            themedComponentColor,
            modifier,
        )
    } else {
        MultiItemView(
            rankingItems,
            themedComponentColor,
            modifier,
        )
    }
}

@Composable
private fun SingleItemView(
    item: HeaderRankingItem,
    backgroundColor: Color,
    modifier: Modifier = Modifier,
) {
    // Here the caller's modifier styles the card itself. IntrinsicSize.Max gives the Row a fixed
    // height equal to its tallest child's intrinsic height, so the fillMaxHeight columns and the
    // divider below have a bounded height to fill.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(backgroundColor)
            .padding(all = paddingMedium)
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.spacedBy(paddingMedium),
    ) {
        // Weights 2f and 1f split the width left after the 1dp divider and the two paddingMedium
        // gaps. The text side gets two thirds and the icon/value side one third.
        Column(
            modifier = Modifier
                .weight(2f)
                .padding(vertical = paddingSmall)
                .padding(start = paddingMedium)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,

        ) {
            Text(
                text = item.title,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            // Without a description only the title shows, and Arrangement.Center keeps it
            // vertically centred against the right column.
            item.desc?.let {
                AutoSizeText(
                    modifier = Modifier.padding(top = paddingSmall),
                    text = it,
                    color = Color.White,
                    textAlign = TextAlign.Start,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // The divider has no height of its own; it spans the card only because the parent Row's
        // intrinsic height bounds fillMaxHeight.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(1.dp)
                .background(Color.White),
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = paddingSmall)
                .fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // Height is fixed at 27dp so icons line up across cards. A null contentDescription
            // marks the icon as decorative for accessibility.
            Image(
                painter = painterResource(item.iconId),
                contentDescription = null,
                modifier = Modifier.height(27.dp)
            )
            RankingValueItem(
                item.value,
                item.valueSuffix,
                Modifier
                    .padding(top = paddingSmall)
            )
        }
    }
}

@Composable
private fun MultiItemView(
    list: List<HeaderRankingItem>,
    backgroundColor: Color,
    modifier: Modifier = Modifier,
) {
    // IntrinsicSize.Max plus fillMaxHeight on each card makes all cards as tall as the tallest
    // one, even when titles wrap differently.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.spacedBy(paddingMedium),
    ) {
        // The caller's modifier is applied only to the outer Row, not to the cards; each card
        // takes an equal weight
        // share of the width.
        list.forEach { item ->
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(16.dp))
                    .background(backgroundColor)
                    .padding(all = paddingMedium),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(paddingSmaller)
            ) {
                Image(
                    painter = painterResource(item.iconId),
                    contentDescription = null,
                    modifier = Modifier.height(27.dp)
                )
                // fillMaxWidth bounds the title to the card's weighted width, so a long title is
                // laid out within one card rather than widening it.
                AutoSizeText(
                    modifier = Modifier.fillMaxWidth(),
                    text = item.title,
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
                RankingValueItem(
                    item.value,
                    item.valueSuffix,
                    Modifier
                        .padding(top = paddingSmall)
                )
            }
        }
    }
}

/**
 * Value and suffix are shown side by side, vertically centred. The value is printed with
 * Int.toString, which has no digit grouping, so 80000 shows as "80000".
 */
@Composable
fun RankingValueItem(
    value: Int,
    valueSuffix: String?,
    modifier: Modifier,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(paddingSmaller),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        Text(
            text = value.toString(),
            color = Color.White,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
        )
        // A null suffix leaves only the number, as in the "Tes points" preview item.
        valueSuffix?.let {
            Text(
                text = it,
                color = Color.White,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }

    }
}

/**
 * Two items, so this preview exercises MultiItemView, with one card showing a suffix and one
 * without.
 */
@Preview(showBackground = true)
@Composable
fun HeaderRankingPreview() {
    HeaderRankingView(
        rankingItems = listOf(
            HeaderRankingItem(
                R.drawable.ic_rankink_flash,
                "Ton classement",
                value = 80000,
                valueSuffix = "/ 80000 élèves"
            ),
            HeaderRankingItem(
                R.drawable.ic_gaming_xp_big,
                "Tes points",
                value = 2322,
            ),
        )
    )
}


@Preview(showBackground = true)
@Composable
private fun HeaderRankingOnePreview() {
    // A single item with a description exercises SingleItemView, including the AutoSizeText line
    // under the title.
    HeaderRankingView(
        rankingItems = listOf(
            HeaderRankingItem(
                R.drawable.ic_gaming_xp_big,
                "Tes points",
                "Ile de France",
                value = 2322,
            ),
        )
    )
}
