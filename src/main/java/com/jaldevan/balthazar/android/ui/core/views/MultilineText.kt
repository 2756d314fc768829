package com.jaldevan.balthazar.android.ui.core.views

import android.graphics.Canvas
import android.text.StaticLayout
import android.text.TextPaint

/**
 * Draws text wrapped at the given width with its top at (x, y), and returns the height it took.
 * Laid-out texts are kept in StaticLayoutCache.
 */
fun Canvas.drawMultilineText(text: CharSequence, textPaint: TextPaint, width: Int, x: Float, y: Float): Float {
    val key = "$text-$width-${textPaint.textSize}-${textPaint.color}-${textPaint.textAlign}-${textPaint.typeface?.hashCode()}"
    val staticLayout = StaticLayoutCache.get(key)
        ?: StaticLayout.Builder.obtain(text, 0, text.length, textPaint, width).build().also { StaticLayoutCache.set(key, it) }
    save()
    translate(x, y)
    staticLayout.draw(this)
    restore()
    return staticLayout.height.toFloat()
}
