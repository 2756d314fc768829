/*
 * Shows one sponsor story page in Compose: a segmented progress bar, a header with thumbnail,
 * title and close button, and the current media, with the next media preloaded invisibly on newer
 * devices. Three local flags for manual pause, long press and pause caused by the lifecycle feed a
 * derived shouldPlay value. That value drives the progress animation, a fade of the overlay
 * controls and a delayed play flag passed to SponsorStoryItemView. A playback controller that
 * writes those flags is exposed to descendants through LocalSponsorStoryPlaybackController, and
 * the tap gestures and lifecycle observer call it too. When the current segment's animation
 * completes, onNextClicked advances the story.
 */
package com.jaldevan.balthazar.android.ui.main.partners.stories.basket.components

import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStoryItem
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.main.partners.stories.basket.UISponsorStory
import kotlinx.coroutines.delay

/**
 * Progress duration for media that is not a video stream; video streams start with an unknown
 * duration until the player reports one.
 */
private const val MEDIA_DEFAULT_DURATION_MS = 6000L

/**
 * Playback only runs while the story is focused and neither pause flag is set; tapping advances,
 * holding hides the overlay, and releasing any press resumes.
 */
@Composable
fun SponsorStoryView(
    modifier: Modifier = Modifier,
    story: UISponsorStory,
    media: MediaWithFile,
    mediaId: String,
    mediaIndex: Int,
    storyItem: SponsorStoryItem?,
    isStoryCurrentlyFocused: Boolean,
    isVideoMuted: MutableState<Boolean>,
    onCloseClicked: () -> Unit,
    onPreviousClicked: () -> Unit,
    onNextClicked: () -> Unit,
    onMediaVideoDurationReady: (SponsorStory, String, Long) -> Unit,
    onMediaVideoPlayedInSeconds: (SponsorStory, String, Long) -> Unit,
    onMoreInfoClicked: (SponsorStory, SponsorStoryItem?) -> Unit,
) {
    // 1. Etats de controle
    var wasPlayingBeforePause by remember { mutableStateOf(false) }
    // True si la lecture est en pause (hors appui long)
    var isPausedManual by remember { mutableStateOf(false) }
    // True si l'user appuie longuement sur l'ecran
    var isLongPressActive by remember { mutableStateOf(false) }

    // 2. Détermine si la vue est en train de jouer
    val shouldPlay by remember(isPausedManual, isStoryCurrentlyFocused, isLongPressActive) {
        // remember is keyed on the same three inputs, so the derived value is rebuilt whenever any
        // of them changes; a long press always forces this to false.
        derivedStateOf { isStoryCurrentlyFocused && !isPausedManual && !isLongPressActive }
    }

    // Rebuilt when focus changes, but it only writes the two state flags above, so every instance
    // drives the same state.
    val controller = remember(isStoryCurrentlyFocused) {
        object : SponsorStoryPlaybackController {
            override fun pause(withLongPress: Boolean) {
                // A long press and a manual pause use separate flags, so the alpha fade can react
                // to the long press alone.
                if (withLongPress) isLongPressActive = true
                else isPausedManual = true
            }
            /**
             * Clears both flags at once, so any resume, including the release after a tap, ends a
             * manual pause as well as a long press.
             */
            override fun resume() {
                isPausedManual = false
                isLongPressActive = false
            }
        }
    }

    // 3. Gestion du cycle de vie de la vue
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer below is registered once per lifecycle owner; reading this updated state lets
    // it see the latest shouldPlay without re-registering.
    val currentShouldPlay by rememberUpdatedState(shouldPlay)
    // Without this effect the story would keep playing while the screen is in the background;
    // removing the observer in onDispose keeps it from outliving this composable.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Records whether playback was running so that ON_RESUME only restarts a story
                // that was playing, not one the user had already paused.
                Lifecycle.Event.ON_PAUSE -> {
                    wasPlayingBeforePause = currentShouldPlay
                    if (wasPlayingBeforePause) {
                        controller.pause()
                    }
                }
                // Resume clears both pause flags, so a story playing before ON_PAUSE comes back
                // playing.
                Lifecycle.Event.ON_RESUME -> {
                    if (wasPlayingBeforePause) {
                        controller.resume()
                    }
                }
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // 4. Utilisation du controler
    var videoDurationMillis by remember(media) { mutableStateOf(if (media.media?.isVideoStream == true) null else MEDIA_DEFAULT_DURATION_MS) }

    // Fades the progress bar, header and contact buttons to invisible over 300 ms while a long
    // press is held, then back to opaque.
    val alpha by animateFloatAsState(
        targetValue = if(!shouldPlay && isLongPressActive) 0f else 1f,
        animationSpec = tween(300, easing = LinearEasing)
    )

    // Descendants such as SponsorStoryItemView can read this controller to pause or resume the
    // same story state.
    CompositionLocalProvider(LocalSponsorStoryPlaybackController provides controller) {
        Column(modifier = modifier) {
            //--- Progrese bar
            StoryProgressionBar(
                modifier = Modifier
                    .alpha(alpha)
                    .fillMaxWidth()
                    .padding(start = 12.dp,  top = 25.dp, end = 12.dp),
                mediaIds = story.mediaIds,
                currentMediaFocusedId = mediaId,
                isPlaying = shouldPlay,
                durationMillis = videoDurationMillis,
                isStoryCurrentlyFocused = isStoryCurrentlyFocused,
                onProgresAnimationFinished = {
                    if (shouldPlay && isStoryCurrentlyFocused) {
                        // The check runs again here so that a finished animation only advances
                        // when playback is still active and the story is focused.
                        onNextClicked()
                    }
                }
            )
            //--- Header
            Row (
                modifier = Modifier
                    .alpha(alpha)
                    .fillMaxWidth()
                    .padding(horizontal = 21.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ){
                //Sponsor image
                Box(
                    modifier = Modifier
                        .size(42.dp)
                        .clip(CircleShape)
                        .background(Color.White, shape = CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    MediaImage(
                        modifier = Modifier.size(42.dp),
                        mediaId = story.story.thumbnailMediaId
                    )
                }

                //Sponsor title
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 14.dp),
                    text = story.story.title.orEmpty(),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400
                )

                //Close story view
                IconButton(
                    onClick = onCloseClicked,
                    content = closeIcon
                )
            }
            // The pointer handler is keyed on media, so gesture detection restarts for each new
            // media.
            Box (
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1F)
                    .pointerInput(media) {
                        // onPress runs for every press: after release it calls resume, so a tap
                        // both advances and clears any pause, and a long press lasts exactly as
                        // long as the finger is down.
                        detectTapGestures(
                            onTap = { onNextClicked() },
                            onLongPress = { controller.pause(withLongPress = true) },
                            onPress = { awaitRelease(); controller.resume() }
                        )
                    },
                contentAlignment = Alignment.TopStart
            ) {
                //-- PRELOAD NEXT MEDIA (Only on API > 26)
                val nextMedia = story.mediasForDisplay.getOrNull(mediaIndex + 1)
                val nextMediaId = nextMedia?.media?.id
                // Builds a hidden, muted, non-playing view of the next entry with no-op callbacks,
                // only on API levels above 26 and only when a next entry with a media id exists;
                // on the last media getOrNull returns null and nothing is preloaded.
                if(nextMedia != null && nextMediaId != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    SponsorStoryItemView(
                        modifier = Modifier
                            .fillMaxSize()
                            .alpha(0f),
                        story = story,
                        mediaFile = nextMedia,
                        mediaId = nextMediaId,
                        storyItem = null,
                        isPlaying = false,
                        contactButtonsAlpha = 0f,
                        isVideoMuted = true,
                        onMuteToggled = null,
                        onMediaVideoDurationReadyInMs = {},
                        onMediaVideoPlayedInSeconds = {},
                        onPreviousClicked = {},
                        onMoreInfoClicked = { _, _ -> }
                    )
                }
                //-- CURRENT MEDIA
                var isVideoActuallyPlaying by remember { mutableStateOf(false) }
                // Stopping is immediate, but starting waits 100 ms; if any key changes during that
                // wait the effect is cancelled and the play flag stays false.
                LaunchedEffect(isStoryCurrentlyFocused, isLongPressActive, isPausedManual) {
                    if (!isStoryCurrentlyFocused || isLongPressActive || isPausedManual) {
                        isVideoActuallyPlaying = false
                    } else {
                        // Delai avant le play
                        delay(100)
                        isVideoActuallyPlaying = true
                    }
                }
                // The duration callback replaces the default or null duration, so a video's
                // progress bar only starts once the player reports its length; the mute state is
                // shared through the MutableState passed in by the caller.
                SponsorStoryItemView(
                    modifier = Modifier
                        .fillMaxSize(),
                    story = story,
                    mediaFile = media,
                    mediaId = mediaId,
                    storyItem = storyItem,
                    isPlaying = isVideoActuallyPlaying, // On passe la variable retardée
                    contactButtonsAlpha = alpha,
                    isVideoMuted = isVideoMuted.value,
                    onMuteToggled = { muted -> isVideoMuted.value = muted },
                    onMediaVideoDurationReadyInMs = { duration ->
                        videoDurationMillis = duration
                        onMediaVideoDurationReady(story.story, mediaId, duration)
                    },
                    onMediaVideoPlayedInSeconds = { duration ->
                        onMediaVideoPlayedInSeconds(story.story, mediaId, duration)
                    },
                    onPreviousClicked = onPreviousClicked,
                    onMoreInfoClicked = onMoreInfoClicked
                )
            }
        }
    }
}

