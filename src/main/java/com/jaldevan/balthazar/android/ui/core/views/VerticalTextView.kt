/*
 * Reuses the normal text layout but measures it with the axes swapped and draws it on a rotated
 * canvas. As a result, the view's height holds the length of the text.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text turned a quarter to the left, read from bottom to top; it measures with width and height
 * swapped.
 */
class VerticalTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = currentTextColor
        paint.drawableState = drawableState
        canvas.save()
        // Moving the origin to the bottom-left corner before turning by -90 degrees makes the
        // text's x axis point upward, so it reads from bottom to top.
        canvas.translate(0f, height.toFloat())
        canvas.rotate(-90f)
        // After the rotation, the left padding runs up the view and the top padding runs across
        // it.
        canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
        layout?.draw(canvas)
        canvas.restore()
    }
}
