/*
 * Each constructor tints the radio circle with viewColorStateList and then has AppThemeManager
 * colour the border, both once, after the superclass has read its attributes.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

/**
 * A radio button outlined and tinted with the theme colour.
 */
open class ThemedBorderRadioButton : AppCompatRadioButton, ThemedView {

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
        // Tints the radio circle only; the outline is coloured by the next call.
        buttonTintList = viewColorStateList
        AppThemeManager.applyThemedBorderColor(this)
    }
}
