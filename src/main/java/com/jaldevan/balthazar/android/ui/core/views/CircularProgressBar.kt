/*
 * Reads the arc width, colours and angles from attributes once, at construction. setMax and
 * setProgress store their value and invalidate, and each onDraw recomputes the arc rectangle from
 * the current size and padding. The defaults are a 4dp stroke, a light grey background, black
 * progress and a full circle that starts at the top.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.jaldevan.jaldevan.R

/**
 * An arc drawn from startAngle over sweepAngle degrees: the background colour for the whole arc,
 * the progress colour for the part that progress / max covers (styleable CircularProgressBar).
 */
class CircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var max = 100
    private var progress = 0
    private val startAngle: Float
    private val sweepAngle: Float
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bounds = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyleAttr, 0)
        val arcWidth = a.getDimension(R.styleable.CircularProgressBar_arcWidth, 4f * resources.displayMetrics.density)
        backgroundPaint.strokeWidth = arcWidth
        progressPaint.strokeWidth = arcWidth
        backgroundPaint.color = a.getColor(R.styleable.CircularProgressBar_colorBackground, Color.parseColor("#E2E2E2"))
        progressPaint.color = a.getColor(R.styleable.CircularProgressBar_colorProgress, Color.BLACK)
        // Angles are in degrees as Canvas.drawArc measures them: 0 points right, values grow
        // clockwise, and -90 is the top.
        startAngle = a.getFloat(R.styleable.CircularProgressBar_startAngle, -90f)
        sweepAngle = a.getFloat(R.styleable.CircularProgressBar_sweepAngle, 360f)
        a.recycle()
    }

    fun setMax(max: Int) {
        this.max = max
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the rectangle's edge, so insetting by half its width keeps the
        // whole arc inside the padded area.
        val inset = backgroundPaint.strokeWidth / 2f
        bounds.set(paddingLeft + inset, paddingTop + inset, width - paddingRight - inset, height - paddingBottom - inset)
        canvas.drawArc(bounds, startAngle, sweepAngle, false, backgroundPaint)
        // No progress is drawn while max is 0 or less; progress past max fills the whole arc.
        if (max > 0 && progress > 0) {
            // With max 100, progress 25 and a 360-degree sweep, the arc covers 90 degrees from
            // startAngle. The float sweepAngle makes the product a float, so no integer truncation
            // occurs.
            canvas.drawArc(bounds, startAngle, sweepAngle * progress.coerceAtMost(max) / max, false, progressPaint)
        }
    }
}
