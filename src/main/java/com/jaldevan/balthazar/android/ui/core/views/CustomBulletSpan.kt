package com.jaldevan.balthazar.android.ui.core.views

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * Bullet dimensions in pixels before any density scaling.
 */
private const val BULLET_RADIUS = 3
private const val STANDARD_GAP_WIDTH = 2

/**
 * A bullet in the given colour at the start of the paragraph it spans, followed by gapWidth
 * pixels before the text.
 */
class CustomBulletSpan(
    private val gapWidth: Int = STANDARD_GAP_WIDTH,
    private val color: Int
) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int = 2 * BULLET_RADIUS + gapWidth

    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        // Only the first line of the spanned paragraph gets the bullet.
        if ((text as? Spanned)?.getSpanStart(this) != start) return
        val oldStyle = paint.style
        val oldColor = paint.color
        paint.style = Paint.Style.FILL
        paint.color = color
        canvas.drawCircle((x + dir * BULLET_RADIUS).toFloat(), (top + bottom) / 2f, BULLET_RADIUS.toFloat(), paint)
        paint.style = oldStyle
        paint.color = oldColor
    }
}
