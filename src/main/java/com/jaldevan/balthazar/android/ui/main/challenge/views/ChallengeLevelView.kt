/*
 * Shows one challenge level as a vertical layout with a label and a progress bar. A level is drawn
 * grey and empty while locked, and filled and tinted with the theme colour once reached.
 * initForLevel stores which zero-based level (0 to 4) this view stands for and resets it to
 * locked, so call it before any refresh. refreshViewStatusForBadgeObtained turns a badge value
 * into a zero-based level reached. It then either sets the final state at once or runs delayed
 * fill, pop and colour animations, so that a row of these views unlocks one after another from the
 * previously reached level.
 */
package com.jaldevan.balthazar.android.ui.main.challenge.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.databinding.ViewChallengeLevelBinding
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.jaldevan.R

class ChallengeLevelView : LinearLayout {

    private lateinit var binding: ViewChallengeLevelBinding
    /**
     * Zero-based level this view stands for, compared against the zero-based level reached. It
     * stays 0 until initForLevel runs.
     */
    private var viewLevel: Int = 0

    constructor(context: Context): super(context){
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        initView(context)
    }

    private fun initView(context: Context){
        // Clearing the children first keeps repeated initialisation from stacking layouts. Passing
        // this as the parent attaches the inflated content directly to this layout.
        removeAllViews()
        orientation = VERTICAL
        gravity = Gravity.CENTER

        binding = ViewChallengeLevelBinding.inflate(LayoutInflater.from(context), this)
        binding.txtValue.typeface = ResourcesCompat.getFont(context, R.font.font_italic)
    }


    fun initForLevel(level: Int) {
        viewLevel = level
        val levelLabel = when(level){
            0 -> context.getLabel(R.string.challenge_level_1)
            1 -> context.getLabel(R.string.challenge_level_2)
            2 -> context.getLabel(R.string.challenge_level_3)
            3 -> context.getLabel(R.string.challenge_level_4)
            4 -> context.getLabel(R.string.challenge_level_5)
            else -> ""
        }

        // An index outside 0 to 4 gives an empty label, so text and state are left as they were,
        // although viewLevel is still stored.
        if(levelLabel.isNotEmpty()){
            binding.txtValue.text = levelLabel
            binding.progress.setProgress(0)
            binding.txtValue.setTextColor(ContextCompat.getColor(context, R.color.warm_grey_2))
        }


    }


    fun refreshViewStatusForBadgeObtained(newBadgeObtained: Int?, animate: Boolean = false,
                                          fromPreviousBadgeObtained: Int? = null
    ) {
        if(newBadgeObtained != null) {
            // Subtracting 1 makes the value zero-based like viewLevel. A progress value of 3
            // becomes level 2, so views 0, 1 and 2 count as reached.
            val matchingLevelObtained = ChallengeMemberProgression.convertBadgeObtainedToProgressValue(newBadgeObtained) - 1

            val matchingPreviousLevelObtained = fromPreviousBadgeObtained?.let { ChallengeMemberProgression.convertBadgeObtainedToProgressValue(it) - 1 }
            if(animate ){
                refreshForLevelWithAnimation(matchingLevelObtained, matchingPreviousLevelObtained)
            }else{
                refreshForLevelWithoutAnimation(matchingLevelObtained)
            }
        }else{
            // With no badge, the view shows as locked and its typeface is left unchanged.
            binding.progress.setProgress(0)
            binding.txtValue.setTextColor(ContextCompat.getColor(context, R.color.warm_grey_2))
        }
    }

    private fun refreshForLevelWithAnimation(matchingLevelObtained: Int, fromMatchingPreviousLevelObtained: Int?){
        try{
            // previousLevel is the first level not yet unlocked before this update. A previous
            // matching level of 1 gives 2, and no previous badge gives 0.
            val previousLevel = if(fromMatchingPreviousLevelObtained != null) fromMatchingPreviousLevelObtained+1 else 0

            // Levels already reached before this update are filled at once, so only the newly
            // reached levels animate.
            if(fromMatchingPreviousLevelObtained != null && viewLevel <= fromMatchingPreviousLevelObtained){
                // Already unlocked
                binding.progress.setProgress(100)
                binding.txtValue.setTextColor(AppThemeManager.getColorForContext(context))
            }else if(viewLevel <= matchingLevelObtained){

                // Animate progress
                val progressAnimation = ValueAnimator.ofInt(0, 100).apply {
                    addUpdateListener {
                        binding.progress.setProgress( it.animatedValue as Int)
                    }
                    duration = 1000
                    // Each view waits one second per level above previousLevel, plus 150 ms. With
                    // previousLevel 2 and viewLevel 3, the fill runs from 1150 ms to 2150 ms.
                    startDelay = ((viewLevel - previousLevel)*1000L)+150
                }
                progressAnimation.start()

                // Shared delay for the pop and colour change. In the same example, (3 - 2 + 1) *
                // 1000 gives 2000 ms, which is 150 ms before this view's fill ends.
                val startDelay = ((viewLevel - previousLevel)+1)*1000L

                // Animate title
                val scaleAnimation = AnimateUtils.createPopAnimation(binding.txtValue, 0.7f,
                    duration = 150).apply {
                    this.startDelay = startDelay
                }

                // Change color
                val fromColor = ContextCompat.getColor(context, R.color.warm_grey_2)
                // The animated path ends on getMainColor, while the non-animated paths use
                // getColorForContext.
                val toColor = AppThemeManager.getMainColor()
                val colorAnimation = ValueAnimator.ofObject(
                    ArgbEvaluator(),
                    fromColor,
                    toColor
                ).apply {
                    addUpdateListener {
                        binding.txtValue.setTextColor(it.animatedValue as Int)
                    }

                    addListener(object : AnimatorListener(){
                        override fun onAnimationEnd(animation: Animator) {
                            // Only the highest level reached switches to the black font, and only
                            // once its colour transition has finished.
                            if(viewLevel == matchingLevelObtained) {
                                // Update title to be bold
                                binding.txtValue.typeface = ResourcesCompat.getFont(
                                    context,
                                    R.font.font_black
                                )
                            }
                        }
                    })

                    duration = 150
                    this.startDelay = startDelay
                }



                // Both animators carry the same startDelay and run in parallel inside this set.
                AnimatorSet().apply {
                    playTogether(scaleAnimation, colorAnimation)
                }.start()

            }else{
                // To unlock
                binding.progress.setProgress(0)
                binding.txtValue.setTextColor(ContextCompat.getColor(context, R.color.warm_grey_2))
            }
        }catch (exception: Exception){
            // If any step throws, the view falls back to the final state without animation.
            refreshForLevelWithoutAnimation(matchingLevelObtained)
        }
    }


    private fun refreshForLevelWithoutAnimation(matchingLevelObtained: Int){
        // Every level up to and including the one reached is shown full and tinted, and every
        // level above it empty and grey.
        if(viewLevel <= matchingLevelObtained){
            binding.progress.setProgress(100)
            binding.txtValue.setTextColor(AppThemeManager.getColorForContext(context))
        }else{
            binding.progress.setProgress(0)
            binding.txtValue.setTextColor(ContextCompat.getColor(context, R.color.warm_grey_2))
        }

        // Only the exact level reached gets the black font; all other levels go back to italic.
        if(viewLevel == matchingLevelObtained) {
            binding.txtValue.typeface = ResourcesCompat.getFont(context, R.font.font_black)
        }else{
            binding.txtValue.typeface = ResourcesCompat.getFont(context, R.font.font_italic)
        }
    }

}
