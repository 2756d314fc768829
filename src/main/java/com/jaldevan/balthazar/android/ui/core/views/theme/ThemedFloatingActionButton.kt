/*
 * Each constructor tints the button's background with viewColorStateList once, after the
 * superclass has read its XML attributes.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * A floating action button filled with the theme colour.
 */
open class ThemedFloatingActionButton : FloatingActionButton, ThemedView {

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
        // The background tint gives the fill colour; the icon keeps its own.
        backgroundTintList = viewColorStateList
    }
}
