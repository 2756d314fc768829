/*
 * Each constructor tints the background with viewColorStateList once, after the superclass has
 * read its XML attributes.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image whose background is tinted with the theme colour.
 */
open class ThemedBackgroundImageView : AppCompatImageView, ThemedView {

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
        // Only the background drawable is tinted; the image itself keeps its own colours.
        backgroundTintList = viewColorStateList
    }
}
