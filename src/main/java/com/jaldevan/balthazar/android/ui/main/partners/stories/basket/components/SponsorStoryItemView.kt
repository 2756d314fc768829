/*
 * Renders one sponsor story item as a column: a media area above and a row of contact buttons
 * below. When a resolved mediaFile is given, MediaImage plays it and sends its duration and played
 * seconds back through the caller's callbacks. Otherwise only a static image is loaded by mediaId.
 * The caller owns the playing, mute and alpha state, and this view only passes it on. Taps on the
 * left quarter of the media area call onPreviousClicked, and the contact buttons report clicks
 * with the wrapping story and the current item.
 */
package com.jaldevan.balthazar.android.ui.main.partners.stories.basket.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStoryItem
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.main.partners.components.SponsorInfoContactDualButtons
import com.jaldevan.balthazar.android.ui.main.partners.stories.basket.UISponsorStory
import com.jaldevan.balthazar.android.ui.main.partners.stories.basket.StoryBasketBackgroundColor

/**
 * mediaId is both the fallback image id and the displayed media id for the contact buttons. The
 * more-info button shows only when storyItem is non-null and hasValidAction() is true.
 */
@Composable
fun SponsorStoryItemView(
    modifier: Modifier = Modifier,
    story: UISponsorStory,
    mediaFile: MediaWithFile?,
    mediaId: String,
    storyItem: SponsorStoryItem?,
    isPlaying: Boolean,
    contactButtonsAlpha: Float,
    isVideoMuted: Boolean,
    onMuteToggled: ((Boolean) -> Unit)? = null,
    onMediaVideoDurationReadyInMs: (Long) -> Unit,
    onMediaVideoPlayedInSeconds: (Long) -> Unit,
    onPreviousClicked: () -> Unit,
    onMoreInfoClicked: (SponsorStory, SponsorStoryItem?) -> Unit,
) {
    // Items are stacked from the top and centred horizontally. With a null storyItem, the buttons
    // get a null sponsorInfoId and customization, and the forced more-info flag evaluates to
    // false.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) gives this box all the height left after the contact buttons are measured, so
        // the media shrinks rather than pushing the buttons off screen. The tap-zone Box is
        // declared after the media box, so it is drawn on top and takes taps in the left 25% of
        // the width, for example the first 90 px of a 360 px wide area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            // Main story item image/video
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // Only a non-null file takes the playback path, so the duration and played-seconds
                // callbacks can fire only in this branch.
                if (mediaFile != null) {
                    // The spread operator passes one rounded-corner transformation of 12 units,
                    // converted by getAsPx, as the vararg. The 16dp bottom padding leaves a gap
                    // above the buttons.
                    MediaImage(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(bottom = 16.dp),
                        mediaWithFile = mediaFile,
                        isMediaPlaying = isPlaying,
                        isMediaVideoMuted = isVideoMuted,
                        onMediaVideoMuteToggled = onMuteToggled,
                        mediaVideoBackgroundColor = StoryBasketBackgroundColor,
                        onMediaDurationReadyInMs = onMediaVideoDurationReadyInMs,
                        onMediaVideoPlayedInSeconds = onMediaVideoPlayedInSeconds,
                        picassoTransformations = *arrayOf(
                            ImageTransformations.roundedCornersTransformation(12.getAsPx())
                        ),
                    )
                } else {
                    // In this mediaId-only branch, isPlaying, isVideoMuted, onMuteToggled and both
                    // progress callbacks are not passed to MediaImage, so they have no effect
                    // here.
                    MediaImage(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(bottom = 16.dp),
                        mediaId = mediaId,
                        picassoTransformations = *arrayOf(ImageTransformations.roundedCornersTransformation(12.getAsPx())),
                    )
                }

            }

            // Left area to go previous story item on tap.
            Box(modifier = Modifier
                .fillMaxWidth(0.25f)
                .fillMaxHeight()
                .clickable(onClick = { onPreviousClicked() })
            )
        }

        // Partner Account info + Cta
        SponsorInfoContactDualButtons(
            modifier = Modifier
                .alpha(contactButtonsAlpha)
                .fillMaxWidth(0.8f)
                .padding(bottom = 16.dp),
                sponsorInfoId = storyItem?.sponsorInfoId,
                forceDisplayMoreButtonWithoutSponsorInfo = storyItem?.hasValidAction() == true,
                buttonCustomization = storyItem?.moreButtonCustom,
                onMoreInfoButtonClicked = {
                    onMoreInfoClicked(story.story, storyItem)
                },
                displayedMediaId = mediaId,
                originId = story.story.id,
                leadEngagementType = SponsorLeadEngagmentType.STORY_BASKET
        )
    }
}
