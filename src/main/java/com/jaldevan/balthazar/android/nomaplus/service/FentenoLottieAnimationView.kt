/*
 * Shows a Lottie animation from a URL through Fenteno's PLYLottieInterface. setup loads the
 * animation, sets looping and scaling, and starts playback right away; stop pauses it, and play
 * resumes it.
 */
package com.jaldevan.balthazar.android.nomaplus.service

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

import io.fenteno.views.presentation.interfaces.PLYLottieInterface

@SuppressLint("ViewConstructor")
class FentenoLottieAnimationView(context: Context) : LottieAnimationView(context),
    PLYLottieInterface {

    override fun setup(url: String, repeat: Boolean, scaleType: ImageView.ScaleType) {

        setAnimationFromUrl(url)
        enableMergePathsForKitKatAndAbove(true)
        repeatMode = LottieDrawable.RESTART
        // INFINITE loops forever, while 0 plays the animation once with no repeats.
        repeatCount =
            if (repeat) LottieDrawable.INFINITE else 0
        this.scaleType = scaleType
        play()
    }

    override fun play() {
        playAnimation()
    }

    override fun stop() {
        pauseAnimation()
    }
}
