/*
 * Shows a score on a curve and in text inside a ConstraintLayout whose children come from an
 * inflated view binding. Each public entry point first converts its input with
 * CalculationUtils.getScoreOver20 and passes the result to the curve, then fills the score text in
 * its own format. init can also reveal a "correct/total" line and count the score up with a
 * ValueAnimator. The view must be constructed, and so inflated, before any entry point runs, since
 * every one of them reads the lateinit binding.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import com.jaldevan.balthazar.android.databinding.ViewScoreCurveViewgroupBinding
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.roundToInt

class ScoreCurveViewGroup : ConstraintLayout{
    private lateinit var binding: ViewScoreCurveViewgroupBinding

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Clears any existing children so that the inflated layout, attached to this group as
        // parent, holds the only children.
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        binding = ViewScoreCurveViewgroupBinding.inflate(inflater, this)
    }
    
    /**
     * The percent is scaled by 100 before conversion, so 0.75 is passed as 75; totalCorrect and
     * totalQuestions only feed the "correct/total" line.
     */
    fun init(scorePercent: Float, totalCorrect: Int = 0, totalQuestions: Int = 0, displayStars: Boolean, animateText: Boolean = false, animatorListener: AnimatorListener? = null) {
        val scoreOver20 = CalculationUtils.getScoreOver20(scorePercent*100)
        binding.curve.setNoteWithAnimation(scoreOver20)
        binding.txtStarsScore.visibility = View.GONE

        var displayStarsAfterAnimation = false
        // The "correct/total" line is filled only when stars are requested and the total is not
        // exactly 20; otherwise the main score grows to 23sp with an 8dp top padding.
        if (displayStars && totalQuestions != 20) {
            binding.txtStarsScore.text = totalCorrect.toString()+"/"+ totalQuestions.toString()
            if (!animateText) {
                binding.txtStarsScore.visibility = View.VISIBLE
            } else {
                // Deferred so the line fades in from the end listener of the counting animation
                // instead of appearing at once.
                displayStarsAfterAnimation = true
            }
        } else {
            binding.txtScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f)
            binding.txtScore.setPadding(binding.txtScore.paddingLeft, UIUtils.dpToPx(binding.txtScore.context, 8) , binding.txtScore.paddingRight, binding.txtScore.paddingBottom)
            binding.txtStarsScore.visibility = View.GONE
        }

        if (animateText) {
            setScoreTextWithAnimation(scoreOver20, displayStarsAfterAnimation, animatorListener)
        } else {
            binding.txtScore.text = FlavorUtils.getDisplayScore(scorePercent*100)
        }
    }

    private fun setScoreTextWithAnimation(scoreOver20: Float, displayStarsAfterAnimation: Boolean, animatorListener: AnimatorListener?) {
        // Duration scales with the score up to 2000 ms, for example 15 gives 1500 ms and 0 gives
        // 0.
        val animDuration = 2000 * scoreOver20 / 20
        try {
            // Counts whole numbers from 0 to the rounded score, each frame printed as a
            // zero-padded "NN/20".
            val valueAnimator = ValueAnimator.ofInt(0, scoreOver20.roundToInt())
            valueAnimator.addUpdateListener { animation ->
                binding.txtScore.text =
                    String.format("%02d/20", animation.animatedValue, Locale.getDefault())
            }
            valueAnimator.duration = animDuration.toLong()
            if (displayStarsAfterAnimation) {
                valueAnimator.addListener(object : AnimatorListener() {

                    override fun onAnimationEnd(animation: Animator) {
                        AnimateUtils.showFadeIn(binding.txtStarsScore)
                    }
                })
            }
            if (animatorListener != null) {
                valueAnimator.addListener(animatorListener)
            }
            valueAnimator.start()
        } catch (ex: Exception) {
            binding.txtScore.text = String.format("%02d/20", scoreOver20.roundToInt())
            binding.txtScore.visibility = View.VISIBLE
        }
    }

    /**
     * The curve follows the percent while the text shows the raw count, for example 7 of 12 gives
     * "07/12".
     */
    fun initOverTotal(scorePercent: Float, totalCorrect: Int, totalQuestions: Int) {
        val scoreOver20 = CalculationUtils.getScoreOver20(scorePercent*100)
        binding.curve.setNoteWithAnimation(scoreOver20)
        binding.txtScore.text = String.format("%02d/$totalQuestions", totalCorrect, Locale.getDefault())
    }

    fun initOverTotalFloat(scoreOver100: Float) {
        val scoreOver20 = CalculationUtils.getScoreOver20(scoreOver100)
        binding.curve.setNoteWithAnimation(scoreOver20)
        // The pattern keeps two integer digits and at most one decimal, for example 9.5 gives
        // "09.5/20" and 14.0 gives "14/20".
        binding.txtScore.text = DecimalFormat("00.#").format(scoreOver20)+"/20"
    }

}
