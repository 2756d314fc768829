/*
 * Runs a themed button through a progress cycle. startProgress disables the button, hides its text
 * and spins a 120-degree arc. stopProgressAsChecked then either draws a check bitmap in place of
 * the arc or, like resetState, restores the saved text. onDraw reads isShowingProgress and
 * showingCheck to pick the overlay, while originalText and isEnabledRealState hold what to
 * restore; onAttachedToWindow and onDetachedFromWindow restart and stop the animator. Calls are
 * expected in the order startProgress, then one of the stop calls.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView
import com.jaldevan.jaldevan.R

import kotlin.math.min

import timber.log.Timber

/**
 * Button with a circular progress indicator and a checkmark drawn inside.
 */
class CustomCircularProgressButton: ThemedButtonView {

    constructor(context: Context) : super(context) { init() }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init() }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) { init() }

    /**
     * Set after a successful stop. onDraw draws the check bitmap while it is true, and the next
     * start or reset clears it.
     */
    private var showingCheck: Boolean = false
    private var isShowingProgress: Boolean = false
    /**
     * Non-null only while an animation runs. stopProgressAnimation sets it to null, which is what
     * onAttachedToWindow checks before restarting.
     */
    private var progressAnimator: ValueAnimator? = null
    /**
     * Arc angles are in degrees as drawArc takes them: 0 is three o'clock and angles grow
     * clockwise, so -90 is twelve o'clock.
     */
    private var startAngle: Float = 0f
    private var sweepAngle: Float = 0f
    private var progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var backgroundProgressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progressRect = RectF()
    private var checkBitmap: Bitmap? = null
    /**
     * Text to restore after progress. The setText override refreshes it with each non-blank text,
     * so the empty text shown during progress never replaces it.
     */
    private var originalText: String = ""
    /**
     * The enabled state requested through setEnabled. startProgress disables the view without
     * touching this value, and both stop paths restore it.
     */
    private var isEnabledRealState = true
    private var originalPaddingStart: Int = 0
    private var originalPaddingEnd: Int = 0


    fun init() {

        typeface = ResourcesCompat.getFont(context, R.font.font_medium)

        // Init paints
        progressPaint.apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 8f
            strokeCap = Paint.Cap.ROUND
        }
        backgroundProgressPaint.apply {
            color = Color.LTGRAY
            style = Paint.Style.STROKE
            strokeWidth = 8f
            strokeCap = Paint.Cap.ROUND
        }

        // Load checkmark
        checkBitmap = BitmapFactory.decodeResource(
            resources ,
            com.jaldevan.balthazar.android.R.drawable.ic_check_white_24dp
        )

        // Property initializers run after the super constructor, so originalText was reset to
        // empty even if XML text went through setText; it is read back here.
        originalText = text.toString()
        originalPaddingStart = paddingStart
        originalPaddingEnd = paddingEnd
        isEnabledRealState = isEnabled

    }

    /**
     * Show progress indicator
     */
    private fun doShowProgress() {
        try {
            showingCheck = false
            // On a repeated start the text is already blank, so the first saved text is kept.
            if (text.isNotBlank()) originalText = text.toString()
            // Empty text leaves the arc alone on the button. The setText override skips blank
            // values, so originalText survives.
            setText("")
            isShowingProgress = true
            startProgressAnimation()
            applyProgressOrCheckPadding()
            invalidate()
        } catch (e: Exception) {
        }
    }

    /**
     * Hide progress indicator and show checkmark
     */
    private fun doHideProgressAndShowCheck() {
        try {
            // The text stays empty, so only the check shows.
            doHideProgress()
            showingCheck = true
            applyProgressOrCheckPadding()
            invalidate()
        } catch (e: Exception) {
        }


    }


    /**
     * Hide progress indicator and reset button text and clear checkmark
     */
    private fun doHideProgressAndReset() {
        try {
            doHideProgress()
            showingCheck = false
            // Goes through the setText override, which stores the same non-blank value again.
            setText(originalText)
            applyOriginalPadding()
            invalidate()
        } catch (e: Exception) {
        }

    }

    private fun doHideProgress() {
        try {
            isShowingProgress = false
            stopProgressAnimation()
            invalidate()
        } catch (e: Exception) {
        }

    }

    /**
     * Draw button + indicators
     */
    override fun onDraw(canvas: Canvas) {
        try {
            // The background and text are drawn first, so the arc or check lands on top.
            super.onDraw(canvas)

            // Draw circular progress
            if (isShowingProgress) {
                drawCircularProgress(canvas)
            }

            // Draw checkmark
            if (showingCheck) {
                drawCheck(canvas)
            }
        } catch (e: Exception) {
            Timber.e("Error drawing")
        }

    }

    /**
     * Draw circular progress indicator
     */
    private fun drawCircularProgress(canvas: Canvas) {
        try {
            val cx = width / 2f
            val cy = height / 2f
            // Half the stroke plus 10 px is subtracted so the 8 px stroke stays inside the view. A
            // 300 by 60 button gives a radius of 30 - 4 - 10 = 16 and an arc box from (134, 14) to
            // (166, 46).
            val radius = min(cx, cy) - progressPaint.strokeWidth / 2 - 10f

            progressRect.set(cx - radius, cy - radius, cx + radius, cy + radius)

            // Draw background circle
            canvas.drawArc(progressRect, 0f, 360f, false, backgroundProgressPaint)

            // Draw progress arc
            canvas.drawArc(progressRect, startAngle, sweepAngle, false, progressPaint)
        } catch (e: Exception) {}

    }

    /**
     * Draw checkmark
     */
    private fun drawCheck(canvas: Canvas) {
        try {
            checkBitmap?.let {
                val cx = width / 2f
                val cy = height / 2f
                // The bitmap is drawn at its pixel size and centered by subtracting half its width
                // and height. A null decode result draws nothing.
                val left = cx - it.width / 2f
                val top = cy - it.height / 2f
                canvas.drawBitmap(it, left, top, null)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Start indeterminate rotating progress
     */
    private fun startProgressAnimation() {
        try {
            // Cancelling any running animator first means only one update listener keeps
            // invalidating the view.
            progressAnimator?.cancel()
            sweepAngle = 0f
            startAngle = -90f

            progressAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
                duration = 1000
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART

                // The arc length stays at 120 degrees and only its start moves, making one full
                // turn per second over the linear 1000 ms cycle.
                addUpdateListener { animation: ValueAnimator ->
                    val value = animation.animatedValue as Float
                    sweepAngle = 120f
                    startAngle = -90f + value
                    invalidate()
                }

                addListener(object : AnimatorListenerAdapter() {
                    // Also runs when cancel is called, so stopping the animation zeroes the
                    // angles.
                    override fun onAnimationEnd(animation: Animator) {
                        sweepAngle = 0f
                        startAngle = 0f
                        invalidate()
                    }
                })

                start()
            }

        } catch (e: Exception) {}
    }

    /**
     * Stop progress animation
     */
    private fun stopProgressAnimation() {
        progressAnimator?.cancel()
        progressAnimator = null
    }

    /**
     * Reset button
     */
    private fun reset() {
        doHideProgress()
        showingCheck = false
        setText(originalText)
        invalidate()
    }

    /**
     * Stops only the animator and leaves the flags as they are, so if progress is still showing,
     * the next attach restarts it.
     */
    fun release(){
        stopProgressAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching sets the animator to null, so this restarts the spin for a view that was
        // mid-progress.
        if (isShowingProgress && progressAnimator == null) startProgressAnimation()
    }

    override fun onDetachedFromWindow() {
        stopProgressAnimation()
        super.onDetachedFromWindow()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Recorded before the background swap so the stop calls can return to it.
        isEnabledRealState = enabled
        if(enabled) {
            // getDrawable can return null, in which case the background is left as it was.
            val drawable = ContextCompat.getDrawable(context, R.drawable.orange_radius_22dp)?.mutate()
            if(drawable != null) {
                // The tint goes onto a mutated copy, so other views using the same resource keep
                // their own state.
                DrawableCompat.setTint(drawable, viewAlternateColor)
                this.background = drawable
            }
        } else {
            UIUtils.setViewBackground(
                context,
                this, R.drawable.pinkish_grey_radius_22dp
            )
        }
    }

    /**
     * Start progress
     */
    fun startProgress(){
        try {
            // Calls the parent's setEnabled directly, skipping this class's override, so the
            // background stays and isEnabledRealState keeps the caller's value.
            super.setEnabled(false)
            doShowProgress()
        } catch (e: Exception) {
            Timber.e("Could not startAnimation()")
        }

    }

    /**
     * Stop progress and show checked indicator or reset view if isSuccessful == false
     * @param isSuccessful if true show the checked indicator, else reset the view
     */
    fun stopProgressAsChecked(isSuccessful: Boolean){
        try {
            if(isSuccessful) {
                doHideProgressAndShowCheck()
                // The check stays and the text stays empty until resetState runs or new text is
                // set.
                super.setEnabled(isEnabledRealState)
            } else
                resetState()
        } catch (e: Exception) {
            Timber.e("Could not stop animation")
        }

    }

    /**
     * Reset the progress indicator
     */
    fun resetState(){
        try {
            doHideProgressAndReset()
            super.setEnabled(isEnabledRealState)
        } catch (e: Exception) {
            Timber.e("Could not revertAnimation()")
        }

    }

    private fun applyProgressOrCheckPadding() {
    }

    private fun applyOriginalPadding() {
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        // TextView's one-argument setText ends up here, so every non-blank text set from outside
        // is remembered. Blank and null values are ignored.
        if(text != null && !text.isBlank()) {
            originalText = text.toString()
        }
    }
}
