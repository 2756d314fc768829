// Stand-in for the purchase SDK's core (missing from the first commit): the animation view a paywall plays,
// handed to the SDK by the app (Fenteno.setLottieView).
package io.fenteno.views.presentation.interfaces

import android.widget.ImageView

interface PLYLottieInterface {
    fun setup(url: String, repeat: Boolean, scaleType: ImageView.ScaleType)
    fun play()
    fun stop()
}
