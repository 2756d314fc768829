/*
 * Embeds a MediaImageView in Compose that plays a raw animation resource, optionally once with an
 * end callback, at an optional speed. Setup runs once in the factory, then update loads the
 * resource and starts playback.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.animation.Animator
import android.view.ViewGroup
import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

@Composable
fun LottieLocalImageView(modifier: Modifier = Modifier, @RawRes lottieRawResId: Int, repeat: Boolean = true, speed : Float? = null, onAnimatedEnded: () -> Unit = {}) {
    // The factory's one-time settings are fixed when the view is created, while update is where
    // the resource id is applied.
    AndroidView(
        modifier = modifier,
        factory = {
            MediaImageView(it).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Listener attached only when not repeating, so with repeat true onAnimatedEnded
                // is never called; repeatCount 0 means a single pass.
                if (!repeat) {
                    repeatCount = 0
                    addAnimatorListener(object : AnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            onAnimatedEnded()
                        }
                    })
                }

                // A null speed leaves the view's default playback speed untouched.
                speed?.let { this.speed = it }
            }
        },
        update = {
            it.setAnimation(lottieRawResId)
            it.playAnimation()
        }
    )
}
