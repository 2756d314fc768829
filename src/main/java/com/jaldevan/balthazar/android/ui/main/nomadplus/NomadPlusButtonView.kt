/*
 * Provides a themed call-to-action button that leads to the NomadPlus paywall from quiz result
 * screens. Each constructor runs initView, which installs a background that switches between a
 * tinted drawable and a grey one depending on the enabled state. Callers then invoke one of the
 * two setup methods. These turn a quiz outcome into a label and a PurchasePlacement, wire a click
 * listener to the paywall, and hide the button when the outcome maps to no label. A product id,
 * when given, takes precedence over the placement for navigation.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.CustomIconCenteredTextView
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsMention
import com.jaldevan.jaldevan.R

class NomadPlusButtonView : CustomIconCenteredTextView, ThemedView {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    /**
     * Builds the background once at construction. The tint uses the color from getViewColor, so
     * the normal state follows the view's theme while the disabled state keeps its own untinted
     * drawable.
     */
    private fun initView() {
        context?.let { ctx ->
            val drawable = ContextCompat.getDrawable(ctx, R.drawable.orange_radius_8dp)
            drawable?.let { DrawableCompat.setTint(it, getViewColor()) }
            // A StateListDrawable picks the first state set that matches, so the disabled entry
            // must be added before the empty set, which matches every state; in the reverse order
            // the grey drawable would never be shown.
            val stateListDrawable = StateListDrawable()
            stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), ContextCompat.getDrawable(ctx, R.drawable.pinkish_grey_radius_22dp))
            stateListDrawable.addState(intArrayOf(), drawable)
            UIUtils.setViewBackground(ctx, this, stateListDrawable)
        }
    }

    /**
     * Each of the six listed mentions maps to its own label string and a matching QUIZ_RESULT
     * placement; for example RETAKE gives the nomadplusbutton_1 text and QUIZ_RESULT_1. A null
     * mention or any other value leaves both null, and the button goes GONE.
     */
    fun setupForQuizMention(mention: ExerciseResultsMention?, productId: String?, asParentInChildLibraryBook: Boolean) {
        var label: String? = null
        var nomadPlusPlacement: PurchasePlacement? = null
        mention?.let { resultsMention ->
            when(resultsMention) {
                ExerciseResultsMention.REPEAT_A_YEAR -> {
                    label = context.getLabel(R.string.courseAndQuiz_quizResult_nomadplusbutton_0_text)
                    nomadPlusPlacement = PurchasePlacement.QUIZ_RESULT_0
                }
                ExerciseResultsMention.RETAKE -> {
                    label = context.getLabel(R.string.courseAndQuiz_quizResult_nomadplusbutton_1_text)
                    nomadPlusPlacement = PurchasePlacement.QUIZ_RESULT_1
                }
                ExerciseResultsMention.GOOD_ENOUGH -> {
                    label = context.getLabel(R.string.courseAndQuiz_quizResult_nomadplusbutton_2_text)
                    nomadPlusPlacement = PurchasePlacement.QUIZ_RESULT_2
                }
                ExerciseResultsMention.WELL -> {
                    label = context.getLabel(R.string.courseAndQuiz_quizResult_nomadplusbutton_3_text)
                    nomadPlusPlacement = PurchasePlacement.QUIZ_RESULT_3
                }
                ExerciseResultsMention.VERY_WELL -> {
                    label = context.getLabel(R.string.courseAndQuiz_quizResult_nomadplusbutton_4_text)
                    nomadPlusPlacement = PurchasePlacement.QUIZ_RESULT_4
                }
                ExerciseResultsMention.PERFECT -> {
                    label = context.getLabel(R.string.courseAndQuiz_quizResult_nomadplusbutton_5_text)
                    nomadPlusPlacement = PurchasePlacement.QUIZ_RESULT_5
                }
                else -> { }
            }
        }
        // Text and listener are applied only when the label is non-empty, so an empty resource
        // string hides the button just as an unmapped mention does.
        label?.takeIf { it.isNotEmpty() }?.let { text ->
            setText(text)
            setOnClickListener {
                if (productId != null) {
                    context.navigateTo(NavigableDestination.NomadPlusPaywallForProduct(productId))
                }
                else {
                    // Only reachable with a non-empty label, and each branch sets the label and
                    // placement together, so the placement passed here comes from the same branch
                    // as the label.
                    context.navigateTo(NavigableDestination.NomadPlusPaywallForPlacement(nomadPlusPlacement, nomadPlusPlacement?.analyticsSource))
                }

            }
            visibility = View.VISIBLE
        } ?: run {
            visibility = View.GONE
        }
    }

    /**
     * Works like setupForQuizMention but keys on a star count: 0 through 5 each select their
     * intermediate label and QUIZ_INTERMEDIATE_RESULT placement. For example, stars = 3 gives the
     * intermediate_3 text and QUIZ_INTERMEDIATE_RESULT_3, while null, negative or values above 5
     * select nothing and the button goes GONE.
     */
    fun setupForQuizIntermediate(stars: Int?, productId: String?, asParentInChildLibraryBook: Boolean) {
        var label: String? = null
        var nomadPlusPlacement: PurchasePlacement? = null
        when(stars) {
            0 -> {
                label = context.getLabel(R.string.courseAndQuiz_quizResult_nomadplusbutton_intermediate_0_text)
                nomadPlusPlacement = PurchasePlacement.QUIZ_INTERMEDIATE_RESULT_0
            }
            1 -> {
                label = context.getLabel(R.string.courseAndQuiz_quizResult_nomadplusbutton_intermediate_1_text)
                nomadPlusPlacement = PurchasePlacement.QUIZ_INTERMEDIATE_RESULT_1
            }
            2 -> {
                label = context.getLabel(R.string.courseAndQuiz_quizResult_nomadplusbutton_intermediate_2_text)
                nomadPlusPlacement = PurchasePlacement.QUIZ_INTERMEDIATE_RESULT_2
            }
            3 -> {
                label = context.getLabel(R.string.courseAndQuiz_quizResult_nomadplusbutton_intermediate_3_text)
                nomadPlusPlacement = PurchasePlacement.QUIZ_INTERMEDIATE_RESULT_3
            }
            4 -> {
                label = context.getLabel(R.string.courseAndQuiz_quizResult_nomadplusbutton_intermediate_4_text)
                nomadPlusPlacement = PurchasePlacement.QUIZ_INTERMEDIATE_RESULT_4
            }
            5 -> {
                label = context.getLabel(R.string.courseAndQuiz_quizResult_nomadplusbutton_intermediate_5_text)
                nomadPlusPlacement = PurchasePlacement.QUIZ_INTERMEDIATE_RESULT_5
            }
            else -> { }
        }
        // Unlike the mention variant, the text is assigned before the emptiness check, so a null
        // or empty label replaces any previous text even though the button is then hidden.
        text = label
        label?.takeIf { it.isNotEmpty() }?.let {
            setOnClickListener {
                if (productId != null) {
                    context.navigateTo(NavigableDestination.NomadPlusPaywallForProduct(productId))
                }
                else {
                    // A click without a product id only navigates when a placement was resolved;
                    // otherwise it does nothing.
                    nomadPlusPlacement?.let { placement ->
                        context.navigateTo(NavigableDestination.NomadPlusPaywallForPlacement(placement, placement.analyticsSource))
                    }
                }
            }
            visibility = View.VISIBLE
        } ?: run {
            visibility = View.GONE
        }
    }

}
