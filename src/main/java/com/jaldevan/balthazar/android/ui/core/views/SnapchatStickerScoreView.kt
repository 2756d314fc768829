/*
 * Shows a quiz result as a sticker by inflating its own layout, tinting the background once, then
 * filling title, score, mention and icon when init is called. Every constructor runs initView, so
 * binding is set before any caller can reach init. init turns the percent score into a 20-point
 * score, picks a band index and uses that one index for both the mention string and the icon.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.databinding.ViewSnapchatStickerBinding
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedView
import kotlin.math.roundToInt

class SnapchatStickerScoreView : ConstraintLayout, ThemedView {
    private lateinit var binding: ViewSnapchatStickerBinding

    private val mentionList = listOf(
        R.string.courseAndQuiz_quizResult_snap_sticker_mention_1_text,
        R.string.courseAndQuiz_quizResult_snap_sticker_mention_2_text,
        R.string.courseAndQuiz_quizResult_snap_sticker_mention_3_text,
        R.string.courseAndQuiz_quizResult_snap_sticker_mention_4_text)

    private val iconList = listOf(
        com.jaldevan.balthazar.android.R.drawable.ic_snapchat_sticker_0_9,
        com.jaldevan.balthazar.android.R.drawable.ic_snapchat_sticker_10_13,
        com.jaldevan.balthazar.android.R.drawable.ic_snapchat_sticker_14_16,
        com.jaldevan.balthazar.android.R.drawable.ic_snapchat_sticker_17_20)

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
        // Clearing children first leaves the inflated layout as the only content of this view.
        removeAllViews()

        // Passing this as parent attaches the inflated views straight to this ConstraintLayout.
        binding = ViewSnapchatStickerBinding.inflate(LayoutInflater.from(context), this as ViewGroup)

        // The tint is applied only here at construction and is not reapplied by init.
        ImageViewCompat.setImageTintList(binding.backgroundImage, getViewColorStateList())
    }

    /**
     * Example: scorePercent 72.5 gives 14.5, roundToInt rounds the tie upward to 15, and 15 falls
     * in band 2; a NaN score makes roundToInt throw.
     */
    fun init(quizName: String, scorePercent: Float) {
        binding.txtTitle.text = getLabel(context, R.string.common_quiz) + " " + quizName

        // Score on a 20-point scale
        val finalScore = (scorePercent.div(5)).roundToInt()
        // The displayed score is built from the raw percent, not from finalScore, so the shown
        // number and the chosen band can use different scales.
        binding.txtScore.text = FlavorUtils.getDisplayScore(scorePercent)

        // Thresholds on the 20-point score pick one index into both mentionList and iconList, so
        // the two lists must stay the same length and order. 0–9 gives 0, 10–13 gives 1, 14–16
        // gives 2, 17 and above gives 3.
        val position = when {
            // Any score above 20, from a percent over 100, also lands in band 3; negative scores
            // land in band 0.
            finalScore > 16 -> 3
            finalScore > 13 -> 2
            finalScore > 9 -> 1
            else -> 0
        }
        binding.txtMention.text = context.getString(mentionList[position])
        binding.icon.setImageResource(iconList[position])
    }
}
