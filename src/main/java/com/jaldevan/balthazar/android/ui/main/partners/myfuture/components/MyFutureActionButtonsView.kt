/*
 * Builds the action-button section of a lazy grid as one item holding a button for each child box,
 * followed by up to four fixed buttons that the parent box's flags switch on. The list is
 * assembled inside the item's composable lambda, which is why stringResource and painterResource
 * can be called while building it. With four or more entries the buttons are placed in a column of
 * two-wide rows; otherwise they share one row equally. Each entry is drawn by ActionButtonView as
 * a clickable card with an icon above its title.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.jaldevan.R

/**
 * The callbacks are not invoked here; each one becomes the onClick of the matching button, and
 * each child button passes its own box to onButtonBoxClicked.
 */
fun LazyGridScope.myFutureActionButtonsView(
    parentBox: MyFutureBox,
    childrenBoxes: List<MyFutureBox>,
    onButtonBoxClicked: (MyFutureBox) -> Unit,
    onAgendaButtonClicked: () -> Unit,
    onRequestsButtonClicked: () -> Unit,
    onCareersButtonClicked: () -> Unit,
    onSwipeSchoolButtonClicked: () -> Unit
) {
    // The whole section is a single grid item spanning two columns, so every button is laid out by
    // the Row and Column below rather than by the grid.
    item(span = { GridItemSpan(2) }) {
        // Insertion order is display order: children in their list order, then events, requests,
        // school basket and careers.
        val buttonItems = buildList {
            // A child with a null title still gets a button, with an empty title.
            childrenBoxes.forEach { child ->
                add(
                    ActionButtonItem(
                        title = child.title ?: "",
                        iconMedia = child.iconMediaFile,
                        onClick = { onButtonBoxClicked(child) },
                    )
                )
            }
            // Each fixed button is added only when its flag on the parent box is true, so zero to
            // four of them can appear.
            if (parentBox.hasEvents) {
                add(
                    ActionButtonItem(
                        title = stringResource(R.string.myfuture_events_button_text),
                        iconPainter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_myfuture_events),
                        onClick = onAgendaButtonClicked
                    )
                )
            }
            if (parentBox.hasRequests) {
                add(
                    ActionButtonItem(
                        title = stringResource(R.string.myfuture_requests_button_text),
                        iconPainter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_myfuture_requests),
                        onClick = onRequestsButtonClicked
                    )
                )
            }
            if (parentBox.hasSchoolBasket) {
                add(
                    ActionButtonItem(
                        title = stringResource(R.string.myfuture_swipeSchool_button_text),
                        iconPainter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_myfuture_schoolbasket),
                        onClick = onSwipeSchoolButtonClicked
                    )
                )
            }
            if (parentBox.hasCareers) {
                add(
                    ActionButtonItem(
                        title = stringResource(R.string.myfuture_careersLiked_button_text),
                        iconPainter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_myfuture_careers),
                        onClick = onCareersButtonClicked
                    )
                )
            }
        }

        // Four or more buttons are laid out in rows of two
        if (buttonItems.size >= 4) {
            // Rows are spaced 12dp apart, and the column carries the same side and bottom padding
            // as the single-row layout below.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, end = 12.dp, bottom = 10.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Items are paired in order, so for example five buttons give rows of 2, 2 and 1.
                buttonItems.chunked(2).forEach { rowItems ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Max),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Equal weights split the row evenly, and fillMaxHeight with the row's
                        // IntrinsicSize.Max height makes both cards as tall as the taller one.
                        rowItems.forEach { item ->
                            ActionButtonView(
                                modifier = Modifier
                                    .weight(1F)
                                    .fillMaxHeight(),
                                item = item
                            )
                        }
                        // Keeps a lone last button at half width
                        if (rowItems.size == 1) {
                            Spacer(modifier = Modifier.weight(1F))
                        }
                    }
                }
            }
        } else {
            // For one to three buttons each card takes an equal share of the width; for example,
            // three buttons take a third each. With no buttons at all, the row is still emitted
            // with its padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max)
                    .padding(start = 12.dp, end = 12.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                buttonItems.forEach { item ->
                    ActionButtonView(
                        modifier = Modifier
                            .weight(1F)
                            .fillMaxHeight(),
                        item = item
                    )
                }
            }
        }
    }
}

/**
 * Renders one button as a card whose content is centred both ways, with 6dp gaps around a 36dp
 * icon slot.
 */
@Composable
private fun ActionButtonView(
    modifier: Modifier = Modifier,
    item: ActionButtonItem
) {
    CardView(
        onClick = item.onClick,
        modifier = modifier,
        contentVerticalArrangement = Arrangement.Center,
        contentHorizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.size(6.dp))
        // Copying the properties to locals lets the when branches use them as non-null.
        val iconMedia = item.iconMedia
        val iconPainter = item.iconPainter
        // A media icon takes priority over a painter. When neither is present, a 36dp spacer holds
        // the slot so the title lines up with titles on cards that have icons.
        when {
            iconMedia != null -> {
                MediaImage(
                    modifier = Modifier.size(36.dp),
                    mediaWithFile = iconMedia
                )
            }

            iconPainter != null -> {
                Image(
                    painter = iconPainter,
                    modifier = Modifier.size(36.dp),
                    contentDescription = null
                )
            }

            else -> {
                Spacer(modifier = Modifier.size(36.dp))
            }
        }
        Spacer(modifier = Modifier.size(6.dp))
        // The title is centred at 13sp and limited to two lines.
        AutoSizeText(
            text = item.title,
            textAlign = TextAlign.Center,
            fontSize = 13.sp,
            maxLines = 2
        )
    }
}
