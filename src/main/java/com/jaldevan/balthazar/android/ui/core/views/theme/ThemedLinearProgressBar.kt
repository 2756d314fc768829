/*
 * Each constructor tints the progress with viewColorStateList once, after the superclass has read
 * its XML attributes.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import com.jaldevan.balthazar.android.ui.core.views.LinearProgressBar

/**
 * A LinearProgressBar whose progress is drawn in the theme colour.
 */
open class ThemedLinearProgressBar : LinearProgressBar, ThemedView {

    constructor(context: Context) : super(context) {
        applyTheme()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyTheme()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyTheme()
    }

    private fun applyTheme() {
        // Only the progress part is tinted; the background track keeps the colours it had.
        progressTintList = viewColorStateList
    }
}
