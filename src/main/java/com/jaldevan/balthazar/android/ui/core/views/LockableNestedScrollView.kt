/*
 * A NestedScrollView whose drag scrolling can be switched off. After setScrollingEnabled(false),
 * both touch hooks return false without reaching the parent class, so drags never scroll the view
 * and it never takes touch events away from its children. Scrolling starts enabled.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class LockableNestedScrollView : NestedScrollView {
    private var scrollable = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Don't do anything with touch events if
        // scrolling should be disabled.
        return scrollable && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollable && super.onInterceptTouchEvent(ev)
    }

    fun setScrollingEnabled(enabled: Boolean) {
        scrollable = enabled
    }
}
