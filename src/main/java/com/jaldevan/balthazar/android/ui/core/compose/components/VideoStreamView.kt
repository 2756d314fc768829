/*
 * Wraps the view-based VideoStreamView for Compose. A rounded CardView holds the video view and a
 * ComposeView mute button pinned to the bottom-end corner. The factory builds both children once
 * per url and starts the stream. The update block then pushes isMuted and isPlaying into the video
 * and redraws the button on each recomposition. A remembered readyToDisplay flag, set when the
 * video reports its duration, keeps the card invisible and shows a spinner until then; mute state
 * is not held here, so the caller must pass the toggled value back as isMuted.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDividerLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.toColorCode
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.views.VideoStreamView

@Composable
fun VideoStreamView(
    modifier: Modifier = Modifier,
    url: String,
    loop: Boolean = false,
    isPlaying: Boolean = true,
    isMuted: Boolean = true,
    onMuteToggled: ((Boolean) -> Unit)? = null,
    backgroundColor: Color? = null,
    onVideoDurationReadyInMs: ((Long) -> Unit)? = null,
    onVideoPlayedInSeconds: ((Long) -> Unit)? = null
) {

    // Keyed on url, so a new url resets the flag to false and hides the card again until the new
    // stream reports its duration.
    val readyToDisplay = remember(url) {
        mutableStateOf(false)
    }

    // Recreate the player view whenever the url changes
    key(url) {
        AndroidView(factory = { context ->
            CardView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                radius = 12.getAsPx().toFloat()
                setContentPadding(0, 0, 0, 0)
                elevation = 0f
                useCompatPadding = false
                preventCornerOverlap = false

                // Video view
                val videoStreamView = VideoStreamView(context)
                videoStreamView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // The duration callback also serves as the readiness signal: writing the state
                // triggers recomposition, so update runs and sets the card to VISIBLE.
                videoStreamView.onVideoDurationReady = {
                    readyToDisplay.value = true
                    onVideoDurationReadyInMs?.invoke(it)
                }
                videoStreamView.onVideoProgressionUpdated = onVideoPlayedInSeconds
                // loop and backgroundColor are applied only here in the factory, so changing them
                // later without changing url does not reach the running view.
                videoStreamView.setStreamUrl(url, loop, backgroundColor?.toColorCode(), isMuted)
                addView(videoStreamView)

                // Mute button
                val muteButtonView = ComposeView(context)
                muteButtonView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM or Gravity.END
                )
                muteButtonView.setContent {
                    MuteButton(
                        isMuted = isMuted,
                        onClick = {
                            onMuteToggled?.invoke(!isMuted)
                        }
                    )
                }
                addView(muteButtonView)
            }

        }, modifier = modifier.wrapContentSize(),
            update = { cardView ->
                cardView.visibility = if (readyToDisplay.value) View.VISIBLE else View.INVISIBLE
                (cardView.getChildAt(0) as? VideoStreamView)?.let {
                    // Children are found by index, which depends on the factory adding the video
                    // view first and the button second; if that order changes, the safe casts
                    // yield null and the updates are skipped without error.
                    it.setMuted(isMuted)
                    // This runs on every recomposition, so pauseVideo or resumeVideo is called
                    // again even when isPlaying has not changed.
                    if (!isPlaying) {
                        it.pauseVideo()
                    } else {
                        it.resumeVideo()
                    }
                }
                val composeView = cardView.getChildAt(1) as? ComposeView
                composeView?.setContent {
                    // Setting the content again captures the current isMuted; the factory's lambda
                    // kept its creation-time value, so without this the icon and the toggled value
                    // would go stale.
                    MuteButton(
                        isMuted = isMuted,
                        onClick = {
                            onMuteToggled?.invoke(!isMuted)
                        }
                    )
                }
            })
        // The spinner shows until the duration callback fires for the current url; the card is
        // INVISIBLE rather than GONE, so it keeps its layout space meanwhile.
        if (!readyToDisplay.value) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(25.dp),
                    color= colorDividerLight
            )
        }
    }
}

/**
 * A 60dp clickable box with button semantics around a 20dp icon; the padding keeps it 5dp from the
 * card's bottom and end edges.
 */
@Composable
private fun MuteButton(isMuted: Boolean, onClick: () -> Unit) {
    Box(contentAlignment = Alignment.Center,
        modifier = Modifier
            .padding(end = 5.dp, bottom = 5.dp)
            .size(60.dp)
            .clickable(role = Role.Button, onClick = onClick)
    ) {
        Image(
            painterResource(
                if (isMuted)
                    R.drawable.ic_video_sound_off else R.drawable.ic_video_sound_on
            ),
            null,
            Modifier
                .size(20.dp)
                .drawBehind {
                    // The radius is 20dp behind a 20dp image, so the dark disc is 40dp across and
                    // spreads beyond the icon's own bounds.
                    drawCircle(color = Color(0xCC181532), radius = 20.dp.toPx())
                }
        )
    }
}
