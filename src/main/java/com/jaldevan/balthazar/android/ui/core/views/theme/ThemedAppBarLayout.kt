/*
 * Each constructor sets the background once, to the toolbar colour that AppThemeManager gives for
 * this view's context. This class never changes it again afterward.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

/**
 * An app bar in the toolbar colour of its screen.
 */
open class ThemedAppBarLayout : AppBarLayout, ThemedView {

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
        // A plain colour replaces any background set in XML.
        setBackgroundColor(AppThemeManager.getToolbarBackgroundColorForContext(context))
    }
}
