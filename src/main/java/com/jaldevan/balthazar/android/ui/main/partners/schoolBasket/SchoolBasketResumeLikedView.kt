/*
 * Shows a closing card listing the sponsors a user liked, with a one-time celebratory scale-in of
 * the confetti image and a horizontal row of sponsor cards. ResumeLikedSchoolBasketView owns the
 * animation state and lays out the header, then hands each entry plus the whole list to
 * SponsorItem. SponsorItem uses the list to find the entry's position for edge padding. Taps on a
 * card or its button go back through launchSponsorInfoPage, and dismissing the surrounding card
 * calls onClose.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appButtonShape
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.main.partners.CustomTopArcShape

/**
 * Renders the results card; the caller decides what closing and opening a sponsor page do, and
 * this view only forwards those events.
 */
@Composable
fun ResumeLikedSchoolBasketView(
    likedSponsorInfos: List<SponsorInfoWithMedias>,
    onClose: () -> Unit,
    launchSponsorInfoPage: (SponsorInfoWithMedias) -> Unit
) {

    // Starts at 0 so the first frame draws the confetti at zero size; remember keeps the value
    // across recompositions so the animation does not restart.
    val startScaleAnim = remember { mutableStateOf(0f) }
    // Animates toward whatever startScaleAnim holds, linearly over 1000 ms, so halfway through
    // (500 ms) the scale is 0.5.
    val scale = animateFloatAsState(
        targetValue = startScaleAnim.value,
        animationSpec = tween(durationMillis = 1000, easing = LinearEasing), label = ""
    )
    // Unit as the key makes this run once when the view enters composition; leaving and
    // re-entering composition resets the state and replays the animation.
    LaunchedEffect(Unit) {
        startScaleAnim.value = 1f
    }

    // Dismissing this container calls onClose directly.
    BackgroundCardWithCloseButton(
        modifier = Modifier
            .padding(horizontal = paddingMedium, vertical = 0.dp),
        onDismiss = onClose
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Scaling draws the image smaller around its centre but does not shrink its layout
            // slot, so the content below stays put while the confetti grows.
            Image(
                painter = painterResource(id = R.drawable.ic_konfettis),
                contentDescription = null,
                modifier = Modifier
                    .heightIn(min = 50.dp, max = 200.dp)
                    .padding(horizontal = paddingLarge, vertical = 0.dp)
                    .scale(scale.value)
            )
            // Left unscaled, so only the confetti takes part in the entry animation.
            Image(
                painter = painterResource(id = R.drawable.ic_notes),
                contentDescription = null,
                modifier = Modifier
                    .heightIn(min = 25.dp, max = 100.dp)
                    .padding(top = paddingSmall)
                    .padding(horizontal = paddingLarge, vertical = 0.dp)
            )

            //explanations label
            Text(
                text = stringResource(com.jaldevan.jaldevan.R.string.schoolBasketScreen_result_label_text),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = paddingMedium,
                        vertical = paddingLarge
                    ),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )

            //list of sponsor Items
            LazyRow(
                modifier = Modifier
                    .padding(bottom = paddingMedium),
                horizontalArrangement = Arrangement.spacedBy(
                    space = 5.dp,
                    alignment = Alignment.CenterHorizontally
                ),
            ) {
                // Passes the full list along with each item so SponsorItem can tell whether it is
                // first or last; the click captures this item for launchSponsorInfoPage.
                items(likedSponsorInfos) { item ->
                    SponsorItem(
                        sponsorInfoWithMedias = item,
                        likedSponsorInfos = likedSponsorInfos,
                        onClick = {
                            launchSponsorInfoPage(item)

                        }
                    )
                }
            }

        }
    }
}

/**
 * One sponsor card: an arc-shaped coloured header behind an overlapping logo, a one-line title and
 * a learn-more button.
 */
