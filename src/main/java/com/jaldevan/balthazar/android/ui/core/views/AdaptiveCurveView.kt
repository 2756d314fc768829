/*
 * Draws a gauge: three colored arcs across the upper half of a circle, plus a round cursor placed
 * on that half circle by a note between 0 and 20. Each draw pass computes the radius from the
 * current width, strokes the arcs, then draws the cursor on top through the canvas it saved.
 * setNote stores a value and invalidates the view. setNoteWithAnimation runs a ValueAnimator that
 * calls setNote on every frame, so the cursor sweeps from 0 to the target.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import com.jaldevan.balthazar.android.R
import kotlin.math.cos
import kotlin.math.sin

/**
 * Duration in milliseconds for a full-scale note of 20; lower notes get a proportional share.
 */
const val MAX_ANIMATION_DURATION = 2000

class AdaptiveCurveView : View {

    private val buttonRadius = 20f
    private val buttonStroke = 10f
    private val arcStroke = 18f
    private val radiusGap = 10f
    /**
     * These colors and the two Paint fields are declared above the init block, so Kotlin
     * initializes them before initPaint reads them; moving the init block higher would hand
     * initPaint unset values.
     */
    private val leftColor = resources.getColor(R.color.colorRedAdaptiveCurve)
    private val middleColor = resources.getColor(R.color.colorOrangeAdaptiveCurve)
    private val rightColor = resources.getColor(R.color.colorGreenAdaptiveCurve)
    private val cursorPaint = Paint()
    private val fillPaint = Paint()

    private lateinit var leftPaint: Paint
    private lateinit var rightPaint: Paint
    private lateinit var middlePaint: Paint

    /**
     * Arc radius, recomputed on every draw and reused by drawCursor so the cursor sits on the same
     * circle.
     */
    private var rayon: Float = 0.toFloat()
    private var note = 0f
    /**
     * Holds the canvas of the current draw pass so drawCursor can paint onto it; drawCursor is
     * only called from draw.
     */
    private var canvas: Canvas = Canvas()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    init {
        initPaint()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        this.canvas = canvas

        // Leaves room for the cursor: for example, a width of 400 gives (400 - 60) / 2 = 170. The
        // circle is centered at (width / 2, width / 2), so its vertical center follows the width,
        // not the height.
        rayon = (width - 3 * buttonRadius) / 2

        val centerX = width / 2f
        val rectF = RectF(centerX - rayon, centerX - rayon, centerX + rayon, centerX + rayon)

        // Splits the half circle into three equal arcs with two 10-degree gaps: (180 - 20) / 3 ≈
        // 53.3 degrees each. Left spans 180..233.3, middle 243.3..296.7, and right is swept
        // backwards from 0 to -53.3, i.e. 306.7..360, since Android measures angles clockwise from
        // three o'clock.
        val angle = (180f - 2 * radiusGap) / 3

        this.canvas.drawArc(rectF, 180f, angle, false, leftPaint)
        this.canvas.drawArc(rectF, 0f, -angle, false, rightPaint)
        this.canvas.drawArc(rectF, 180f + angle + radiusGap, angle, false, middlePaint)

        // Drawn after the arcs so the cursor sits on top of them.
        drawCursor(note)
    }

    fun setNote(note: Float) {
        this.note = note
        invalidate()
    }

    private fun drawCursor(note: Float) {
        // Notes are on a 0..20 scale mapped onto the half circle
        if (this.note < 0 || this.note > 20f) return

        // Maps 0..20 onto 0..180 degrees; for example, note 10 gives 90 degrees.
        val angle = 180 * note / 20

        val angleRad = angle * Math.PI / 180

        val centerX = width / 2

        // Here x holds the vertical position and y the horizontal one, which is why drawCircle
        // receives (y, x). Note 0 gives horizontal centerX - rayon and vertical centerX, the left
        // end; note 10 gives the top point; note 20 gives the right end.
        val x = centerX - rayon * sin(angleRad)
        val y = centerX + rayon * cos(Math.PI - angleRad)

        // Cursor takes the color of the third of the scale the note falls in
        val color = when {
            // Thresholds are 20/3 ≈ 6.67 and 13.33, so a note of 7 takes the middle color.
            note < 20.0 / 3 -> leftColor
            note < 2 * 20.0 / 3 -> middleColor
            else -> rightColor
        }

        cursorPaint.color = color
        // The outer circle is a ring stroked 10 px wide in the band color; the white fill of
        // radius 18 drawn next covers the ring's inner part and the arc beneath it.
        canvas.drawCircle(y.toFloat(), x.toFloat(), buttonRadius, cursorPaint)
        canvas.drawCircle(y.toFloat(), x.toFloat(), buttonRadius - 2, fillPaint)
    }

    private fun setPaint(colorId: Int): Paint {
        val paint = Paint()
        paint.color = colorId
        paint.strokeWidth = arcStroke
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.pathEffect = CornerPathEffect(arcStroke)
        paint.isAntiAlias = true

        return paint
    }

    private fun initPaint() {
        leftPaint = setPaint(leftColor)
        rightPaint = setPaint(rightColor)
        middlePaint = setPaint(middleColor)

        cursorPaint.strokeWidth = buttonStroke
        cursorPaint.style = Paint.Style.STROKE
        cursorPaint.isAntiAlias = true

        fillPaint.color = Color.WHITE
        fillPaint.style = Paint.Style.FILL
    }

    fun setNoteWithAnimation(note: Float) {

        val animationDuration = MAX_ANIMATION_DURATION * note / 20

        val animation = ValueAnimator.ofFloat(0f, note)
        val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            setNote(animation.animatedValue as Float)
        }
        animation.addUpdateListener(updateListener)
        // Above 17 a decelerating curve is used, which never passes the target.
        // OvershootInterpolator goes briefly past the target before settling, and any frame above
        // 20 is skipped by drawCursor's range check.
        if (note > 17) {
            animation.interpolator = DecelerateInterpolator()
        } else
            animation.interpolator = OvershootInterpolator()
        animation.duration = animationDuration.toLong()
        animation.start()
    }
}
