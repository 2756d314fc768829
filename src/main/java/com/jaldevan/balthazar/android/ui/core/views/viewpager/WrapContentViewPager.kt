/*
 * Measures each attached page with an unbounded height and gives ViewPager an exact height equal
 * to the tallest one, so the pager's height follows its content rather than its parent's spec.
 */
package com.jaldevan.balthazar.android.ui.core.views.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager as tall as its tallest page, so it can sit in a wrap_content layout.
 */
class WrapContentViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            height = maxOf(height, child.measuredHeight)
        }
        // Zero children, or only zero-height ones, keep the parent's spec. Pages measuring 300 and
        // 450 pixels give an EXACTLY spec of 450.
        val newHeightSpec = if (height > 0) View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, newHeightSpec)
    }
}
