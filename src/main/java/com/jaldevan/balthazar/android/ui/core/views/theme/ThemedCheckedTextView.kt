/*
 * Each constructor sets a text colour with two states and tints the background, once, after the
 * superclass has read its attributes. The colour given in XML becomes the unchecked text colour.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView
import android.content.res.ColorStateList

/**
 * A checkable text: the theme colour when checked, its background tinted with it.
 */
open class ThemedCheckedTextView : AppCompatCheckedTextView, ThemedView {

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
        // The checked entry comes first because a state list uses its first match. The empty set
        // keeps the previous colour for every other state.
        setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(viewColor, currentTextColor)))
        // The background uses the whole viewColorStateList.
        backgroundTintList = viewColorStateList
    }
}
