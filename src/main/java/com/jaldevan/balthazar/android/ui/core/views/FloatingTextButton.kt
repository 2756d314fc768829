/*
 * A text view that shows and hides itself with a scale-and-fade animation, recording any running
 * animation in mAnimState. show() and hide() first ask isOrWillBeShown or isOrWillBeHidden, which
 * combine the current visibility with the pending animation, so repeated calls during an animation
 * do nothing. Each cancels the running animator before starting its own. Each switches visibility
 * instantly when the view is not laid out yet or is in the layout editor. The background tint
 * comes from getViewColorStateList() at construction.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedView

class FloatingTextButton(context: Context?, attrs: AttributeSet?) : AppCompatTextView(context!!, attrs), ThemedView {
    /**
     * Holds one of the ANIM_STATE_ constants and goes back to NONE when a show or hide animation
     * ends, including one ended by cancel.
     */
    var mAnimState = ANIM_STATE_NONE

    init {
        initView()
    }

    private fun initView() {
        // Only an existing background is tinted; with none set, the tint list is left alone.
        if (background != null) {
            backgroundTintList = getViewColorStateList()
        }
    }

    fun hide() {
        if (isOrWillBeHidden()) {
            return
        }
        // Cancelled before mAnimState is set, so the old listener's end callback, which resets the
        // state to NONE, cannot overwrite HIDING.
        animate().cancel()
        if (shouldAnimateVisibilityChange()) {
            mAnimState = ANIM_STATE_HIDING
            animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .alpha(0f)
                    .setDuration(SHOW_HIDE_ANIM_DURATION.toLong())
                    .setInterpolator(AnimateUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR)
                    .setListener(object : AnimatorListenerAdapter() {
                        // Set when the hide is interrupted, for example by show(), so the view is
                        // not made GONE after a show has taken over.
                        private var mCancelled = false
                        override fun onAnimationStart(animation: Animator) {
                            visibility = VISIBLE
                            mCancelled = false
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            mCancelled = true
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            mAnimState = ANIM_STATE_NONE
                            if (!mCancelled) {
                                visibility = GONE
                            }
                        }
                    })
        } else {
            visibility = GONE
        }
    }

    fun show() {
        if (isOrWillBeShown()) {
            return
        }
        animate().cancel()
        if (shouldAnimateVisibilityChange()) {
            mAnimState = ANIM_STATE_SHOWING
            // Only a view that is not yet visible starts from zero scale and alpha; a visible view
            // interrupted mid-hide grows from its current size.
            if (visibility != VISIBLE) {
                alpha = 0.0f
                scaleY = 0.0f
                scaleX = 0.0f
            }
            animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setDuration(SHOW_HIDE_ANIM_DURATION.toLong())
                    .setInterpolator(AnimateUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            visibility = VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            mAnimState = ANIM_STATE_NONE
                        }

                    })
        } else {
            // Scale and alpha are reset too, because a cancelled hide may have left them part-way.
            visibility = VISIBLE
            alpha = 1.0f
            scaleY = 1.0f
            scaleX = 1.0f
        }
    }

    fun isOrWillBeShown(): Boolean {
        // A hidden view counts as shown only while a show is running; a visible view counts as
        // shown unless a hide is running. For example, VISIBLE with HIDING returns false, so
        // show() proceeds.
        return if (visibility != VISIBLE) {
            mAnimState == ANIM_STATE_SHOWING
        } else {
            mAnimState != ANIM_STATE_HIDING
        }
    }

    fun isOrWillBeHidden(): Boolean {
        // Check the animation state and current visibility
        return if (visibility == VISIBLE) {
            // Mirror of isOrWillBeShown: a visible view counts as hidden only while hiding; a view
            // that is not visible counts as hidden unless a show is running.
            mAnimState == ANIM_STATE_HIDING
        } else {
            mAnimState != ANIM_STATE_SHOWING
        }
    }

    private fun shouldAnimateVisibilityChange(): Boolean {
        // Before layout there is nothing on screen to animate, so visibility changes take effect
        // at once.
        return ViewCompat.isLaidOut(this) && !isInEditMode
    }

    companion object {
        const val ANIM_STATE_NONE = 0
        const val ANIM_STATE_HIDING = 1
        const val ANIM_STATE_SHOWING = 2
        /**
         * Milliseconds, used for both directions.
         */
        const val SHOW_HIDE_ANIM_DURATION = 200
    }
}
