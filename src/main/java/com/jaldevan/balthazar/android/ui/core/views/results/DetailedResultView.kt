/*
 * Lays out three text columns of equal weight in a row. Either of two progression types fills
 * them, each through the same show call with the correct, incorrect and total counts and a number
 * of seconds. Each call replaces all three texts, so the view shows only the last progression
 * given.
 */
package com.jaldevan.balthazar.android.ui.core.views.results

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.progressions.model.CategoryWithIconContentProgression
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils

/**
 * One line of results: the correct answers out of the total, the incorrect ones, and the time
 * spent when there is one.
 */
class DetailedResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val txtCorrect = TextView(context)
    private val txtIncorrect = TextView(context)
    private val txtElapsedTime = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        listOf(txtCorrect, txtIncorrect, txtElapsedTime).forEach {
            // A width of 0 with weight 1 splits the row into three equal columns, whatever the
            // length of each text.
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setProgression(progression: CategoryMemberProgression, contentType: ContentType?) {
        // The total elapsed duration is narrowed to Int with toInt before being shown as seconds.
        show(progression.exercisesItemsCorrectCount, progression.exercisesItemsIncorrectCount,
            progression.exercisesItemsTotalCount, progression.getTotalElapsedDurationInSeconds().toInt())
    }

    fun setProgression(progression: CategoryWithIconContentProgression, contentType: ContentType?) {
        // elapsedTime is passed through unchanged and read by show as seconds.
        show(progression.numberOfContentCorrect, progression.numberOfContentIncorrect,
            progression.numberOfContentTotal, progression.elapsedTime)
    }

    private fun show(correct: Int, incorrect: Int, total: Int, elapsedSeconds: Int) {
        // For example, 7 correct out of 10 shows "7/10", while the incorrect column shows only its
        // count.
        txtCorrect.text = "$correct/$total"
        txtIncorrect.text = incorrect.toString()
        // No time is shown when none was recorded
        txtElapsedTime.text = if (elapsedSeconds > 0) FormatUtils.getHoursMinutesAndSecondsDurationString(elapsedSeconds, ":", ":") else ""
    }
}
