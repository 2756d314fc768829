/*
 * Shows three level buttons (low, mid and high) in a horizontal group and keeps them in step with
 * the caller's state. Every constructor inflates the same binding into this group, so the buttons
 * exist before any refresh. Each call to refreshWithLevelSelected checks the selected level's
 * button, points the three click listeners at the given callback, and enables a button only when
 * that level has next-step recommendations.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestLevelRecommendations
import com.jaldevan.balthazar.android.databinding.ViewAdaptiveTabsIrtLevelBinding

class AdaptiveIRTLevelTabsViewGroup : LinearLayout {

    /**
     * Set in init, which every constructor calls, so it is ready before refreshWithLevelSelected
     * can run.
     */
    private lateinit var binding: ViewAdaptiveTabsIrtLevelBinding

    constructor(context: Context) : super(context) {
        init(null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?){
        // Clears any children first, so the group holds only the views inflated just below, which
        // are attached directly to this group.
        removeAllViews()
        binding = ViewAdaptiveTabsIrtLevelBinding.inflate(LayoutInflater.from(context), this)
    }


    fun refreshWithLevelSelected(
        userLevel: AdaptiveIRTLevelGroup?,
        mapRecommendationsByLevel: Map<AdaptiveIRTLevelGroup, BestLevelRecommendations>?,
        level: AdaptiveIRTLevelGroup?,
        onLevelSelected: (AdaptiveIRTLevelGroup) -> Unit,
    ) {

        // A null level leaves the checked states as they were. Checked and enabled are set
        // separately, so a checked button can still end up disabled further down.
        when (level){
            AdaptiveIRTLevelGroup.LOW -> {
                binding.btnLow.isChecked = true
                binding.btnMid.isChecked = false
                binding.btnHigh.isChecked = false
            }
            AdaptiveIRTLevelGroup.MID -> {
                binding.btnLow.isChecked = false
                binding.btnMid.isChecked = true
                binding.btnHigh.isChecked = false
            }
            AdaptiveIRTLevelGroup.HIGH -> {
                binding.btnLow.isChecked = false
                binding.btnMid.isChecked = false
                binding.btnHigh.isChecked = true
            }
            null -> {
                // do nothing
            }
        }

        // The listeners are replaced on every call, so only the latest callback gets clicks. Each
        // button reports its fixed level, not the current selection.
        binding.btnLow.setOnClickListener {
            onLevelSelected.invoke(AdaptiveIRTLevelGroup.LOW)
        }
        binding.btnMid.setOnClickListener {
            onLevelSelected.invoke(AdaptiveIRTLevelGroup.MID)
        }
        binding.btnHigh.setOnClickListener {
            onLevelSelected.invoke(AdaptiveIRTLevelGroup.HIGH)
        }

        // if no recommendation at this level, disable btn
        if (mapRecommendationsByLevel?.get(AdaptiveIRTLevelGroup.LOW)?.topBestNextStepsRecommended.isNullOrEmpty()) {
            // This branch runs when the map is null, the map has no LOW entry, or that entry's
            // list is null or empty. For example, a map holding two recommendations under MID and
            // none elsewhere enables only btnMid.
            binding.btnLow.isEnabled = false
        } else {
            binding.btnLow.isEnabled = true
        }
        if (mapRecommendationsByLevel?.get(AdaptiveIRTLevelGroup.MID)?.topBestNextStepsRecommended.isNullOrEmpty()) {
            binding.btnMid.isEnabled = false
        } else {
            binding.btnMid.isEnabled = true
        }
        if (mapRecommendationsByLevel?.get(AdaptiveIRTLevelGroup.HIGH)?.topBestNextStepsRecommended.isNullOrEmpty()) {
            binding.btnHigh.isEnabled = false
        } else {
            binding.btnHigh.isEnabled = true
        }
    }
}
