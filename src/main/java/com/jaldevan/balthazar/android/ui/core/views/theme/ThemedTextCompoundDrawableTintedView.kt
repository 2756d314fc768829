/*
 * Each constructor tints the compound drawables with viewColorStateList once, after the superclass
 * has read its XML attributes.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text whose compound drawables are tinted with the theme colour.
 */
open class ThemedTextCompoundDrawableTintedView : AppCompatTextView, ThemedView {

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
        // Tints the drawables placed around the text; the text colour is unchanged.
        compoundDrawableTintList = viewColorStateList
    }
}
