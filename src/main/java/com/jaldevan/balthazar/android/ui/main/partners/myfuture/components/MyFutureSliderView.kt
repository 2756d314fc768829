/*
 * Adds two horizontally scrolling card sliders of MyFutureBox items to a lazy grid, one with large
 * image-on-top cards and one with small icon-and-text cards. Each slider extension function adds a
 * title and then one grid item spanning two columns; that item holds a scrollable Row that sizes
 * each card from the width it measures. The Row's intrinsic height and each card's fillMaxHeight
 * together make every card in a slider as tall as the tallest one. A tapped card passes its own
 * box back to the caller's onClick.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.components

import android.widget.ImageView
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.SubChapterRightArrow

/**
 * Adds nothing at all, not even the title, when items is empty; otherwise adds the title followed
 * by one slider item.
 */
fun LazyGridScope.myFutureLargeSliderView(
    title: String?,
    items: List<MyFutureBox>,
    onClick: (MyFutureBox) -> Unit
) {
    if (items.isNotEmpty()) {
        myFutureTitleView(title)
    }

    if (items.isNotEmpty()) {
        // Spanning two columns lets the slider fill the whole grid row instead of a single cell.
        item(span = { GridItemSpan(2) }) {
            val scrollState = rememberScrollState()

            // BoxWithConstraints is used only to read the available width, from which each card's
            // width is worked out.
            BoxWithConstraints(
                modifier = Modifier.fillMaxWidth()
            ) {
                // IntrinsicSize.Max measures the tallest card first, so the cards' fillMaxHeight
                // makes them all the same height.
                Row(
                    modifier = Modifier
                        .horizontalScroll(scrollState)
                        .height(IntrinsicSize.Max),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {

                    // With the 8dp spacing also placed after this spacer, the first card starts
                    // 12dp from the edge, and the closing spacer gives the same 12dp after the
                    // last card.
                    Spacer(modifier = Modifier.width(4.dp))

                    // The width formula reads only maxWidth, so every card gets the same width.
                    // For a 360dp maxWidth it gives (360 - 36) / 2 = 162dp, so about two cards
                    // show, with the next one partly visible.
                    items.forEach { box ->

                        val elementWidth = (this@BoxWithConstraints.maxWidth - 4.dp * 9) / 2

                        MyFutureLargeSliderItemView(
                            futureBox = box,
                            maxWidth = elementWidth,
                            onClick = {
                                onClick(box)
                            }
                        )
                    }

                    Spacer(modifier = Modifier.width(4.dp))
                }
            }
        }
    }
}

/**
 * Follows the same structure as the large slider: nothing when items is empty, otherwise a title
 * and one slider item spanning two columns.
 */
fun LazyGridScope.myFutureSmallSliderView(
    title: String?,
    items: List<MyFutureBox>,
    onClick: (MyFutureBox) -> Unit
) {
    if (items.isNotEmpty()) {
        myFutureTitleView(title)
    }

    if (items.isNotEmpty()) {
        item(span = { GridItemSpan(2) }) {
            val scrollState = rememberScrollState()

            BoxWithConstraints(
                modifier = Modifier.fillMaxWidth()
            ) {
                Row(
                    modifier = Modifier
                        .horizontalScroll(scrollState)
                        .height(IntrinsicSize.Max),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {

                    Spacer(modifier = Modifier.width(4.dp))

                    // A single card fills the width minus 24dp, which matches the two 12dp insets.
                    // For 360dp that is 336dp. With more cards, each one takes 80% of the width,
                    // here 288dp, so the next card peeks in and shows that the row scrolls.
                    items.forEach { box ->

                        val elementWidth = if (items.size == 1)
                            this@BoxWithConstraints.maxWidth - 24.dp
                        else
                            this@BoxWithConstraints.maxWidth * .8f

                        MyFutureSmallSliderItemView(
                            futureBox = box,
                            width = elementWidth,
                            onClick = {
                                onClick(box)
                            }
                        )
                    }

                    Spacer(modifier = Modifier.width(4.dp))
                }
            }
        }
    }
}

@Composable
fun MyFutureLargeSliderItemView(
    futureBox: MyFutureBox,
    maxWidth: Dp,
    onClick: () -> Unit
) {
    // fillMaxHeight only has an effect inside the slider's intrinsic-height Row, where it
    // stretches the card to the tallest sibling. The click area covers the whole card, including
    // the border.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .width(maxWidth)
            .clickable { onClick() }
            .border(
                width = cardBorderWidth,
                color = grayWhite,
                shape = RoundedCornerShape(10.dp)
            )
            .padding(bottom = 10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {

        // Making the image the card's width on both sides gives a square picture. Only its top
        // corners are rounded, to match the card border above the title.
        MediaImage(
            mediaWithFile = futureBox.iconMediaFile,
            imageScaleType = ImageView.ScaleType.CENTER_CROP,
            modifier = Modifier
                .size(maxWidth)
                .clip(shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
        )

        // A null title is shown as empty text, so the card keeps its layout.
        Text(
            text = futureBox.title ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 5.dp),
            fontSize = 15.sp,
            textAlign = TextAlign.Center
        )

    }
}

@Composable
fun MyFutureSmallSliderItemView(
    futureBox: MyFutureBox,
    width: Dp,
    onClick: () -> Unit
) {
    // The 12dp padding lies inside the border, so the icon, the text and the arrow all keep clear
    // of the card's edge.
    Row(
        modifier = Modifier
            .fillMaxHeight()
            .width(width)
            .clickable { onClick() }
            .border(
                width = cardBorderWidth,
                color = grayWhite,
                shape = RoundedCornerShape(10.dp)
            )
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp, alignment = Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {

        MediaImage(
            mediaWithFile = futureBox.iconMediaFile,
            modifier = Modifier.size(45.dp)
        )

        // weight(1f) gives the text column all the width left over by the 45dp icon and the arrow,
        // so long text wraps instead of pushing the arrow out of view. The minimum height keeps
        // cards with little text from shrinking.
        Column(
            modifier = Modifier
                .defaultMinSize(minHeight = 60.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = futureBox.title ?: "",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2
            )

            val descriptionText = futureBox.description
            // The description is shown only when it holds more than whitespace, and orEmpty below
            // just satisfies the nullable type.
            if (descriptionText.isNullOrBlank().not()) {
                Text(
                    text = descriptionText.orEmpty(),
                    fontSize = 12.sp
                )
            }
        }

        // The arrow stays last in the Row, at the card's trailing edge.
        SubChapterRightArrow()
    }
}
