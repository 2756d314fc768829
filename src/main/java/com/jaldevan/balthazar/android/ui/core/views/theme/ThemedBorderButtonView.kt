package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

/**
 * A button outlined and lettered in the theme colour (the border is set on a shape background).
 */
open class ThemedBorderButtonView : AppCompatButton, ThemedView {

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
        setTextColor(viewColor)
        AppThemeManager.applyThemedBorderColor(this)
    }
}
