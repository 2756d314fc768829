/*
 * Tints a centered-icon text view's background with a color read from its layout attributes, and
 * swaps that tint for a disabled color while the view is disabled. init stores the color in
 * buttonColor so that setEnabled(true) can restore it.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

import timber.log.Timber

/**
 * Colored Button
 */
class ColoredCenteredIconButton : CustomIconCenteredTextView {

    private var buttonColor: Int = 0

    constructor(context: Context) : super(context) { init(context, null, -1) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context, attrs, -1) }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }



    /**
     * Init button
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if(attrs != null) {
            try {
                val ta = context.obtainStyledAttributes(attrs, R.styleable.ColoredCenteredIconButton, defStyleAttr, 0)
                // Index 0 is the first attribute of the styleable; when it is absent, the theme's
                // main color is used. With no attrs at all, buttonColor stays 0.
                buttonColor = ta.getColor(0, AppThemeManager.mainColor)
                ta.recycle()
            } catch (e: Exception) {
                // A failure here leaves buttonColor at its previous value, and that value is still
                // applied below.
                Timber.e("Could not read attributes")
            }
        }
        applyColor(buttonColor)
    }

    private fun applyColor(colour: Int) {
        this.backgroundTintList = ColorStateList.valueOf(colour)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // buttonColor is never changed here, so disabling and then re-enabling returns the
        // original tint.
        if (enabled) {
            applyColor(buttonColor)
        } else {
            applyColor(ContextCompat.getColor(context, com.jaldevan.jaldevan.R.color.colorDisabled))
        }
    }
}
