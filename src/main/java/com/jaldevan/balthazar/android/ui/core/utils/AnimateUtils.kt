/*
 * Builds and runs view animations: two-phase scale pops, alpha fades that set visibility, circular
 * reveals, and counting number text in a TextView followed by a colour and text-size pulse. Pop
 * builders return an unstarted AnimatorSet for the caller to start, while the fade, reveal and
 * text functions start their animations themselves. The text functions share one path: if the
 * compared values match they write the final text, colour and size at once. Otherwise they build a
 * counting animator, then a size and a colour animator that both begin when counting ends.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.Spannable
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.jaldevan.balthazar.android.core.utils.padWithLeftZeros
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.max
import timber.log.Timber

object AnimateUtils {
    private const val SCALE_POP_ANIMATION = 1.5f
    private const val DURATION_POP_ANIMATION = 300

    /**
     * Tension 4 makes each scale phase run past its target before settling back, and this one
     * instance is shared by every pop animator.
     */
    private val OVERSHOOT_INTERPOLATOR = OvershootInterpolator(4f)

    val FAST_OUT_SLOW_IN_INTERPOLATOR: Interpolator = FastOutSlowInInterpolator()
    @JvmField
    val FAST_OUT_LINEAR_IN_INTERPOLATOR: Interpolator = FastOutLinearInInterpolator()
    @JvmField
    val LINEAR_OUT_SLOW_IN_INTERPOLATOR: Interpolator = LinearOutSlowInInterpolator()
    val DECELERATE_INTERPOLATOR: Interpolator = DecelerateInterpolator()

    const val DEFAULT_FADE_OUT_DURATION = 100

    const val DEFAULT_FADE_IN_DURATION = 100

    /**
     * These sizes are in sp, because the textSize setter used below takes sp. 32 is written before
     * counting starts, and the size pulse runs from 33 down to 30.
     */
    private const val ANIMATION_TEXT_SIZE_DEFAULT = 32f
    private const val ANIMATION_TEXT_SIZE_MIN = 30f
    private const val ANIMATION_TEXT_SIZE_MAX = 33f

    /**
     * Although the name says suffix, resizeSuffixAndPrefix applies this 0.65 scale to the prefix
     * characters only.
     */
    private const val SUFFIX_RELATIVE_SIZE = .65f
    /**
     * Every counting animation runs a fixed 650 ms, and the two values passed in do not change the
     * result.
     */
    @JvmStatic
    fun getTextValueAnimationDurationMillis(oldValue: Int, newValue: Int): Int {
        return 650
    }

    /**
     * Pops with the default 1.5x peak and 300 ms per phase.
     */
    fun createPopAnimation(view: View?, animatorListener: AnimatorListener?): AnimatorSet {
        return createPopAnimation(view, SCALE_POP_ANIMATION, animatorListener)
    }

    /**
     * Scales the view from 1 to scaleMax and back to 1, with both phases using duration and the
     * overshoot interpolator, so the whole set lasts 2 × duration (600 ms by default). The set is
     * returned unstarted. The listener is attached to the set, so it hears the start and end of
     * the full pop, not of each phase.
     */
    fun createPopAnimation(view: View?, scaleMax: Float, animatorListener: AnimatorListener? = null, duration: Long = DURATION_POP_ANIMATION.toLong()): AnimatorSet {
        val animatorSet = AnimatorSet()

        val scaleXAnimatorUp = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scaleMax)
        scaleXAnimatorUp.duration = duration
        scaleXAnimatorUp.interpolator = OVERSHOOT_INTERPOLATOR

        val scaleYAnimatorUp = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scaleMax)
        scaleYAnimatorUp.duration = duration
        scaleYAnimatorUp.interpolator = OVERSHOOT_INTERPOLATOR

        val scaleXAnimatorDown = ObjectAnimator.ofFloat(view, "scaleX", scaleMax, 1.0f)
        scaleXAnimatorDown.duration = duration
        scaleXAnimatorDown.interpolator = OVERSHOOT_INTERPOLATOR

        val scaleYAnimatorDown = ObjectAnimator.ofFloat(view, "scaleY", scaleMax, 1.0f)
        scaleYAnimatorDown.duration = duration
        scaleYAnimatorDown.interpolator = OVERSHOOT_INTERPOLATOR

        if (animatorListener != null) {
            animatorSet.addListener(animatorListener)
        }

        animatorSet.playTogether(scaleXAnimatorUp, scaleYAnimatorUp)
        // The shrink pair starts when the X grow animator ends; both grow animators have the same
        // duration, so Y has finished by then too.
        animatorSet.play(scaleXAnimatorDown).with(scaleYAnimatorDown).after(scaleXAnimatorUp)

        return animatorSet
    }

    /**
     * Grows the view to 1.5x like createPopAnimation, then shrinks it through 1 down to 0, so it
     * ends at zero size while its visibility is left unchanged. The set is returned unstarted and
     * lasts 600 ms in total.
     */
    fun createPopAnimationDisappear(view: View?, animatorListener: AnimatorListener?): AnimatorSet {
        val animatorSet = AnimatorSet()

        val scaleXAnimatorUp = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, SCALE_POP_ANIMATION)
        scaleXAnimatorUp.duration = DURATION_POP_ANIMATION.toLong()
        scaleXAnimatorUp.interpolator = OVERSHOOT_INTERPOLATOR

        val scaleYAnimatorUp = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, SCALE_POP_ANIMATION)
        scaleYAnimatorUp.duration = DURATION_POP_ANIMATION.toLong()
        scaleYAnimatorUp.interpolator = OVERSHOOT_INTERPOLATOR
        scaleYAnimatorUp.interpolator = OVERSHOOT_INTERPOLATOR

        // The three values become evenly spaced keyframes: 1.5 at 0 ms, 1.0 at 150 ms and 0 at 300
        // ms. This phase uses the animator's default interpolator rather than the overshoot one.
        val scaleXAnimatorDown = ObjectAnimator.ofFloat(view, "scaleX", SCALE_POP_ANIMATION, 1.0f, 0f)
        scaleXAnimatorDown.duration = DURATION_POP_ANIMATION.toLong()


        val scaleYAnimatorDown = ObjectAnimator.ofFloat(view, "scaleY", SCALE_POP_ANIMATION, 1.0f, 0f)
        scaleYAnimatorDown.duration = DURATION_POP_ANIMATION.toLong()

        if (animatorListener != null) {
            animatorSet.addListener(animatorListener)
        }

        animatorSet.playTogether(scaleXAnimatorUp, scaleYAnimatorUp)
        animatorSet.play(scaleXAnimatorDown).with(scaleYAnimatorDown).after(scaleXAnimatorUp)

        return animatorSet
    }

    /**
     * A two-argument call resolves to this overload, which passes the 100 ms default.
     */
    fun hideFadeOut(view: View, visibility: Int) {
        hideFadeOut(view, visibility, DEFAULT_FADE_OUT_DURATION)
    }

    /**
     * Fades alpha to 0 through the view's ViewPropertyAnimator, which starts on its own, and
     * applies the given visibility only when the fade ends. Alpha is left at 0 afterwards;
     * showFadeIn sets it from 0 to 1 again.
     */
    fun hideFadeOut(view: View, visibility: Int, duration: Int = DEFAULT_FADE_OUT_DURATION) {
        view.animate().alpha(0f).setDuration(duration.toLong())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {

                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationRepeat(animator: Animator) {

                }

                override fun onAnimationEnd(animator: Animator) {
                    view.visibility = visibility
                }
            })
    }

    /**
     * Does nothing when the view is already VISIBLE, even if its alpha is 0 from a fade-out.
     * Otherwise it forces alpha to 0 before showing the view, so the view appears transparent and
     * then fades to 1.
     */
    @JvmOverloads
    fun showFadeIn(view: View, duration: Int = DEFAULT_FADE_IN_DURATION) {
        if (view.visibility != View.VISIBLE) {
            ViewCompat.setAlpha(view, 0f)
            view.visibility = View.VISIBLE
            // The listener set by hideFadeOut stays on the view's ViewPropertyAnimator, so
            // clearing it here stops it from applying a hidden visibility when this fade-in ends.
            view.animate().alpha(1f).setDuration(duration.toLong()).setListener(null)
        }
    }

    /**
     * Animates with the default sizes of 32, 30 and 33 sp.
     */
    @JvmStatic
    fun setTextValueAnimatedInt(textView: TextView?, oldValue: Int, newValue: Int, prefix: String, suffix: String) {
        setTextValueAnimatedInt(textView, oldValue, newValue, prefix, suffix, ANIMATION_TEXT_SIZE_DEFAULT, ANIMATION_TEXT_SIZE_MIN, ANIMATION_TEXT_SIZE_MAX)
    }

    /**
     * Does nothing without a TextView. The shown number is always abs(newValue), but oldValue is
     * counted from as given: old 3, new -7 counts 3, 4 … 7.
     */
    fun setTextValueAnimatedInt(textView: TextView?, oldValue: Int, newValue: Int, prefix: String, suffix: String, defaultTextSize: Float, minTextSize: Float, maxTextSize: Float) {
        if (textView != null) {
            if (oldValue == newValue) {
                textView.setTextColor(AppThemeManager.getStatsAnimationEndColor())
                textView.textSize = defaultTextSize
                // Writes the final text with the prefix shrunk: prefix "+", 12 and suffix "%" give
                // "+12%", with the "+" drawn at 65% size.
                resizeSuffixAndPrefix(textView, prefix + abs(newValue) + suffix, prefix, suffix)
                return
            }

            val valueAnimator = getTextValueAnimator(textView, oldValue, abs(newValue), prefix, suffix)

            val textSizeAnimator = getTextSizeAnimator(textView, minTextSize, maxTextSize)
            // Timing: 650 ms of counting, then colour (200 ms) and size (400 ms) run together, so
            // the whole effect lasts about 1050 ms.
            textSizeAnimator.duration = 400

            val colorAnimator = getTextColorAnimator(textView)
            colorAnimator.duration = 200

            // The start colour and default size are set now because the colour and size animators
            // only take over after counting ends. The size then jumps to maxTextSize and settles
            // at minTextSize, not defaultTextSize.
            textView.setTextColor(AppThemeManager.getLighterMainColor())
            textView.textSize = defaultTextSize

            val animatorSet = AnimatorSet()
            // Each before() attaches to the node named in play(), so colour and size both start
            // after the count rather than one after the other.
            animatorSet.play(valueAnimator).before(colorAnimator).before(textSizeAnimator)
            animatorSet.start()
        }
    }

    private fun getTextValueAnimator(textView: TextView, oldValue: Int, newValue: Int, prefix: String, suffix: String): ValueAnimator {
        // Each frame rebuilds the full string from the current integer and then reapplies the
        // prefix span, because replacing the text discards the earlier span.
        val valueAnimator = ValueAnimator.ofInt(oldValue, newValue).apply {
            duration = getTextValueAnimationDurationMillis(oldValue, newValue).toLong()
            interpolator = AccelerateInterpolator()
            addUpdateListener { animation ->
                val fullString = prefix + animation.animatedValue + suffix
                textView.text = fullString
                // Shrink the prefix relative to the number
                resizeSuffixAndPrefix(textView, fullString, prefix, suffix)
            }
        }
        return valueAnimator
    }

    /**
     * Setting the text with BufferType.SPANNABLE makes view.text a Spannable, which the cast on
     * the next line needs. A RelativeSizeSpan of 0.65 covers only the prefix characters, so the
     * suffix keeps full size, and an empty prefix gets no span.
     */
    private fun resizeSuffixAndPrefix(view: TextView, fullText: String, prefix: String, suffix: String) {
        view.setText(fullText, TextView.BufferType.SPANNABLE)
        val s = view.text as Spannable
        if (!TextUtils.isEmpty(prefix)) {
            s.setSpan(RelativeSizeSpan(SUFFIX_RELATIVE_SIZE), 0, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        }
    }

    /**
     * Runs from maxTextSize down to minTextSize and sets the size in sp on each frame; callers set
     * the duration.
     */
    private fun getTextSizeAnimator(textView: TextView, minTextSize: Float, maxTextSize: Float): ValueAnimator {
        val animator = ValueAnimator.ofFloat(maxTextSize, minTextSize)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { valueAnimator ->
            textView.textSize = valueAnimator.animatedValue as Float
        }
        return animator
    }

    /**
     * Reads both theme colours when the animator is built and blends them per ARGB channel with
     * ArgbEvaluator. The values are colour Ints, so the listener's cast holds. It ends on the same
     * colour that the matching-values path sets directly.
     */
    private fun getTextColorAnimator(textView: TextView): ValueAnimator {
        val initialColor = AppThemeManager.getLighterMainColor()
        val finalColor = AppThemeManager.getStatsAnimationEndColor()
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), initialColor, finalColor)
        animator.addUpdateListener { animator ->
            val animatedValue = animator.animatedValue as Int
            textView.setTextColor(animatedValue)
        }
        return animator
    }

    /**
     * Shows left + middleText + right, with the right number passed through padWithLeftZeros(2),
     * using the default 32, 30 and 33 sp sizes.
     */
    fun setTextValueAnimatedWithMiddleText(textView: TextView?, oldValueRight: Int, newValueLeft: Int, middleText: String, newValueRight: Int) {
        setTextValueAnimatedWithMiddleText(textView, oldValueRight, newValueLeft, middleText, newValueRight, ANIMATION_TEXT_SIZE_DEFAULT, ANIMATION_TEXT_SIZE_MIN, ANIMATION_TEXT_SIZE_MAX)
    }

    /**
     * Only the right values are compared, so if they match the text is set at once even when the
     * left value changed. oldValueRight is used for nothing else, because both counting animators
     * start from 0. The animated path counts abs(newValueLeft), while the direct path prints
     * newValueLeft with its sign.
     */
    fun setTextValueAnimatedWithMiddleText(textView: TextView?, oldValueRight: Int, newValueLeft: Int, middleText: String, newValueRight: Int, defaultTextSize: Float, minTextSize: Float, maxTextSize: Float) {
        if (textView != null) {
            if (oldValueRight == newValueRight) {
                textView.setTextColor(AppThemeManager.getStatsAnimationEndColor())
                textView.textSize = defaultTextSize
                textView.text = newValueLeft.toString() + middleText + newValueRight.toString().padWithLeftZeros(2)
                return
            }

            val valueAnimatorLeftAndMiddle = getTextValueAnimatorForLeftAndMiddle(textView, abs(newValueLeft), middleText, newValueRight)
            val valueAnimatorRightAndMiddle = getTextValueAnimatorForRightAndMiddle(textView, abs(newValueLeft), middleText, newValueRight)

            val textSizeAnimator = getTextSizeAnimator(textView, minTextSize, maxTextSize)
            textSizeAnimator.duration = 400

            val textColorAnimator = getTextColorAnimator(textView)
            textColorAnimator.duration = 200

            textView.setTextColor(AppThemeManager.getLighterMainColor())
            textView.textSize = defaultTextSize

            val animatorSet = AnimatorSet()
            // Both counting animators run together, and each rewrites the whole text on every
            // frame: the left one with the final right value, the right one with the final left
            // value. Colour and size start when the left animator ends, which is also when the
            // right one ends, since both last 650 ms.
            animatorSet.play(valueAnimatorLeftAndMiddle).with(valueAnimatorRightAndMiddle).before(textColorAnimator).before(textSizeAnimator)
            animatorSet.start()
        }
    }

    /**
     * Counts the left number from 0 to leftValue while holding the right number at its final
     * value.
     */
    private fun getTextValueAnimatorForLeftAndMiddle(textView: TextView, leftValue: Int, middleText: String, rightValue: Int): ValueAnimator {
        val valueAnimator = ValueAnimator.ofInt(0, leftValue).apply {
            duration = getTextValueAnimationDurationMillis(0, leftValue).toLong()
            interpolator = AccelerateInterpolator()
            addUpdateListener { animation ->
                textView.text = animation.animatedValue.toString() + middleText + rightValue.toString().padWithLeftZeros(2)
            }
        }
        return valueAnimator
    }

    /**
     * Counts the right number from 0 to rightValue, padded through padWithLeftZeros(2), while
     * holding the left number at its final value.
     */
    private fun getTextValueAnimatorForRightAndMiddle(textView: TextView, leftValue: Int, middleText: String, rightValue: Int): ValueAnimator {
        val valueAnimator = ValueAnimator.ofInt(0, rightValue).apply {
            duration = getTextValueAnimationDurationMillis(0, rightValue).toLong()
            interpolator = AccelerateInterpolator()
            addUpdateListener { animation ->
                textView.text = leftValue.toString() + middleText + animation.animatedValue.toString().padWithLeftZeros(2)
            }
        }
        return valueAnimator
    }

    /**
     * Reveals the view with a circle growing from its centre to half its longer side; for example,
     * a 200×100 view opens from (100, 50) out to radius 100. Null and detached views are skipped,
     * as are views already VISIBLE unless evenIfViewAlreadyVisible is set. Any exception is logged
     * and swallowed.
     */
    @JvmOverloads
    fun enterRevealAnimate(myView: View?, duration: Int, startDelay: Int, evenIfViewAlreadyVisible: Boolean = false) {
        try {
            if (myView != null && (evenIfViewAlreadyVisible || myView.visibility != View.VISIBLE) && ViewCompat.isAttachedToWindow(myView)) {
                val cx = myView.measuredWidth / 2
                val cy = myView.measuredHeight / 2

                val finalRadius = max(myView.width, myView.height) / 2

                val anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0f, finalRadius.toFloat())
                anim.duration = duration.toLong()
                anim.startDelay = startDelay.toLong()
                // The view is made VISIBLE before the start, otherwise a view that was INVISIBLE
                // or GONE would stay hidden behind the reveal.
                myView.visibility = View.VISIBLE
                anim.start()

            }
        } catch (e: Exception) {
            Timber.e(e, "Could not executre Enter Reveal Animation")
        }

    }

    /**
     * Shrinks a circle centred on the view from radius width/2 down to 0, then marks the view
     * INVISIBLE, so it keeps its layout space. It only runs on a VISIBLE, attached view, and
     * exceptions are logged and swallowed.
     */
    fun exitRevealAnimation(myView: View?, duration: Int, startDelay: Int) {
        try {
            if (myView != null && myView.visibility == View.VISIBLE && ViewCompat.isAttachedToWindow(myView)) {
                val cx = myView.measuredWidth / 2
                val cy = myView.measuredHeight / 2

                val initialRadius = myView.width / 2

                val anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, initialRadius.toFloat(), 0f)

                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Visibility is changed only at the end, so the view stays drawn while the
                        // circle closes.
                        myView.visibility = View.INVISIBLE
                    }
                })
                anim.duration = duration.toLong()
                anim.startDelay = startDelay.toLong()
                anim.start()
            }
        } catch (e: Exception) {
            Timber.e(e, "Could not executre Enter Reveal Animation")
        }
    }

    /**
     * Unlike enterRevealAnimate, this has no try/catch, so an exception from the reveal reaches
     * the caller. For example, a 100×100 view gets a hypot of 141.42, which toInt truncates to a
     * radius of 141.
     */
    fun enterRevealAnimationFromBottomRight(myView: View?, duration: Int, evenIfViewAlreadyVisible: Boolean) {
        if (myView != null) {
            if ((evenIfViewAlreadyVisible || myView.visibility != View.VISIBLE) && ViewCompat.isAttachedToWindow(myView)) {
                // width and height give the bottom-right corner in the view's own coordinates,
                // which reveal centers use. The radius is the
                // full diagonal, reaching the farthest corner.
                val anim = ViewAnimationUtils.createCircularReveal(myView, myView.width, myView.height, 0f, Math.hypot(myView.width.toDouble(), myView.height.toDouble()).toInt().toFloat())
                anim.duration = duration.toLong()
                myView.visibility = View.VISIBLE
                anim.start()
            }

        }
    }
}