/**
 * Draws one equal-width 2 dp segment per media id: full for earlier media, animated for the
 * current one and empty for later ones; for example with three ids and the second focused, the
 * segments read 1, animating, 0.
 */
@Composable
private fun StoryProgressionBar(
    modifier: Modifier = Modifier,
    mediaIds: List<String>,
    currentMediaFocusedId: String,
    isPlaying: Boolean,
    durationMillis: Long?,
    isStoryCurrentlyFocused: Boolean,
    onProgresAnimationFinished: () -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // indexOf returns -1 for an unknown id, in which case every segment falls into the empty
        // branch and nothing animates.
        val currentFocusedIndex = mediaIds.indexOf(currentMediaFocusedId)
        mediaIds.forEachIndexed { index, _ ->
            if (index < currentFocusedIndex) {
                //media already seen Bar is compplete
                RoundedLinearProgressIndicator(
                    modifier = Modifier
                        .weight(1f)
                        .height(2.dp),
                    progress = 1f,
                    progressColor = AppTheme.themedComponentColor,
                    backgroundColor = Color.White,
                )
            } else if (index == currentFocusedIndex) {
                //current media
                val animatedProgress = remember(currentMediaFocusedId) { Animatable(0f) }

                // Any change to these keys cancels the running animateTo and restarts the effect;
                // the Animatable is remembered per media id, so each new media starts from 0.
                LaunchedEffect(currentMediaFocusedId, isStoryCurrentlyFocused, isPlaying, durationMillis) {
                    // Leaving focus resets the segment so the story restarts from the beginning
                    // when it regains focus.
                    if (!isStoryCurrentlyFocused) {
                        animatedProgress.snapTo(0f)
                        return@LaunchedEffect
                    }

                    // Pausing or an unknown or non-positive duration freezes the bar at its
                    // current fraction, which the next run resumes from.
                    if (!isPlaying || durationMillis == null || durationMillis <= 0) {
                        animatedProgress.stop()
                        return@LaunchedEffect
                    }

                    // Fractions at or below 0.01 are treated as a fresh start and snapped to
                    // exactly 0.
                    val startFraction = if (animatedProgress.value > 0.01f) animatedProgress.value else 0f
                    animatedProgress.snapTo(startFraction)

                    // Only the remaining share is animated, so a resume keeps the original pace:
                    // at 6000 ms and 0.25 progress, the tween runs 4500 ms from 0.25 to 1.
                    val remainingDuration = (durationMillis * (1f - animatedProgress.value))
                    animatedProgress.animateTo(
                        targetValue = 1f,
                        animationSpec = tween(
                            durationMillis = remainingDuration.toInt(),
                            easing = LinearEasing
                        )
                    )
                    // Reached only when animateTo completes; a cancelled effect ends at the
                    // suspension point, so a pause or key change never fires this callback.
                    onProgresAnimationFinished()
                }

                // Reading animatedProgress.value here recomposes this segment on each animation
                // frame.
                RoundedLinearProgressIndicator(
                    modifier = Modifier
                        .weight(1f)
                        .height(2.dp),
                    progress = animatedProgress.value,
                    progressColor = AppTheme.themedComponentColor,
                    backgroundColor = Color.White
                )
            } else {
                // MEdia in the future
                RoundedLinearProgressIndicator(
                    modifier = Modifier
                        .weight(1f)
                        .height(2.dp),
                    progress = 0F,
                    progressColor = AppTheme.themedComponentColor,
                    backgroundColor = Color.White,
                )
            }
        }
    }
}
