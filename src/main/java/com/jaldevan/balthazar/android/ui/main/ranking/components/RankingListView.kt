/*
 * Renders a ranking as a scrollable list where each row shows the rank, an optional avatar, the
 * name, an optional top-three icon and a label. Rows whose rankDisplay equals myRanking get a 2dp
 * outline in the customer colour, and every other row gets a thin grey outline drawn by
 * drawListItemBorder, so the rows read as one rounded card. RankingListView surrounds the rows
 * with empty items and the optional header and footer in a LazyColumn, and derives from its scroll
 * state whether the user's row and the top of the list are on screen. In full-size mode, and only
 * after a 300 ms delay, these states show RankingListActionView shortcuts that animate the list
 * back to the user's row or to the top.
 */
package com.jaldevan.balthazar.android.ui.main.ranking.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingItem
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun RankingListView(
    modifier: Modifier = Modifier,
    rankingList: List<ApiRankingItem>,
    rankingType: String?,
    myRanking: Int,
    myAvatarId: String?,
    fullSizeMode: Boolean = false,
    isRegion: Boolean = false,
    customerColor: Color = AppTheme.themedComponentColor,
    forCustomer: Boolean = false,
    headerContent: (@Composable () -> Unit)? = null,
    footerContent: (@Composable () -> Unit)? = null
) {
    // indexOfFirst gives -1 when no row has rankDisplay equal to myRanking. If several rows share
    // that rank, only the first is used for scrolling, but every matching row is highlighted.
    val myRankIndex = rankingList.indexOfFirst { it.rankDisplay == myRanking }
    // One row with a non-blank mediaId turns on the avatar column for every row. The result is
    // cached per rankingType value, so it is recomputed only when rankingType changes.
    val hasMediaId = remember(rankingType) { rankingList.any { !it.mediaId.isNullOrBlank() } }
    // Position of the user's row in the LazyColumn, after the leading empty item and the optional
    // header. This is -1 when the row was not found.
    val myRankItemIndex = if (myRankIndex >= 0) myRankIndex + 1 + (if (headerContent != null) 1 else 0) else -1
    // The initial index is used only when the state is first created. For example, with a header
    // and the user at list index 2, the index is 2 + 1 + 1 = 4, so a full-size list opens with the
    // user's row at the top.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = if (fullSizeMode && myRankItemIndex >= 0) myRankItemIndex else 0)
    val coroutineScope = rememberCoroutineScope()
    // Stays false until the LaunchedEffect below sets it. This keeps both shortcuts hidden while
    // the first layout settles.
    val shouldDisplayScrollButton = remember { mutableStateOf(false) }
    // This state is true whenever the user's row is known and is not among the laid-out visible
    // items. It drives the shortcut that scrolls back to the user's row.
    val shouldDisplayMyRankButton = remember(myRankItemIndex) {
        derivedStateOf {
            myRankItemIndex >= 0 && listState.layoutInfo.visibleItemsInfo.any { it.index == myRankItemIndex }.not()
        }
    }

    // True when the user's row lies above the first visible item, meaning the list has been
    // scrolled past it. For example, with myRankItemIndex 4 and firstVisibleItemIndex 10, the
    // shortcut goes to the top corner. Otherwise it goes to the bottom corner.
    val isAboveMyRank = remember(myRankItemIndex) {
        derivedStateOf {
            myRankItemIndex >= 0 && myRankItemIndex < listState.firstVisibleItemIndex
        }
    }
    // Index 0 is always the leading empty item, so this is true only while the very top of the
    // list is laid out. It needs no key because that index never changes.
    val isVisibleRanking1 = remember {
        derivedStateOf {
            listState.layoutInfo.visibleItemsInfo.any { it.index == 0 }
        }
    }

    // The Unit key makes this run once each time the view enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        delay(300)
        shouldDisplayScrollButton.value = true
    }
    Box(modifier = modifier) {
        LazyColumn(state = listState) {
            // This empty item fixes index 0 as the top of the list, which isVisibleRanking1 and
            // the rank-one shortcut rely on. It is also why myRankItemIndex adds 1.
            item { }
            if (headerContent != null) item { headerContent() }
            // isFirst and isLast come from the position in rankingList, not from the LazyColumn
            // index, so a header or footer does not change which rows get rounded corners.
            itemsIndexed(items = rankingList) { index, item ->
                RankingItemView(
                    item = item,
                    customerColor = customerColor,
                    isMyRanking = item.rankDisplay == myRanking,
                    isFirst = index == 0,
                    isLast = index == rankingList.lastIndex,
                    showAvatar = hasMediaId,
                    showTop3Icons = forCustomer,
                    showLabelAtEnd = isRegion
                )
            }
            if (footerContent != null) item { footerContent() }
            item { }
        }
        // Both shortcuts can show together. When isAboveMyRank is true, both sit at the top end,
        // so this one uses a 64dp end padding to sit beside the rank-one shortcut at 16dp.
        if (fullSizeMode && shouldDisplayScrollButton.value && shouldDisplayMyRankButton.value) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = if (isAboveMyRank.value) Alignment.TopEnd else Alignment.BottomEnd
            ) {
                RankingListActionView(
                    modifier = Modifier.padding(
                        end = if (isAboveMyRank.value) 64.dp else 16.dp,
                        bottom = if (isAboveMyRank.value) 0.dp else 16.dp
                    ),
                    avatarId = myAvatarId,
                    isTop = isAboveMyRank.value,
                    onClick = {
                        coroutineScope.launch {
                            // Brings the user's row to the first visible position, which also
                            // hides this shortcut once the row is laid out.
                            listState.animateScrollToItem(myRankItemIndex)
                        }
                    })
            }
        }
        // Shown whenever the leading empty item has scrolled out of the laid-out items. Tapping it
        // returns the list to index 0.
        if (fullSizeMode && shouldDisplayScrollButton.value && !isVisibleRanking1.value) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopEnd
            ) {
                RankingListActionView(
                    modifier = Modifier.padding(top = 1.dp, end = 16.dp),
                    iconId = R.drawable.ic_ranking_1,
                    isTop = true,
                    onClick = {
                        coroutineScope.launch {
                            listState.animateScrollToItem(0)
                        }
                    })
            }
        }
    }
}

