/*
 * Raises text by moving the paint baseline by a fraction of the font ascent, which is negative. It
 * applies the same shift when measuring and when drawing, so measured layout matches the drawn
 * text.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class OrdinalSpan(var ratio: Double = 0.5) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) {
        paint.baselineShift += (paint.ascent() * ratio).toInt()
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.baselineShift += (paint.ascent() * ratio).toInt()
    }

}
