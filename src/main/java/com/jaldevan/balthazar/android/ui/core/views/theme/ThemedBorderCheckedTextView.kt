/*
 * Each constructor sets a text colour with two states and then asks AppThemeManager to colour the
 * border. It runs after the superclass has read its attributes, so the colour given in XML becomes
 * the unchecked colour.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import android.content.res.ColorStateList

/**
 * A checkable text outlined in the theme colour, lettered in it when checked.
 */
open class ThemedBorderCheckedTextView : AppCompatCheckedTextView, ThemedView {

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
        // A state list uses its first matching entry, so the checked entry must come first. The
        // empty set matches every other state and keeps the colour the text had before this call.
        setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(viewColor, currentTextColor)))
        AppThemeManager.applyThemedBorderColor(this)
    }
}
