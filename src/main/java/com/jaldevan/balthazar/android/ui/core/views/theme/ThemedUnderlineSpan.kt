package com.jaldevan.balthazar.android.ui.core.views.theme

import android.text.TextPaint
import android.text.style.UnderlineSpan
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

/**
 * Underlines its text and draws it in the given colour, by default the app's main colour.
 */
class ThemedUnderlineSpan @JvmOverloads constructor(private val color: Int = AppThemeManager.getMainColor()) : UnderlineSpan() {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
    }
}
