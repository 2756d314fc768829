/*
 * Shows a ranking sticker with the rank and a smaller ordinal suffix over the total, two label
 * lines, and an icon picked from the rank or from an indicator. Construction inflates the binding
 * into this view, fixes its id and tints the background. init then fills in the content and can be
 * called again, because it resets the icon padding each time.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.text.Spannable
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ViewSnapchatRankingStickerBinding
import com.jaldevan.balthazar.android.gamification.network.entities.RANKING_SNAPCHAT_INDICATORS
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedView

class SnapchatStickerRankingView : ConstraintLayout, ThemedView
{

    private lateinit var binding: ViewSnapchatRankingStickerBinding

    // Shares positions with RANKING_SNAPCHAT_INDICATORS, so the index where rankIndicator is found
    // there selects the drawable here.
    private val iconIndicatorList = listOf(R.drawable.ic_snapchat_sticker_ranking_low,
                                 R.drawable.ic_snapchat_sticker_ranking_medium,
                                 R.drawable.ic_snapchat_sticker_ranking_high)

    // Indexed by rank - 1, so only ranks 1 to 3 use it.
    private val iconTopRankList = listOf(R.drawable.ic_snapchat_sticker_ranking_1,
                                 R.drawable.ic_snapchat_sticker_ranking_2,
                                 R.drawable.ic_snapchat_sticker_ranking_3)

    constructor(context: Context) : super(context) { initView(context, null) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initView(context, attrs) }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initView(context, attrs) }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Clearing first leaves the sticker layout as the only children.
        removeAllViews()
        binding = ViewSnapchatRankingStickerBinding.inflate(LayoutInflater.from(context), this)
        // Any id set in XML is replaced, and init passes this id to UIUtils.changeRightConstraint.
        id = R.id.snapchat_view
        ImageViewCompat.setImageTintList(binding.backgroundImage, getViewColorStateList())
    }

    fun init(rank: Int, rankLabel: String, total: Int, rankIndicator: String?, labelLine1: String, labelLine2: String) {
        val label = rankLabel
        // For rank 3 and label "3rd" the suffix is "rd", so the spans cover indexes 1 to 3; a
        // label that does not start with the rank number gets the spans over the whole label.
        val suffix = label.removePrefix("$rank")
        // SPANNABLE is needed so that the text can be cast to Spannable below.
        binding.txtValue.setText(label, TextView.BufferType.SPANNABLE)
        (binding.txtValue.text as Spannable).apply {
            setSpan(RelativeSizeSpan(0.75f), label.length - suffix.length, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(OrdinalSpan(), label.length - suffix.length, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.txtLine1.text = labelLine1
        // This text is appended after the spans are set, and EXCLUSIVE_EXCLUSIVE keeps the spans
        // from growing, so "/10" stays full size, as in "3rd/10".
        binding.txtValue.append("/$total")
        binding.txtLine2.text = labelLine2
        if (rank >= 1 && rank < 4){
            binding.icon.setPadding(resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.spacing_large),
                                    resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.spacing_small),
                                    0,
                                    (resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.spacing_large) * 1.5).toInt())
            binding.icon.setImageResource(iconTopRankList[rank - 1])
        } else {

            // Padding left from an earlier top-three rank is cleared here, and an unknown or null
            // indicator keeps the previous icon in place.
            binding.icon.setPadding(0,0,0,0)
            RANKING_SNAPCHAT_INDICATORS.indexOfFirst { it == rankIndicator }.let { idx ->
                if (idx >= 0) {
                    binding.icon.setImageResource(iconIndicatorList[idx])
                }
            }
        }
        UIUtils.changeRightConstraint(this, R.id.icon, id)
    }
}