@Composable
fun SponsorItem(
    sponsorInfoWithMedias: SponsorInfoWithMedias,
    likedSponsorInfos: List<SponsorInfoWithMedias>,
    onClick: () -> Unit
) {
    // indexOf scans the list and returns the first equal element, so each card costs a linear
    // search. If the list holds equal entries, later ones report the first one's index, and a
    // missing entry gives -1.
    val index = likedSponsorInfos.indexOf(sponsorInfoWithMedias)
    // Padding comes before border, clip and clickable, so the edge inset is empty space outside
    // the card and not part of the tappable area. With three items, index 0 gets start padding,
    // index 2 gets end padding (2 + 1 == 3) and index 1 gets neither; a single item gets both.
    val modifier = Modifier
        .then(
            if (index == 0) {
                // Applies the inset only to the first card, so the row's leading edge lines up
                // with the header's medium padding.
                Modifier.padding(start = paddingMedium)
            } else {
                // An empty Modifier leaves the chain unchanged for the other cards.
                Modifier
            }
        )
        .then(
            if (index + 1 == likedSponsorInfos.size) {
                // Gives the last card matching space before the row's trailing edge.
                Modifier.padding(end = paddingMedium)
            } else {
                Modifier
            }
        )
        .border(
            BorderStroke(1.dp, AppTheme.cardBorderColor),
            shape = RoundedCornerShape(8.dp)
        )
        .clip(shape = RoundedCornerShape(8.dp))
        .clickableUnbound(onClick = onClick)

    // TopCenter alignment stacks the arc spacer behind the column. Both are 135 dp wide, so the
    // header lines up with the content.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopCenter
    ) {
        //custom arc background card
        Spacer(
            Modifier
                .width(135.dp)
                .height(80.dp)
                .background(
                    colorResource(id = R.color.colorBlueSchoolBasket),
                    CustomTopArcShape()
                )
        )
        // The 45 dp top offset places the 50 dp logo from 45 to 95 dp, so it overlaps the bottom
        // edge of the 80 dp arc background. Both the card's clickable modifier and the CardRow
        // below call the same onClick.
        Column(
            modifier = Modifier
                .width(135.dp)
                .padding(horizontal = paddingSmall, vertical = 0.dp)
                .padding(top = 45.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //logo
            //overlapping image
            MediaImage(
                modifier = Modifier
                    .size(50.dp),
                mediaWithFile = sponsorInfoWithMedias.logoMediaFile
            )
            //title
            Text(
                text = sponsorInfoWithMedias.sponsorInfo?.title ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = paddingMedium,
                    ),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            //more info button
            CardRow(
                contentHorizontalArrangment = Arrangement.Center,
                contentVerticalAlignment = Alignment.CenterVertically,
                onClick = onClick,
                modifier = Modifier,
                border = BorderStroke(cardBorderWidth, AppTheme.alternateColor),
                shape = appButtonShape,
            ) {
                // One line with ellipsis keeps a long label from wrapping inside the fixed 135 dp
                // card width.
                Text(
                    text = stringResource(com.jaldevan.jaldevan.R.string.schoolBasketScreen_result_learnMore_button),
                    modifier = Modifier
                        .wrapContentWidth(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.colorScheme.surface
                )
            }
        }
    }
}

/**
 * Preview with four entries built from null and no-op callbacks, so the row, the edge padding and
 * the empty-title fallback can be checked without real sponsor data.
 */
@Preview
@Composable
fun ResumeLikedSchoolBasketViewPreview(
    likedSponsorInfos: List<SponsorInfoWithMedias> = listOf(
        SponsorInfoWithMedias(null),
        SponsorInfoWithMedias(null),
        SponsorInfoWithMedias(null),
        SponsorInfoWithMedias(null),
    ),
    onClose: () -> Unit = { },
    launchSponsorInfoPage: (SponsorInfoWithMedias) -> Unit = { }
) {
    // White background and 20 dp padding give the card a visible surround in the preview.
    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(all = 20.dp),
        horizontalAlignment = Alignment.Start
    ) {

        // Forwards the preview parameters unchanged, so the preview exercises the same code path
        // as the real screen.
        ResumeLikedSchoolBasketView(
            likedSponsorInfos = likedSponsorInfos,
            onClose = onClose,
            launchSponsorInfoPage = launchSponsorInfoPage
        )
    }
}
