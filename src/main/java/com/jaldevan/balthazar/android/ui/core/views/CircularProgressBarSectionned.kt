/*
 * setProgress clamps the filled count into 0..sectionCount and stores the colour. Changing
 * sectionCount or the progress invalidates the view, and onDraw redraws every section. A progress
 * set before sectionCount shrinks stays above the new count and simply fills every section.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.jaldevan.balthazar.android.adaptive.model.challenge.CHALLENGE_LEVELS_COUNT

/**
 * A ring cut into equal sections with small gaps, starting at the top and going clockwise: the
 * first `progress` sections in the progress colour, the others in a light grey.
 */
class CircularProgressBarSectionned @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var sectionCount: Int = CHALLENGE_LEVELS_COUNT
        set(value) {
            field = value
            invalidate()
        }

    private var progress = 0
    private var progressColor = Color.BLACK
    private val emptyColor = Color.parseColor("#E2E2E2")
    private val strokeWidthPx = 4f * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        // BUTT caps end the stroke exactly at the arc's ends, so the caps do not spill into the
        // gaps.
        strokeCap = Paint.Cap.BUTT
    }
    private val bounds = RectF()

    fun setProgress(progress: Int, color: Int) {
        this.progress = progress.coerceIn(0, sectionCount)
        this.progressColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A count of zero or less draws nothing, which also avoids dividing by zero below.
        if (sectionCount <= 0) return
        val inset = strokeWidthPx / 2f
        bounds.set(paddingLeft + inset, paddingTop + inset, width - paddingRight - inset, height - paddingBottom - inset)
        val sweep = 360f / sectionCount
        val gap = if (sectionCount > 1) 6f else 0f
        // With 4 sections, the sweep is 90 and the gap 6: section i starts at -87 + 90·i and spans
        // 84 degrees, leaving 3 degrees on each side. A single section draws a full ring with no
        // gap.
        for (i in 0 until sectionCount) {
            paint.color = if (i < progress) progressColor else emptyColor
            canvas.drawArc(bounds, -90f + i * sweep + gap / 2f, sweep - gap, false, paint)
        }
    }
}
