package com.jaldevan.balthazar.android.ui.core.views.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swipes can be limited: all, towards the next page only (LEFT), towards the
 * previous page only (RIGHT) or none. Pages can still be changed in code.
 */
class DirectionAllowedViewPager : ViewPager {

    enum class SwipeDirection { ALL, LEFT, RIGHT, NONE }

    private var allowedSwipeDirection = SwipeDirection.ALL
    private var initialX = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setAllowedSwipeDirection(direction: SwipeDirection) {
        allowedSwipeDirection = direction
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = isSwipeAllowed(event) && super.onTouchEvent(event)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = isSwipeAllowed(event) && super.onInterceptTouchEvent(event)

    private fun isSwipeAllowed(event: MotionEvent): Boolean {
        when (allowedSwipeDirection) {
            SwipeDirection.ALL -> return true
            SwipeDirection.NONE -> return false
            else -> Unit
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            initialX = event.x
            return true
        }
        if (event.action == MotionEvent.ACTION_MOVE) {
            val diffX = event.x - initialX
            // A finger moving left shows the next page; moving right shows the previous one.
            if (diffX < 0 && allowedSwipeDirection == SwipeDirection.RIGHT) return false
            if (diffX > 0 && allowedSwipeDirection == SwipeDirection.LEFT) return false
        }
        return true
    }
}
