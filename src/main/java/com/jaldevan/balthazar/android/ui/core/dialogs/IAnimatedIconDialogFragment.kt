/*
 * Fades, colours and pops a dialog icon at the same time, then reveals the container once the pop
 * has ended. The implementer supplies the confetti trigger, which is called right after the
 * animations start, with the fade length as its delay. If building or starting the animations
 * throws, a fallback shows the icon at full alpha with no colour filter and makes the container
 * visible. Any exception inside that fallback is swallowed.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener

interface IAnimatedIconDialogFragment {

    fun animateIcon(container: ViewGroup, imgIcon: ImageView) {
        try {
            imgIcon.alpha = ICON_START_ALPHA

            val alphaAnimation = ValueAnimator.ofFloat(ICON_START_ALPHA, 1f).apply {
                duration = ICON_ALPHA_ANIMATION_DURATION
                addUpdateListener {
                    // animatedValue runs from ICON_START_ALPHA to 1, so the icon fades in from its
                    // starting alpha over 1500 ms.
                    imgIcon.alpha = it.animatedValue as Float
                }
            }

            // A single ColorMatrix is reused for every frame, and a new ColorMatrixColorFilter is
            // built from it on each update.
            val filter = ColorMatrix()
            var colorFilter: ColorMatrixColorFilter? = null

            val saturationAnimation = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = ICON_SATURATION_ANIMATION_DURATION
                addUpdateListener {
                    // animatedFraction goes from 0 to 1, so the saturation moves from grayscale
                    // (0) to the drawable's own colours (1) over 2500 ms.
                    filter.setSaturation(it.animatedFraction)
                    colorFilter = ColorMatrixColorFilter(filter)
                    // If the ImageView has no drawable, this frame's filter is skipped without
                    // error.
                    imgIcon.drawable?.colorFilter = colorFilter
                }
            }

            // The pop scales the icon up to 1.5. The container reveal is started only from this
            // listener, so it waits for the pop to end.
            val iconPopAnimation = AnimateUtils.createPopAnimation(imgIcon, ICON_POP_ANIMATION_SCALE_MAX, object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    AnimateUtils.enterRevealAnimate(container, 300, 0)
                }
            }).apply {
                duration = ICON_POP_ANIMATION_DURATION
                // Worked timing: 800 ms delay plus 600 ms duration means the pop ends at 1400 ms.
                // That is before the fade ends at 1500 ms and the saturation ends at 2500 ms.
                startDelay = 800
            }

            AnimatorSet().also { animatorSet ->
                animatorSet.playTogether(
                    alphaAnimation,
                    saturationAnimation,
                    iconPopAnimation
                )
                animatorSet.start()
                // The fade duration, 1500 ms, is passed as the confetti delay.
                ICON_ALPHA_ANIMATION_DURATION.let {
                    startConfettiAnimationWithDelay(it)
                }
            }

        } catch (exception: Exception) {
            // Puts the icon and container into their final visible state so the dialog still shows
            // without animation.
            try {
                imgIcon.alpha = 1f
                imgIcon.drawable?.colorFilter = null
                container.visibility = View.VISIBLE
            } catch (ignored: Exception) {
                //Nothing
            }

        }
    }

    /**
     * Called from animateIcon with a delay in milliseconds.
     */
    fun startConfettiAnimationWithDelay(delay: Long)
}

private const val ICON_START_ALPHA = 0.4f

private const val ICON_ALPHA_ANIMATION_DURATION = 1500L
private const val ICON_SATURATION_ANIMATION_DURATION = 2500L
private const val ICON_POP_ANIMATION_DURATION = 600L
private const val ICON_POP_ANIMATION_SCALE_MAX = 1.5f
