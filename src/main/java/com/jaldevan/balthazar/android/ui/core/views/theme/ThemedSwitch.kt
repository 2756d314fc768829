/*
 * Each constructor builds two state lists that share the same states and sets them on the thumb
 * and the track. This happens once, after the superclass has read its attributes.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import android.content.res.ColorStateList
import android.graphics.Color

/**
 * A switch whose thumb and track take the theme colour when on.
 */
open class ThemedSwitch : SwitchCompat, ThemedView {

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
        // The checked state comes first so that it wins; the empty set catches every other state,
        // including unchecked.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        // When off, the thumb is light grey and the track a darker grey.
        thumbTintList = ColorStateList(states, intArrayOf(viewColor, Color.LTGRAY))
        trackTintList = ColorStateList(states, intArrayOf(viewColor, Color.GRAY))
    }
}
