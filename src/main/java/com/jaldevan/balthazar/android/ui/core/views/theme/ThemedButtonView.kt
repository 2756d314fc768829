/*
 * Each constructor tints the button's background with viewColorStateList and sets its text to
 * white, once, after the superclass has read its attributes.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import android.graphics.Color

/**
 * A button filled with the theme colour, its text in white.
 */
open class ThemedButtonView : AppCompatButton, ThemedView {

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
        backgroundTintList = viewColorStateList
        // Running after the superclass constructor, this overrides any text colour set in XML.
        setTextColor(Color.WHITE)
    }
}
