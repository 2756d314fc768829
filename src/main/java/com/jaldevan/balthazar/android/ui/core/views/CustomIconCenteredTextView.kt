package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * Custom TextView that centers the text even if icon in present on left / right.
 * Icon in start / end (left / right) of it's parent.
 * The icon is drawn outside the text.
 */
open class CustomIconCenteredTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private val textBounds = Rect()
    private val drawableBounds = Rect()

    /**
     * super.onDraw has already drawn the drawables, so new bounds set here take effect on the next
     * draw.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = getText()
        if (!TextUtils.isEmpty(text)) {
            // Get the text bounds
            paint.getTextBounds(text.toString(), 0, text.length, textBounds)
        } else {
            textBounds.setEmpty()
        }

        // Calculate the available width
        val parentWidth = width - (paddingLeft + paddingRight)

        // Get the left/right drawables
        val drawables = compoundDrawables

        var drawable: Drawable? = drawables[LEFT]
        // Check left drawable
        if (drawable != null) {
            drawable.copyBounds(drawableBounds)
            // Centers the text plus icon inside the padded width. Example: width 300, no padding,
            // text 100, icon 24 gives left = (300-124)/2 = 88 before subtracting
            // compoundDrawablePadding.
            var left = (parentWidth - (textBounds.width() + drawableBounds.width()) + rightPaddingOffset) / 2
            left -= compoundDrawablePadding

            // Move the drawable next to the centered text
            drawableBounds.set(left, drawableBounds.top, left + drawableBounds.width(), drawableBounds.bottom)
            drawable.bounds = drawableBounds
        }

        // Initialize right drawable
        drawable = drawables[RIGHT]

        // Check right drawable
        if (drawable != null) {
            // Get result Right
            drawable.copyBounds(drawableBounds)
            // Half the text-plus-icon width minus the available width, usually negative, which
            // shifts the right icon from its default edge toward the text.
            val right = (textBounds.width() + drawableBounds.width() - parentWidth + leftPaddingOffset) / 2
            drawableBounds.offsetTo(right + compoundDrawablePadding, drawableBounds.top)
            drawable.bounds = drawableBounds
        }
    }

    companion object {

        /**
         * Indices into compoundDrawables, which returns left, top, right, bottom.
         */
        private const val LEFT = 0
        private const val TOP = 1
        private const val RIGHT = 2
        private const val BOTTOM = 3
    }
}
