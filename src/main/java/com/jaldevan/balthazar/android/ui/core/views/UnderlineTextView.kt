/*
 * Sets the underline bit on the text paint once, in every constructor, so text set from XML or
 * from code is drawn underlined without any custom drawing.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text drawn underlined.
 */
class UnderlineTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        underline()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        underline()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        underline()
    }

    private fun underline() {
        // The OR keeps the paint's other flags, such as anti-aliasing, as they were.
        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}
