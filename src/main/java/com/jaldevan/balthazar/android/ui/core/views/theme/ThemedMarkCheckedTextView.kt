/*
 * Each constructor tints the check mark with viewColorStateList once, after the superclass has
 * read its XML attributes.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView

/**
 * A checkable text whose check mark is tinted with the theme colour.
 */
open class ThemedMarkCheckedTextView : AppCompatCheckedTextView, ThemedView {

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
        // Only the check mark drawable is tinted; the text and the background keep their colours.
        checkMarkTintList = viewColorStateList
    }
}
