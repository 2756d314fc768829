// Stand-in for the purchase SDK's core (missing from the first commit): the video player a paywall plays in,
// handed to the SDK by the app (Fenteno.setPlayerView).
package io.fenteno.views.presentation.interfaces

interface PLYPlayerInterface {
    fun setup(url: String, contentMode: String, isMuted: Boolean, repeat: Boolean)
    fun play()
    fun pause()
    fun release()
}
