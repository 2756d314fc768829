/*
 * Adapts a ViewPager page-change listener to a single Int callback, forwarding the index of each
 * newly selected page.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import androidx.viewpager.widget.ViewPager

class PageChangeListener(private val onPageSelectedCallback: (Int) -> Unit) : ViewPager.OnPageChangeListener {

    /**
     * Scroll state and offset events are ignored, so only page selections reach the callback.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        onPageSelectedCallback.invoke(position)
    }
}
