/*
 * Extends ProgressBar so that a new value is shown by animating the progress drawable's level
 * instead of jumping to it. setProgressAnimated turns the target into a fraction of max. It then
 * runs a short decelerating ValueAnimator from mScale, the last committed fraction, to that new
 * fraction, and each frame sets the drawable level through setVisualProgress. mScale changes only
 * when the current animator ends or when setProgress(0) resets it, so a call that cancels a
 * running animation starts again from the last finished value. setProgressAnimated writes the
 * ProgressBar's own progress only for zero; other targets change just the drawable level.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import androidx.annotation.IdRes

open class LinearProgressBar : ProgressBar {

    constructor(context: Context) : super(context) {
        // Setup is skipped when the view is drawn by the layout editor.
        if (!isInEditMode) {
            initView(context, null)
        }
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            initView(context, attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        if (!isInEditMode) {
            initView(context, attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyle,
        defStyleRes
    ) {
        if (!isInEditMode) {
            initView(context, attrs)
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        this.progress = 0
        progressAnimDuration = PROGRESS_ANIM_DURATION
    }

    fun setProgressAnimated(progress: Int) {
        // Zero first goes through setProgress, which also sets mScale to 0, so the animation
        // starts from empty; negative values are ignored.
        if (0 == progress) {
            this.progress = progress
        }
        if (progress >= 0) {
            refreshAnimated(progress)
        }
    }


    override fun setProgress(newProgress: Int) {
        super.setProgress(newProgress)

        if (0 == newProgress) {
            // This makes the next animation start from an empty bar after a reset.
            mScale = 0f
        }
    }

    private var progressAnimDuration: Int = 0

    fun setProgressAnimDuration(animDuration: Int) {
        progressAnimDuration = animDuration
    }


    private var mScale: Float = 0.toFloat()
    private var mVisualProgress: Float = 0.toFloat()
    private var mAnimator: ValueAnimator? = null

    private fun refreshAnimated(toProgress: Int) {
        val MAX_PROGRESS = max

        // Example: max 200 and toProgress 50 give a scale of 0.25, which setVisualProgress turns
        // into level 2500; a max of zero maps every target to 0.
        val scale = if (MAX_PROGRESS > 0)
            toProgress.toFloat() / MAX_PROGRESS.toFloat()
        else
            0f

        // mAnimator is cleared before cancel, so the end callback that cancel fires fails the
        // identity check below and does not commit the abandoned target to mScale.
        val previous = mAnimator
        mAnimator = null
        previous?.cancel()

        val anim = ValueAnimator.ofFloat(mScale, scale)
        anim.duration = progressAnimDuration.toLong()
        anim.interpolator = PROGRESS_ANIM_INTERPOLATOR
        anim.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            setVisualProgress(android.R.id.progress, value)
            mVisualProgress = value
        }
        anim.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Only the animator that is still current commits its target as the start point
                // for the next call.
                if (mAnimator === animation) {
                    mScale = scale
                    mAnimator = null
                }
            }
        })
        mAnimator = anim
        anim.start()
    }

    private fun setVisualProgress(@IdRes id: Int, progress: Float) {
        mVisualProgress = progress

        // For a LayerDrawable the layer tagged android.R.id.progress is preferred, and the whole
        // drawable is used when no such layer exists.
        var dr = progressDrawable
        if (dr is LayerDrawable) {
            dr = dr.findDrawableByLayerId(id)
            if (null == dr) {
                dr = progressDrawable
            }
        }

        if (null != dr) {
            // Drawable levels run from 0 to 10000, so a fraction of 0.5 becomes level 5000.
            val level = (progress * MAX_LEVEL).toInt()
            dr.level = level
        } else {
            invalidate()
        }
    }



    companion object {

        private val MAX_LEVEL = 10000
        private val PROGRESS_ANIM_DURATION = 80
        private val PROGRESS_ANIM_INTERPOLATOR =  DecelerateInterpolator()
    }
}
