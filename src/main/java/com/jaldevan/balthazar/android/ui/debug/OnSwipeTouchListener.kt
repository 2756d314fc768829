/*
 * Every touch event on the view goes through onTouch to a GestureDetector. Its listener classifies
 * each fling and calls one of the open callbacks. Subclasses override only the callbacks they
 * need, since the defaults do nothing.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touch listener that turns a fling on the view into one of four swipe callbacks
 * (the dominant axis of the fling decides the direction).
 */
open class OnSwipeTouchListener(context: Context) : View.OnTouchListener {

    companion object {
        /**
         * A fling must pass both limits on its dominant axis: more than 100 pixels of travel and
         * more than 100 pixels per second.
         */
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

        // Claiming the down event keeps the gesture alive. Otherwise onTouch returns false, the
        // later events never arrive, and onFling is never called.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val diffX = e2.x - e1.x
            val diffY = e2.y - e1.y
            // Example: diffX -150, diffY 40 and velocityX -800 make a horizontal, negative fling,
            // so onSwipeLeft runs. A travel of exactly 100 is not enough.
            if (abs(diffX) > abs(diffY)) {
                if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) onSwipeRight() else onSwipeLeft()
                    return true
                }
            } else if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) onSwipeDown() else onSwipeUp()
                return true
            }
            return false
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)

    open fun onSwipeRight() {}

    open fun onSwipeLeft() {}

    open fun onSwipeUp() {}

    open fun onSwipeDown() {}
}
