/*
 * Answers layout questions about the device: whether the tablet resource flag is set, which fixed
 * orientation an activity should request, and how many columns grids and lists use. Orientation
 * relies on a measured smallest width cached for the process, separate from the resource flag.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.DisplayMetrics

import com.jaldevan.balthazar.android.ui.core.R

object TabletUtils {

    private const val TABLET_SMALLEST_WIDTH = 720
    const val DEFAULT_PHONE_SPAN_COUNT = 1
    const val DEFAULT_TABLET_SPAN_COUNT = 3
    private const val DEFAULT_PHONE_GRID_SPAN_COUNT = 2
    private const val DEFAULT_TABLET_GRID_SPAN_COUNT = 4
    /**
     * Measured once, from the first activity asked, and then reused for every later call.
     */
    private var smallestWidth: Float? = null

    @JvmStatic
    fun isTablet(context: Context?): Boolean {
        return context != null && context.resources != null && context.resources.getBoolean(R.bool.tablet_mode)
    }

    @JvmStatic
    fun getRequestedOrientation(activity: Activity): Int {
        if (smallestWidth == null) {
            smallestWidth = getSmallestWidth(activity)
        }
        // For example, 1200x1920 px at density 1.5 is 800x1280 dp, smallest 800, so landscape;
        // 800x1280 px at density 2 gives 400 dp, so portrait.
        return if (smallestWidth!! >= TABLET_SMALLEST_WIDTH) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun getSmallestWidth(activity: Activity): Float {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        val widthDp = metrics.widthPixels / metrics.density
        val heightDp = metrics.heightPixels / metrics.density
        return Math.min(widthDp, heightDp)
    }

    fun getDefaultGridSpanCount(isTablet: Boolean): Int {
        return if (isTablet) {
            DEFAULT_TABLET_GRID_SPAN_COUNT
        } else {
            DEFAULT_PHONE_GRID_SPAN_COUNT
        }
    }

    fun getDefaultListSpanCount(isTablet: Boolean): Int {
        return if (isTablet) {
            DEFAULT_TABLET_SPAN_COUNT
        } else {
            DEFAULT_PHONE_SPAN_COUNT
        }
    }
}
