package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import com.google.android.material.textfield.TextInputEditText

/**
 * Told when the user closes the keyboard with the back key while typing.
 */
interface EditTextKeyboardListener {
    fun onKeyboardClosed()
}

/**
 * A text field underlined and highlighted in the theme colour; it tells its listener when the
 * keyboard is closed.
 */
open class ThemedTextInputEditText : TextInputEditText, ThemedView {

    var editTextKeyboardListener: EditTextKeyboardListener? = null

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
        backgroundTintList = viewColorStateList
        highlightColor = viewColor
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            editTextKeyboardListener?.onKeyboardClosed()
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
