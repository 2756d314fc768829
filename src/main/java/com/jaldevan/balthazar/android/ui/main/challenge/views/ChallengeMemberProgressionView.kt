package com.jaldevan.balthazar.android.ui.main.challenge.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.jaldevan.balthazar.android.adaptive.model.challenge.CHALLENGE_LEVELS_COUNT

/**
 * A member's progression on a challenge: one ChallengeLevelView per challenge level, side by side,
 * each showing whether the best badge obtained reaches it.
 */
class ChallengeMemberProgressionView : LinearLayout {

    private val levelViews = mutableListOf<ChallengeLevelView>()

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    private fun initView(context: Context) {
        removeAllViews()
        levelViews.clear()
        orientation = HORIZONTAL
        for (level in 0 until CHALLENGE_LEVELS_COUNT) {
            val levelView = ChallengeLevelView(context)
            levelView.initForLevel(level)
            levelViews.add(levelView)
            addView(levelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /**
     * A null badge shows every level as not reached. With animate, the levels above the previous
     * best badge fill one after the other.
     */
    fun refreshForBadgeObtained(bestBadgeObtained: Int?, animate: Boolean = false, previousBadgeObtained: Int? = null) {
        levelViews.forEach {
            it.refreshViewStatusForBadgeObtained(bestBadgeObtained, animate, previousBadgeObtained)
        }
    }
}
