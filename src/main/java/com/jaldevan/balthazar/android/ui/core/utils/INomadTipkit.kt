package com.jaldevan.balthazar.android.ui.core.utils

import com.skydoves.balloon.compose.BalloonWindow

/**
 * A tip the TipkitManager queues and shows, XML-anchored or Compose.
 */
interface INomadTipkit {
    fun id(): TipkitID
}

/**
 * Holds what a Compose tip is shown with; the manager reads it back through wrappedState.
 */
interface ITipkitComposeState {
    val wrappedState: Any?
}

/**
 * The Compose tip state: the balloon window the tip's anchor was composed with.
 */
class BalloonWindowWrapper(var balloonWindow: BalloonWindow?) : ITipkitComposeState {
    override val wrappedState: Any?
        get() = balloonWindow
}
