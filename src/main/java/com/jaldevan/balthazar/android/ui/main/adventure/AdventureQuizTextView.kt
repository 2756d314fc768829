/*
 * Draws one quiz cell in the adventure screen: centred number text, with an optional star image
 * above it. Every constructor ends in init, which sets the style, a circular foreground and a
 * negative drawable padding. setQuizNumber sets the number, setScore picks the star image and
 * adjustContentPadding sizes the padding from the view width.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

class AdventureQuizTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        gravity = Gravity.CENTER

        setTextAppearance(context, R.style.AdventItem_TextQuiz)
        // The negative padding pulls the top compound drawable down toward the text.
        compoundDrawablePadding = -resources.getDimensionPixelSize(R.dimen.adventure_circle_drawable_padding)
        foreground= ContextCompat.getDrawable(context, R.drawable.circle_foreground_radius)
    }

    fun setQuizNumber(number:Int){
        text = number.toString()
    }

    fun setScore(starsNumber:Int){
        // A count of zero or less clears all compound drawables, and any count above 3 falls back
        // to the one-star image.
        if (starsNumber < 1){
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        else{
            val drawId = when(starsNumber){
                1 -> R.drawable.ic_adventure_quiz_stars_1
                2 -> R.drawable.ic_adventure_quiz_stars_2
                3 -> R.drawable.adventure_quiz_stars_3
                else -> R.drawable.ic_adventure_quiz_stars_1
            }
            setCompoundDrawablesWithIntrinsicBounds(0, drawId, 0, 0)
        }
    }

    /**
     * Padding scales with width: 160 gives 160*18/80 = 36 dp, converted to pixels. The top padding
     * is 1.1 times that. A width of 0 or less uses 18 raw pixels with no dp conversion.
     */
    fun adjustContentPadding(viewWidth: Int) {
        val padding = if (viewWidth > 0) {
            UIUtils.dpToPx(context, viewWidth * PADDING_DEFAULT / 80)
        } else {
            PADDING_DEFAULT.toInt()
        }
        setPadding(padding, (padding * 1.1).toInt(), padding, padding)
    }

    companion object {
        const val PADDING_DEFAULT = 18f
    }
}
