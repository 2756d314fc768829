/*
 * Shows a list of liked swipable image items either as a horizontal scrolling row or as a
 * two-column grid with a header, rendering each item through the same card. The public screen
 * picks the layout from displayItemsInGrid and wraps each item's click and delete callbacks so
 * that the private card only receives no-argument lambdas. The card draws a coloured top band, the
 * item's image, its title and an open button. In delete mode it overlays a cross button in the
 * top-end corner.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appButtonShape
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound

/**
 * headerContent is composed only in grid mode, as a full-width first row. In row mode it is never
 * shown. onDeleteItemClicked defaults to a no-op, so callers that never enable delete mode can
 * leave it out.
 */
@Composable
fun SwipableItemsLikedScreen(
    headerContent: @Composable (ColumnScope.() -> Unit),
    displayItemsInGrid: Boolean,
    likedItems: List<ISwipableImageItem>,
    onItemClicked: (ISwipableImageItem) -> Unit,
    deleteModeEnabled: Boolean = false,
    onDeleteItemClicked: (ISwipableImageItem) -> Unit = {},
    onClose: () -> Unit
) {

    var scaleState by remember { mutableStateOf(0f) }
    val scale by animateFloatAsState(
        targetValue = scaleState,
        animationSpec = tween(
            durationMillis = 1000,
            easing = LinearEasing
        ),
        label = ""
    )

    LaunchedEffect(Unit) {
        scaleState = 1f
    }

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The row layout spaces cards 5dp apart. The outer inset at each end of the row comes from
        // CardItem's own padding, not from this row.
        if (displayItemsInGrid.not()) {

            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.CenterHorizontally),
                modifier = Modifier.padding(bottom = paddingMedium)
            ) {
                // Each card's callbacks close over its own item, and the full list is passed along
                // so the card can work out whether it sits first or last.
                items(likedItems) { item ->
                    CardItem(
                        item = item,
                        likedItems = likedItems,
                        isInsideGrid = false,
                        deleteModeEnabled = deleteModeEnabled,
                        onDeleteItemClicked = { onDeleteItemClicked(item) },
                        onClick = { onItemClicked(item) }
                    )
                }
            }

        } else {

            // The grid uses two fixed columns with 14dp gaps both ways. It has no content padding,
            // so cards reach the grid's edges.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(0.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Spanning both columns keeps the header on its own row above the first pair of
                // cards instead of taking one cell.
                item(span = { GridItemSpan(2) }) {
                    headerContent()
                }

                items(likedItems) { item ->
                    CardItem(
                        item = item,
                        likedItems = likedItems,
                        isInsideGrid = true,
                        deleteModeEnabled = deleteModeEnabled,
                        onDeleteItemClicked = { onDeleteItemClicked(item) },
                        onClick = { onItemClicked(item) }
                    )
                }

                item(span = { GridItemSpan(2) }) {

                }
            }


        }
    }
}

/**
 * The edge padding is applied before border and clip, so it stays outside the visible card. For a
 * three-item row, index 0 gets start padding and index 2 (2 + 1 == 3) gets end padding, while a
 * single item gets both. indexOf scans the list on every call and returns the first equal
 * element's position, so equal items share that position. In grid mode neither padding is added.
 */
@Composable
private fun CardItem(
    item: ISwipableImageItem,
    likedItems: List<ISwipableImageItem>,
    isInsideGrid: Boolean,
    deleteModeEnabled: Boolean,
    onDeleteItemClicked: () -> Unit,
    onClick: () -> Unit
) = Box(
    Modifier
        .fillMaxWidth()
        .then(
            if (isInsideGrid.not() && likedItems.indexOf(item) == 0) Modifier.padding(
                start = paddingMedium
            )
            else Modifier
        )
        .then(
            //The count starts at 0
            if (isInsideGrid.not() && likedItems.indexOf(item) + 1 == likedItems.size) Modifier.padding(
                end = paddingMedium
            )
            else Modifier
        )
        .border(
            BorderStroke(1.dp, AppTheme.cardBorderColor),
            shape = RoundedCornerShape(8.dp)
        )
        .clip(shape = RoundedCornerShape(8.dp))
        .clickableUnbound(onClick = { onClick() }),
    contentAlignment = Alignment.TopCenter
) {
    // Add background color at the top
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(
                colorResource(id = R.color.colorBlueSchoolBasket),
                CustomTopArcShape()
            ),
    )

    // Box stacks its children, so this 12dp-padded column is drawn over the 80dp coloured Spacer
    // rather than below it. Both are pinned to the top centre by contentAlignment.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image is at least 50dp wide and at most 80dp tall, the same height as the coloured
        // band behind it.
        MediaImage(
            modifier = Modifier
                .widthIn(min = 50.dp)
                .heightIn(max = 80.dp),
            mediaWithFile = item.smallImageMediaFile
        )

        // The 48dp minimum height keeps the title area from collapsing when the text shrinks. This
        // helps cards line up their buttons across a grid row.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium)
                .heightIn(min = 48.dp),
            contentAlignment = Alignment.Center
        ) {
            // A null title is shown as an empty string; the font size shrinks from 24 sp to fit
            // the two lines.
            AutoSizeText(
                text = item.title ?: "",
                textAlign = TextAlign.Center,
                fontSize = 24.sp,
                minLines = 2,
                maxLines = 2
            )
        }

        // The button reuses the card's onClick, so tapping it or the card body triggers the same
        // item callback.
        CardRow(
            onClick = onClick,
            modifier = Modifier,
            shape = appButtonShape,
            contentPadding = 4.dp,
            border = BorderStroke(
                cardBorderWidth, AppTheme.alternateColor
            ),
            contentVerticalAlignment = Alignment.CenterVertically,
            contentHorizontalArrangment = Arrangement.Center
        ) {
            // The label resource depends only on the layout: grid cards use one string and row
            // cards use the other. Both come from the com.jaldevan.jaldevan R class rather than
            // this module's R.
            Text(
                text = stringResource(
                    id = if (isInsideGrid) com.jaldevan.jaldevan.R.string.careerBasketEndScreen_withLikes_open_button
                    else com.jaldevan.jaldevan.R.string.schoolBasketScreen_result_openSponsorInfoButton_text
                ),
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .widthIn(min = 70.dp),
                color = AppTheme.alternateColor,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }

    // The cross button is declared after the content, so Box draws it on top, aligned to the
    // card's top-end corner. Its click runs onDeleteItemClicked, not the card's onClick.
    if (deleteModeEnabled) {
        IconButton(
            onClick = onDeleteItemClicked,
            modifier = Modifier.align(Alignment.TopEnd)
        ) {
            // The icon has no content description.
            Icon(
                painter = painterResource(id = R.drawable.ic_cross),
                contentDescription = null
            )
        }
    }
}
