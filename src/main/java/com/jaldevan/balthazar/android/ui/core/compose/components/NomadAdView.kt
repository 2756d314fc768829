/*
 * Shows an INomadAd in Compose either as a video player built around the ad's own video view or as
 * a NomadAdView Android view set up according to its AdType. For video, AdVideoView keeps
 * remembered flags for playing, ended, muted, replay and pause, and shares them with
 * InnerAdVideoAndroidView. The ad's playback callbacks set the playing and ended flags, while taps
 * and visibility raise replay or pause requests. The AndroidView update block carries out those
 * requests through the ad and then clears them, and the overlays follow the same flags. The
 * caller's onClick only runs inside an ad.performClick callback.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.graphics.Bitmap
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPartiallyVisible
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import kotlinx.coroutines.launch

/**
 * ARGB colour at alpha 0xCC, shared by the play-button circle, the title row background and the
 * mute-button circle.
 */
private val COLOR_BOX_OVERLAY = Color(0xCC181532)

/**
 * Public entry point that picks the video or image path from customAd.hasVideoContent() on each
 * composition.
 */
@Composable
fun NomadAdView(
    modifier: Modifier = Modifier,
    customAd: INomadAd,
    adType: AdType,
    onClick: (INomadAd) -> Unit,
    screenWidthFraction: Float = 1f,
    withRoundedCorners: Boolean = true,
    preloadedImageBitmap: Bitmap? = null) {

    // customAd.destroy runs when this composable leaves composition or when a different ad
    // instance is passed in, since customAd is the effect key.
    DisposableEffect(key1 = customAd) {
        onDispose {
            customAd.destroy()
        }
    }

    if (customAd.hasVideoContent()) {
        AdVideoView(modifier = modifier, ad = customAd, screenWidthFraction = screenWidthFraction, onClick = onClick)
    } else {
        InnerAdImageAndroidView(modifier = modifier, customAd, adType, preloadedImageBitmap, withRoundedCorners, screenWidthFraction, onClick)
    }
}

@Composable
private fun InnerAdImageAndroidView(modifier: Modifier, ad: INomadAd, type: AdType, bitmap: Bitmap?,
                                    withRoundedCorners: Boolean, screenWidthFraction: Float, onClick: (INomadAd) -> Unit) {
    // The factory builds the view once. The update block runs after it, and again when
    // recomposition passes new arguments, which rebinds the ad and replaces the click listener.
    // Inside the factory, NomadAdView(context) is the imported view class, not the composable
    // above.
    AndroidView(factory = { context ->
        NomadAdView(context)
    }, modifier = modifier, update = { view ->
        when(type){
            AdType.INTERSTITIAL -> view.setAdInterstitial(ad, bitmap, {})
            AdType.QUIZ -> view.setAdQuizInterstitial(ad, {})
            // All banner types share one path whose only difference is rounded or square corners.
            AdType.QUIZ_QUESTION_BANNER,
            AdType.COURSE_BANNER,
            AdType.CHAPTER_BANNER,
            AdType.AUTO_PROMO_NOMAD_PLUS,
            AdType.AUTO_PROMO_SALON_VIRTUEL,
            AdType.AUTO_PROMO_LOCKED_CONTENT_PREVIEW -> {
                // The width argument is UIUtils.getScreenWidth scaled by screenWidthFraction and
                // cut down by toInt. For example, 1080 with fraction 0.9 gives 972. Any AdType not
                // listed falls to the else branch, which binds no content but still receives the
                // click listener.
                if (withRoundedCorners) view.setAdBannerRounded(ad,
                                UIUtils.getScreenWidth(view.context).times(screenWidthFraction).toInt(), {})
                else view.setAdBanner(ad,
                                UIUtils.getScreenWidth(view.context).times(screenWidthFraction).toInt(), {})
            }
            else -> Unit
        }
        view.setOnClickListener {
            // onClick fires only if the ad calls back from performClick, so the ad decides whether
            // the caller is notified.
            ad.performClick {
                onClick(ad)
            }
        }
    })
}

