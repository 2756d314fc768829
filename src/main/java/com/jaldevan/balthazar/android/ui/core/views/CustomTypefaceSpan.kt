/*
 * Forces one given Typeface onto the paint both when text is measured and when it is drawn, so the
 * measured width of the run matches the glyphs that are drawn.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(private val tfFace: Typeface) : TypefaceSpan("") {
    override fun updateDrawState(ds: TextPaint) {
        applyTypeFace(ds, tfFace)
    }
    override fun updateMeasureState(paint: TextPaint) {
        applyTypeFace(paint, tfFace)
    }
    private fun applyTypeFace(paint: Paint, tf: Typeface) {
        paint.typeface = tf
    }
}
