/*
 * Shows a horizontally scrolling row of sponsor story thumbnails, each with a circular image, a
 * ring for its viewed state, a badge counting unseen media and a title of up to two lines. The
 * public composable reloads the list through the view model on every resume and draws from the
 * list the view model exposes as state. Each item only sends clicks back to the view model.
 * StoryView lays out one item and needs the total story count so that titles keep a fixed height
 * when there is more than one story.
 */
package com.jaldevan.balthazar.android.ui.main.partners.stories.home

import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.ui.core.compose.components.GradientCircularProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory

@Composable
fun SponsorStoriesThumbnailsView(
    modifier: Modifier = Modifier,
    fromMyFuture: Boolean = false,
    model: SponsorStoriesThumbnailsViewModel = viewModel(factory = MyFutureViewModelsFactory())
) {
    model.observeCommonStates()

    // Runs on every resume, not only the first, so coming back to the screen reloads with the same
    // fromMyFuture flag.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        model.loadData(fromMyFuture)
    }

    // Collection pauses while the lifecycle is below STARTED, so updates are only drawn while the
    // screen is visible.
    val sponsorStories by model.uiState.collectAsStateWithLifecycle()

    // An empty list draws nothing at all, so there is no empty row taking up space.
    if (sponsorStories.isNotEmpty()) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(14.dp, Alignment.Start),
            verticalAlignment = Alignment.Top
        ) {
            // With spacedBy(14.dp), this 1dp spacer places the first thumbnail 15dp from the start
            // edge, and the trailing 2dp spacer leaves 16dp after the last one.
            Spacer(modifier = Modifier.size(1.dp))
            sponsorStories.forEach { story ->
                val onStoryClicked: () -> Unit = { model.onStoryClicked(story) }

                StoryView(
                    modifier = Modifier,
                    totalStoriesCount = sponsorStories.size,
                    story = story,
                    onStoryClicked = onStoryClicked
                )
            }
            Spacer(modifier = Modifier.size(2.dp))
        }
    }
}

@Composable
private fun StoryView(
    modifier: Modifier = Modifier,
    story: SponsorStory,
    totalStoriesCount: Int,
    onStoryClicked: () -> Unit
) {
    // The 68dp image sits centred in this 74dp box, leaving 3dp on each side for the 2dp ring
    // drawn around it.
    val viewSize = 74.dp

    Column(
        modifier = modifier
            .width(viewSize)
            .fillMaxWidth()
            .clickableUnbound(onClick = { onStoryClicked() }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(modifier = Modifier.width(viewSize)) {
            // A story without thumbnail media gets no image and no ring, but still shows its badge
            // and title.
            story.thumbnailMedia?.let { thumbnailMedia ->
                Box(
                    modifier = Modifier
                        .padding(top = 5.dp)
                        .size(viewSize),
                    contentAlignment = Alignment.Center
                ) {
                    MediaImage(
                        modifier = modifier
                            .size(68.dp)
                            .background(color = Color.White, shape = CircleShape)
                            .clip(CircleShape),
                        mediaWithFile = thumbnailMedia,
                        imageScaleType = ImageView.ScaleType.FIT_CENTER
                    )

                    GradientCircularProgressIndicator(
                        modifier = Modifier
                            .size(viewSize)
                            .rotate(270f),
                        size = viewSize,
                        percentage = if (!story.isAllViewed()) 100f else 0f,
                        strokeWidth = 2.dp,
                        progressColor = Color(0xFFE2E2E2)
                    )
                }
            }

            val countViewRaw = story.mediaIdsNotViewed.size
            // A count of zero hides the badge.
            if (countViewRaw > 0) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(start = 50.dp)
                        .size(18.dp)
                        .clip(CircleShape)
                        .background(AppTheme.themedComponentColor),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = countViewRaw.toString(),
                        textAlign = TextAlign.Center,
                        color = Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }
        }

        Spacer(modifier = Modifier.size(10.dp))

        val fontSize = 12.sp
        // 12sp × 2.5 = 30sp, converted to dp with the current density and font scale, so the
        // height grows with the user's font size.
        val textHeight = with(LocalDensity.current) {
            (fontSize * 2.5).toDp()
        }
        var adjustedModifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)

        // With several stories, titles get a fixed height so the thumbnails stay aligned
        if (totalStoriesCount > 1) {
            adjustedModifier = adjustedModifier.height(textHeight)
        }
        Text(
            modifier = adjustedModifier.wrapContentHeight(align = Alignment.CenterVertically),
            text = story.shortTitle ?: story.title ?: "",
            textAlign = TextAlign.Center,
            fontSize = 9.5.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 2
        )
    }
}