@Composable
private fun AdVideoView(modifier: Modifier, ad: INomadAd, screenWidthFraction: Float, onClick: (INomadAd) -> Unit) {

    // isVideoPlaying and isVideoEnded are set by the video view's callbacks and by the taps below,
    // and they drive which overlays are shown.
    val isVideoPlaying = remember { mutableStateOf(false) }
    val isVideoEnded = remember { mutableStateOf(false) }
    // The video starts muted. The current value is passed down as a plain Boolean, so toggling it
    // recomposes and the mute state is applied again.
    val isMuted = remember { mutableStateOf(true) }
    // replayVideo and pauseVideo are one-shot requests: InnerAdVideoAndroidView acts on a true
    // value and then resets it to false.
    val replayVideo = remember { mutableStateOf(false) }
    val pauseVideo = remember { mutableStateOf(false) }

    val scope = rememberCoroutineScope()
    // On every resume the ended flag is set, which shows the play button and title overlay again.
    // The playing flag is left unchanged here.
    LifecycleEventEffect(event = Lifecycle.Event.ON_RESUME) {
        scope.launch {
            isVideoEnded.value = true
        }
    }

    // Height follows getAdVideoRatio, taken as width over height; for example, a ratio of 16/9 at
    // a width of 360dp gives about 202dp.
    Box(modifier = modifier.aspectRatio(ad.getAdVideoRatio()), contentAlignment = Alignment.Center) {

        InnerAdVideoAndroidView(Modifier.fillMaxSize(), ad, screenWidthFraction,
                onAdVideoPlaying = { isVideoPlaying.value = true; isVideoEnded.value = false },
                onAdVideoEnded = {isVideoEnded.value = true; isVideoPlaying.value = false},
                pauseVideo = pauseVideo, replayVideo = replayVideo, muteVideo = isMuted.value
        )

        /**
         * Zone de clic au-dessus de la vidéo, hors des 100 dp du bas réservés au titre et au bouton de son.
         */
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 100.dp)
                .pointerInput(ad) {
                    // A tap while playing clears the playing flag at once, hiding the logo and
                    // mute button, then requests a pause and reports the click. Any other tap only
                    // requests a replay and does not notify onClick.
                    detectTapGestures(
                        onTap = { offset ->
                            if(isVideoPlaying.value) {
                                isVideoPlaying.value = false
                                adVideoViewOnVideoClicked(pauseVideo, ad, onClick)
                            } else {
                                replayVideo.value = true
                            }
                        }
                    )
                }
        ) { }

        // The sponsor logo sits at the top left only during playback.
        if (isVideoPlaying.value) {
            AdVideoSponsorInfoLogo(modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 19.dp, top = 15.dp), ad.getLogoUrl(), circleSize = 52.dp, imageMaxHeight = 27.dp)
        }
        // The icon is 40dp while its circle has a 30dp radius, so the 60dp circle extends past the
        // icon. Only the 40dp icon bounds respond to clicks.
        if (isVideoEnded.value) {
            Image(painter = painterResource(id = R.drawable.ic_play_no_circle),
                    contentDescription = null,
                    modifier = Modifier
                            .size(40.dp)
                            .align(Alignment.Center)
                            .drawBehind {
                                drawCircle(
                                    color = COLOR_BOX_OVERLAY,
                                    radius = 30.dp.toPx()
                                )
                            }
                            .clickable {
                                // Clearing the ended flag here hides the button before the
                                // playback callback arrives.
                                replayVideo.value = true
                                isVideoEnded.value = false
                            })
        }
        Column(modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter), verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.CenterHorizontally) {
            // Title overlay.
            if (!ad.getTitle().isNullOrBlank()) {
                // The title row scales and fades in over 500 ms when the video ends. It is never
                // shown during playback.
                AnimatedVisibility(visible = isVideoEnded.value, modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                        enter = scaleIn(animationSpec = tween(500)) + fadeIn(animationSpec = tween(500))) {
                    Row(modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .defaultMinSize(minHeight = 60.dp)
                        .background(COLOR_BOX_OVERLAY, RoundedCornerShape(5.dp))
                        .clickable {
                            // A click on the title row goes through the same path as a tap during
                            // playback: it requests a pause, then calls performClick.
                            adVideoViewOnVideoClicked(pauseVideo, ad, onClick)
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                        Spacer(modifier = Modifier.size(10.dp))
                        AdVideoSponsorInfoLogo(modifier = Modifier.padding(vertical = 5.dp), ad.getLogoUrl(),
                                circleSize = 60.dp, imageMaxHeight = 30.dp)
                        // A weight of 1 gives the text the row's remaining width after the spacer
                        // and logo.
                        Text(
                            text = ad.getTitle() ?: "",
                            modifier = Modifier
                                    .weight(1f, true)
                                    .padding(horizontal = 10.dp, vertical = 5.dp),
                            color = Color.White,
                            fontSize = 13.sp,

                        )
                    }
                }
            }

            // Volume button if video is playing.
            if (isVideoPlaying.value) {
                // The mute toggle is aligned to the bottom end and exists only while the video is
                // playing.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp), contentAlignment = Alignment.TopStart) {
                    // The touch target is 30dp and the icon is 20dp, with a 20dp-radius circle
                    // drawn behind it.
                    Box(modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 12.dp)
                        .size(30.dp)
                        .clickable { isMuted.value = !isMuted.value }, contentAlignment = Alignment.Center) {
                        // Both sound icons come from the com.jaldevan.jaldevan resources, not from
                        // this module's R.
                        Image(painter = painterResource(if (isMuted.value) com.jaldevan.jaldevan.R.drawable.ic_video_sound_off else com.jaldevan.jaldevan.R.drawable.ic_video_sound_on),
                            contentDescription = null,
                            modifier = Modifier
                                .size(20.dp)
                                .drawBehind {
                                    drawCircle(
                                        color = COLOR_BOX_OVERLAY,
                                        radius = 20.dp.toPx()
                                    )
                                })
                    }
                }

            }
        }
    }
}

