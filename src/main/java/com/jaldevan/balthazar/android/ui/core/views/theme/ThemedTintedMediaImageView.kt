/*
 * Each constructor tints the image with viewColorStateList once, after the MediaImageView
 * constructor has run.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

/**
 * A MediaImageView whose image is tinted with the theme colour.
 */
open class ThemedTintedMediaImageView : MediaImageView, ThemedView {

    constructor(context: Context) : super(context) {
        applyTheme()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyTheme()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyTheme()
    }

    private fun applyTheme() {
        // Tints the image drawable only; the background is not changed.
        imageTintList = viewColorStateList
    }
}