@Composable
private fun RankingItemView(
    item: ApiRankingItem,
    customerColor: Color = AppTheme.themedComponentColor,
    isMyRanking: Boolean = false,
    isFirst: Boolean = false,
    isLast: Boolean = false,
    showAvatar: Boolean = true,
    showTop3Icons: Boolean = false,
    showLabelAtEnd: Boolean = true
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (isMyRanking) {
                    // The highlight shape follows the row's place in the card, so its 2dp border
                    // keeps the card's rounded outer corners. A single-row list is rounded on all
                    // four corners.
                    val shape = when {
                        isFirst && isLast -> RoundedCornerShape(16.dp)
                        isFirst -> RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                        isLast -> RoundedCornerShape(bottomEnd = 16.dp, bottomStart = 16.dp)
                        else -> RectangleShape
                    }
                    Modifier.border(2.dp, customerColor, shape = shape)
                } else {
                    // Rows that are not highlighted share the grey outline. Because the
                    // highlighted row does not draw it, the grey divider above the highlight comes
                    // only from the row before it.
                    Modifier.drawListItemBorder(
                        borderColor = colorResource(R.color.color_card_background_light_grey),
                        borderWidth = 1.dp,
                        isFirst = isFirst,
                        isLast = isLast
                    )
                }
            )
            .padding(paddingLarge),
        horizontalArrangement = Arrangement.spacedBy(paddingMedium),
        verticalAlignment = Alignment.CenterVertically
    ) {

        Text(
            text = item.rankDisplay.toString(),
            fontSize = 18.sp,
            fontWeight = FontWeight.ExtraBold
        )
        // showAvatar is the same for every row, so names stay aligned whether or not the avatar is
        // shown.
        if (showAvatar) {
            AvatarView(
                modifier = Modifier.size(42.dp),
                avatarMediaId = item.mediaId,
                fallbackImageTintColor = AppTheme.alternateColor
            )
        }
        // Weight 1 gives this column all the width the rank, avatar and end label leave, which
        // pushes an end label to the row's right edge.
        Column(
            modifier = Modifier
                .padding(start = paddingSmall)
                .weight(1f)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    item.name ?: "",
                    modifier = Modifier.weight(1f, fill = false),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                if (showTop3Icons) {
                    // Only ranks 1 to 3 get an icon; any other rank draws nothing here.
                    when (item.rankDisplay) {
                        1 -> Image(
                            painter = painterResource(R.drawable.ic_ranking_medal_1),
                            contentDescription = null,
                            modifier = Modifier
                                .height(26.dp)
                                .padding(start = paddingSmall)
                        )

                        2 -> Image(
                            painter = painterResource(R.drawable.ic_ranking_2),
                            contentDescription = null,
                            modifier = Modifier
                                .height(26.dp)
                                .padding(start = paddingSmall)
                        )

                        3 -> Image(
                            painter = painterResource(R.drawable.ic_ranking_3),
                            contentDescription = null,
                            modifier = Modifier
                                .height(26.dp)
                                .padding(start = paddingSmall)
                        )
                    }
                }
            }
            // When the label is not placed at the end, it goes under the name. A null label shows
            // nothing in either place.
            if (showLabelAtEnd.not()) {
                item.label?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(top = 5.dp),
                        color = customerColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
        if (showLabelAtEnd) {
            item.label?.let {
                Text(
                    text = it,
                    color = customerColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

// Draws the item's border so that consecutive items share one outline, rounding the top corners
// of the first item and the bottom corners of the last one.
private fun Modifier.drawListItemBorder(
    borderColor: Color,
    borderWidth: Dp,
    isFirst: Boolean,
    isLast: Boolean
): Modifier = drawBehind {
    val strokeWidthPx = borderWidth.toPx()
    // Each stroke is centred on its line, so insetting by half the stroke width keeps the whole
    // stroke inside the row's bounds.
    val borderOffset = strokeWidthPx / 2
    val cornerRadius = 16.dp.toPx()
    // The arc's bounding box starts at borderOffset and is one stroke narrower than a full circle.
    // For example, with a 2px stroke and a 32px radius, arcSize is 62 and the top-left arc spans x
    // 1 to 63. Its top point lands at 1 + 31 = 32, where the top edge line starts.
    val arcSize = cornerRadius * 2 - strokeWidthPx
    // On the first row, the side lines start below the top corner arcs. On the last row, they stop
    // above the bottom arcs, so lines and arcs meet without overlapping.
    val startY = if (isFirst) cornerRadius else 0f
    drawLine(
        color = borderColor,
        start = Offset(x = borderOffset, y = startY),
        end = Offset(x = borderOffset, y = size.height - (if (isLast) cornerRadius else 0f)),
        strokeWidth = strokeWidthPx
    )
    drawLine(
        color = borderColor,
        start = Offset(x = size.width - borderOffset, y = if (isFirst) cornerRadius else 0f),
        end = Offset(
            x = size.width - borderOffset,
            y = size.height - (if (isLast) cornerRadius else 0f)
        ),
        strokeWidth = strokeWidthPx
    )

    // Only the first row draws a top edge. Every other row relies on the previous row's bottom
    // line, so adjacent rows share one divider instead of drawing two.
    if (isFirst) {
        drawLine(
            color = borderColor,
            start = Offset(x = cornerRadius, y = borderOffset),
            end = Offset(x = size.width - cornerRadius, y = borderOffset),
            strokeWidth = strokeWidthPx
        )
        // Angles are measured clockwise from the right, so 180 to 270 degrees traces the top-left
        // corner.
        drawArc(
            color = borderColor,
            startAngle = 180f,
            sweepAngle = 90f,
            useCenter = false,
            topLeft = Offset(x = borderOffset, y = borderOffset),
            size = Size(width = arcSize, height = arcSize),
            style = Stroke(width = strokeWidthPx)
        )
        // The box starts 2 × radius in from the right edge, so the arc ends at width −
        // borderOffset, on the right side line. 270 to 360 degrees traces the top-right corner.
        drawArc(
            color = borderColor,
            startAngle = 270f,
            sweepAngle = 90f,
            useCenter = false,
            topLeft = Offset(x = size.width - 2 * cornerRadius + borderOffset, y = borderOffset),
            size = Size(width = arcSize, height = arcSize),
            style = Stroke(width = strokeWidthPx)
        )
    }

    if (isLast) {
        drawLine(
            color = borderColor,
            start = Offset(x = cornerRadius, y = size.height - borderOffset),
            end = Offset(x = size.width - cornerRadius, y = size.height - borderOffset),
            strokeWidth = strokeWidthPx
        )
        // 90 to 180 degrees traces the bottom-left corner.
        drawArc(
            color = borderColor,
            startAngle = 90f,
            sweepAngle = 90f,
            useCenter = false,
            topLeft = Offset(x = borderOffset, y = size.height - 2 * cornerRadius + borderOffset),
            size = Size(width = arcSize, height = arcSize),
            style = Stroke(width = strokeWidthPx)
        )
        // 0 to 90 degrees traces the bottom-right corner.
        drawArc(
            color = borderColor,
            startAngle = 0f,
            sweepAngle = 90f,
            useCenter = false,
            topLeft = Offset(
                x = size.width - 2 * cornerRadius + borderOffset,
                y = size.height - 2 * cornerRadius + borderOffset
            ),
            size = Size(width = arcSize, height = arcSize),
            style = Stroke(width = strokeWidthPx)
        )
    } else {
        // A row that is not last draws a full-width divider at its bottom, running from x 0 across
        // both side lines.
        drawLine(
            color = borderColor,
            start = Offset(x = 0f, y = size.height - borderOffset),
            end = Offset(x = size.width, y = size.height - borderOffset),
            strokeWidth = strokeWidthPx
        )
    }
}

/**
 * Uses the parameter defaults, so the row is drawn as a middle row with side lines and a bottom
 * divider, an avatar with no media id, and the label at the end.
 */
@Preview(apiLevel = 33, showBackground = true)
@Composable
fun RankingItemViewPreview() {
    Column(Modifier.background(Color.White)) {
        RankingItemView(
            item = ApiRankingItem().apply {
                name = "Paul"
                label = "20320 xp"
                rankDisplay = 1
            }
        )
    }
}

@Preview(apiLevel = 33, showBackground = true)
@Composable
private fun RankingListViewPreview() {
    val rankingList = listOf(
        ApiRankingItem().apply {
            name = "Paul"
            label = "20320 xp"
            rankDisplay = 1
        },
        ApiRankingItem().apply {
            name = "Anna"
            label = "300 xp"
            rankDisplay = 2
        },
        ApiRankingItem().apply {
            name = "Jean-Charles lavasqueze lavasqueze"
            label = "3566 xp"
            rankDisplay = 3
        },
        ApiRankingItem().apply {
            name = "Romain"
            label = "4233 xp"
            rankDisplay = 4
        },
        ApiRankingItem().apply {
            name = "Martin"
            label = "9O4034 xp"
            rankDisplay = 5
        },
        ApiRankingItem().apply {
            name = "Jean-Charles lavasqueze"
            label = "20320 xp"
            rankDisplay = 6
        }
    )
    Column(modifier = Modifier
        .background(Color.White)
        .padding(16.dp)) {
        // myRanking = 1 highlights the first row, and fullSizeMode stays false, so no shortcuts
        // appear. No item sets mediaId, so no avatars are shown. rankingType only serves as the
        // avatar cache key.
        RankingListView(
            rankingList = rankingList,
            isRegion = true,
            rankingType = "xx,",
            myRanking = 1,
            myAvatarId = null
        )
    }
}


/**
 * A 42×50dp tappable tab. isTop picks the background drawable and the content padding: 18dp from
 * the top and 10dp from the bottom when isTop is true, and the reverse otherwise.
 */
@Composable
private fun RankingListActionView(
    modifier: Modifier,
    iconId: Int? = null,
    avatarId: String? = null,
    isTop: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .width(42.dp)
            .height(50.dp)
            .clickable { onClick() },
        contentAlignment = Alignment.TopCenter
    ) {
        Image(
            painter = painterResource(id = if (isTop) R.drawable.bg_ranking_shortcut else R.drawable.bg_ranking_shortcut_bottom),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
        // A given iconId takes precedence. Otherwise the tab shows the avatar for avatarId.
        if (iconId != null) {
            val modifierIcon = Modifier.padding(
                top = if (isTop) 18.dp else 10.dp,
                bottom = if (isTop) 10.dp else 18.dp
            )
            Image(painter = painterResource(
                id = iconId
            ),
                contentDescription = null,
                modifier = modifierIcon
            )
        } else {
            val modifierIcon = Modifier.padding(
                top = if (isTop) 18.dp else 10.dp,
                bottom = if (isTop) 10.dp else 18.dp
            )
            // onClick is also passed to the avatar's own click handler, so tapping the avatar runs
            // the same action as tapping the tab.
            AvatarView(
                modifier = modifierIcon,
                avatarMediaId = avatarId,
                fallbackImageTintColor = AppTheme.alternateColor,
                onClicked = { onClick() }
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun RankingListActionPreviwView() {
    // Shows the top-placed tab with the rank-one icon and a no-op action.
    RankingListActionView(
        modifier = Modifier,
        iconId = R.drawable.ic_ranking_1,
        isTop = true
    ) {

    }
}

@Preview(showBackground = true)
@Composable
private fun RankingListActionPreviwViewBottom() {
    // With neither iconId nor avatarId, this shows the bottom-placed tab with an avatar that has
    // no media id.
    RankingListActionView(
        modifier = Modifier,
        isTop = false
    ) {

    }
}