/**
 * Sets the pause request before performClick, so the pause is queued whether or not the ad calls
 * back.
 */
private fun adVideoViewOnVideoClicked(
    pauseVideo: MutableState<Boolean>,
    ad: INomadAd,
    onClick: (INomadAd) -> Unit
) {
    pauseVideo.value = true
    ad.performClick { onClick(ad) }
}


@Composable
private fun InnerAdVideoAndroidView(modifier: Modifier, ad: INomadAd, screenWidthFraction: Float,
                                    onAdVideoPlaying: (() -> Unit)? = null,
                                    onAdVideoEnded: (() -> Unit)? = null,
                                    pauseVideo: MutableState<Boolean> = mutableStateOf(false),
                                    replayVideo: MutableState<Boolean> = mutableStateOf(false),
                                    muteVideo: Boolean = false) {
    val scope = rememberCoroutineScope()
    // The factory wraps the ad's video view in a borderless CardView with rounded corners, setting
    // the radius from getAsPx(16). If getAdVideoView returns null, the card stays empty and the
    // update block does nothing because getChildAt(0) is null.
    AndroidView(
        factory = { context ->
            val cardView = CardView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                radius = getAsPx(16).toFloat()
                setContentPadding(0, 0, 0, 0)
                elevation = 0f
                useCompatPadding = false
                preventCornerOverlap = true
            }
            val adVideoView = ad.getAdVideoView(context, onAdVideoPlaying, onAdVideoEnded)
            adVideoView?.apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                cardView.addView(this)
            }
            cardView
        },
        modifier = modifier.onPartiallyVisible(50) {
            scope.launch {
                replayVideo.value = true
            }
        },
        update = {  view ->
            (view.getChildAt(0))?.let {
                // The update block reads these states, so a change to them runs it again. A replay
                // request takes priority; if both flags are true in the same pass, the pause stays
                // pending until the next update. Mute is applied on every pass, whatever request
                // was handled.
                if(replayVideo.value) {
                    ad.playVideoView(it)
                    replayVideo.value = false
                } else if(pauseVideo.value) {
                    ad.pauseVideoView(it)
                    pauseVideo.value = false
                }
                ad.muteVideoView(it, muteVideo)
            }
        })
}

@Composable
private fun AdVideoSponsorInfoLogo(modifier: Modifier, mediaUrl: String?, circleSize: Dp, imageMaxHeight: Dp) {
    // A null or blank URL renders nothing, not an empty white circle.
    if (!mediaUrl.isNullOrBlank()) {
        Box(modifier = modifier
                .size(circleSize)
                .background(Color.White, CircleShape), contentAlignment = Alignment.Center
        ) {
            // The image height is capped by imageMaxHeight so the logo fits inside the circle.
            MediaImageByUrl(Modifier
                .heightIn(max = imageMaxHeight)
                .padding(horizontal = 3.dp), mediaUrl)
        }
    }
}
