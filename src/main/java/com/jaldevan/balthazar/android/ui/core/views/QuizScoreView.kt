/*
 * Shows a quiz score as a value plus a denominator, coloured good, average or bad by its mark out
 * of 20. initView picks one of three inflated layouts from the styled attributes. setScore and
 * setAbsoluteScore each work out a mark on 20 and call setColors, then setValue. In the big
 * layout, the number counts up from 0, both texts pop when the count ends, and colours fade in
 * from the average grey. In the other layouts, text and colours are set at once. Call setPrefix,
 * setFont and setTextSize before a score setter, because a score setter only writes text.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import timber.log.Timber
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.roundToInt

class QuizScoreView : ConstraintLayout {

    /**
     * Chooses animated updates over immediate ones in setValue, setTextColor and
     * setSeparatorColor.
     */
    private var useBigLayout: Boolean = false
    private var useHorizontalMode: Boolean = false
    /**
     * The three view references are looked up in initView and stay null when the inflated layout
     * lacks that id.
     */
    var txtValue1: TextView? = null
    var txtValue2: TextView? = null
    var divider: View? = null
    var colorGood = 0
    var colorBad = 0
    var colorAverage = 0
    /**
     * Only prepended in the non-big branch of setValue; big-layout count-ups show the bare number.
     */
    private var prefix: String = ""

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Clears any existing children so that inflating into this view starts from an empty
        // container.
        removeAllViews()
        useBigLayout = false
        useHorizontalMode = false
        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.QuizScoreView)
            // Index 0: big layout, index 1: horizontal mode
            useBigLayout = array.getBoolean(0, false)
            useHorizontalMode = array.getBoolean(1, false)
            array.recycle()
        }
        when {
            useHorizontalMode -> LayoutInflater.from(context).inflate(R.layout.view_quiz_score_horizontal, this, true)
            useBigLayout -> LayoutInflater.from(context).inflate(R.layout.view_quiz_score_big, this, true)
            else -> LayoutInflater.from(context).inflate(R.layout.view_quiz_score, this, true)
        }
        // Colours are resolved once here; later theme changes are not picked up until the view is
        // rebuilt.
        colorGood = ContextCompat.getColor(context, com.jaldevan.jaldevan.R.color.colorProgressCorrect)
        colorBad = ContextCompat.getColor(context, com.jaldevan.jaldevan.R.color.colorProgressIncorrect)
        colorAverage = ContextCompat.getColor(context, com.jaldevan.balthazar.android.ui.core.R.color.greyish_5)
        txtValue1 = findViewById(R.id.txt_value1)
        txtValue2 = findViewById(R.id.txt_value2)
        divider = findViewById(R.id.divider)
    }

    fun setFont(fontResourceId: Int) {
        txtValue1?.typeface = ResourcesCompat.getFont(context, fontResourceId)
        txtValue2?.typeface = ResourcesCompat.getFont(context, fontResourceId)
    }

    /**
     * Only stored, so it shows on the next score set and not on text already displayed.
     */
    fun setPrefix(prefix: String) {
        this.prefix = prefix
    }

    /**
     * A null divider marks a layout where txtValue2 carries the "/20" text. With a divider,
     * txtValue2 is left untouched.
     */
    fun setScore(scorePercentOver100: Float, withDecimals: Boolean = false) {
        // Layouts without a divider show the denominator as text
        if (divider == null) {
            txtValue2?.text = DENOMINATOR_20
        }

        val value = CalculationUtils.getScoreOver20(scorePercentOver100)
        // Colours use the unrounded value, so 12.6 is coloured average even when withDecimals is
        // false and 13 is shown.
        setColors(value >= GOOD_SCORE_THRESHOLD, value >= AVERAGE_SCORE_THRESHOLD)

        setValue(txtValue1, if (withDecimals) value else value.roundToInt().toFloat())
    }

    /**
     * Formats with "00.#", so 7.5 becomes "07.5" and 13.0 becomes "13". The big layout animates
     * from 0 to toValue over 600 ms and pops the texts when the animation ends.
     */
    private fun setValue(textView: TextView?, toValue: Float) {
        val decimalFormat = DecimalFormat(DECIMAL_FORMAT_05)
        if (useBigLayout) {
            val animator = ValueAnimator.ofFloat(0F, toValue).apply {
                duration = VALUE_ANIMATION_DURATION.toLong()
                interpolator = AccelerateInterpolator()
                addUpdateListener { animation ->
                    textView!!.text = decimalFormat.format(animation.animatedValue)
                }
            }
            addScaleAnimation(textView, animator)
            animator.start()
        } else {
            txtValue1?.text = prefix + decimalFormat.format(toValue)
        }
    }

    fun setTextSize(textSizeSp: Float) {
        txtValue1?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
        txtValue2?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
    }

    /**
     * Unlike the Float overload, this one rounds before colouring, so a mark of 12.6 becomes 13
     * and counts as good.
     */
    fun setScore(scorePercentOver100: Int) {
        if (divider == null) {
            txtValue2?.text = DENOMINATOR_20
        }

        val value = CalculationUtils.getScoreOver20(scorePercentOver100.toFloat()).roundToInt()
        setColors(value >= GOOD_SCORE_THRESHOLD, value >= AVERAGE_SCORE_THRESHOLD)

        setValue(txtValue1, value)
    }

    /**
     * The number of correct answers out of the total (e.g. 7 then "/10"), coloured like the /20
     * score it amounts to.
     */
    fun setAbsoluteScore(correctCount: Int, totalCount: Int) {
        // A total of 0 colours the view as bad instead of dividing by zero.
        txtValue2?.text = if (divider == null) "/$totalCount" else totalCount.toString()
        // Scales the count to a mark on 20 for colouring only; 7 of 10 gives 14.0, which is good,
        // while the text still shows 07.
        val valueOver20 = if (totalCount > 0) correctCount * 20f / totalCount else 0f
        setColors(valueOver20 >= GOOD_SCORE_THRESHOLD, valueOver20 >= AVERAGE_SCORE_THRESHOLD)
        setValue(txtValue1, correctCount)
    }

    /**
     * "%02d" pads to two digits, so 7 shows as "07" and 123 as "123". The big layout counts up
     * from 0 the same way as the Float overload.
     */
    private fun setValue(textView: TextView?, toValue: Int) {
        if (useBigLayout) {
            val animator = ValueAnimator.ofInt(0, toValue).apply {
                duration = VALUE_ANIMATION_DURATION.toLong()
                interpolator = AccelerateInterpolator()
                addUpdateListener { animation -> textView!!.text = String.format("%02d", animation.animatedValue, Locale.getDefault()) }
            }
            addScaleAnimation(textView, animator)
            animator.start()
        } else {
            txtValue1?.text = prefix + String.format("%02d", toValue, Locale.getDefault())
        }
    }

    /**
     * isGood is checked first, so it wins even though any good mark is also average. When both
     * flags are false, the bad colour is used. All three branches recolour both texts and the
     * divider together.
     */
    private fun setColors(isGood: Boolean, isAverage: Boolean) {
        when {
            isGood -> {
                setTextColor(txtValue1, colorGood)
                setTextColor(txtValue2, colorGood)
                setSeparatorColor(colorGood)
            }
            isAverage -> {
                setTextColor(txtValue1, colorAverage)
                setTextColor(txtValue2, colorAverage)
                setSeparatorColor(colorAverage)
            }
            else -> {
                setTextColor(txtValue1, colorBad)
                setTextColor(txtValue2, colorBad)
                setSeparatorColor(colorBad)
            }
        }
    }

    /**
     * Runs only after the count-up finishes. It then pops the value view and txtValue2 up to 1.2
     * scale for 200 ms. Any exception is logged and swallowed, so the score text stays as set.
     */
    private fun addScaleAnimation(textView: TextView?, animator: ValueAnimator) {
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                try {
                    textView?.let {
                        AnimateUtils.createPopAnimation(it, SCALE_ANIMATION_MAX, null).apply {
                            duration = POP_ANIMATION_DURATION.toLong()
                            start()
                        }
                    }
                    txtValue2?.let {
                        AnimateUtils.createPopAnimation(it, SCALE_ANIMATION_MAX, null).apply {
                            duration = POP_ANIMATION_DURATION.toLong()
                            start()
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("Could not pop animate values")
                }
            }
        })
    }

    private fun setTextColor(txtView: TextView?, toColor: Int) {
        if (useBigLayout) {
            // "textColor" drives setTextColor through the animator. ArgbEvaluator blends the
            // colour channels instead of interpolating the raw ints, always starting from the
            // average grey.
            val colorAnimation = ObjectAnimator.ofInt(txtView, "textColor", colorAverage, toColor)
            colorAnimation.duration = ANIMATION_DURATION.toLong()
            colorAnimation.setEvaluator(ArgbEvaluator())
            colorAnimation.start()
        } else {
            txtView!!.setTextColor(toColor)
        }
    }

    private fun setSeparatorColor(toColor: Int) {
        if (useBigLayout) {
            // Animates for 800 ms like the text colours, so divider and texts change together in
            // the big layout.
            val animator = ValueAnimator.ofObject(ArgbEvaluator(), colorAverage, toColor).apply {
                duration = ANIMATION_DURATION.toLong()
                addUpdateListener { UIUtils.tintBackground(divider, toColor) }
            }
            animator.start()
        } else {
            UIUtils.tintBackground(divider, toColor)
        }
    }

    /**
     * The thresholds are marks on a 20-point scale: 13 and above is good, 10 to below 13 is
     * average, and anything lower is bad.
     */
    companion object {
        private const val ANIMATION_DURATION = 800
        const val VALUE_ANIMATION_DURATION = 600
        const val POP_ANIMATION_DURATION = 200
        const val SCALE_ANIMATION_MAX = 1.2f
        /**
         * At least two integer digits and at most one decimal digit.
         */
        const val DECIMAL_FORMAT_05 = "00.#"
        private const val GOOD_SCORE_THRESHOLD = 13
        private const val AVERAGE_SCORE_THRESHOLD = 10
        private const val DENOMINATOR_20 = "/20"
    }

}
