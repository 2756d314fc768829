/*
 * Builds three equal columns, each a value text above a label text, and keeps their views in
 * parallel lists indexed 0 to 2. Every setter animates its value text from the oldValue passed in
 * to the new value, then stores the new value in the matching currentValue. Callers can read
 * currentValue1 to currentValue3 to supply that oldValue. The second column can be hidden and is
 * shown again by its setter.
 */
package com.jaldevan.balthazar.android.ui.core.views.stats

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.jaldevan.R

/**
 * Three stats side by side, each a value over its label: the study time (1), the ranking (2) and
 * the readiness percent (3). Each setter animates from the value shown before and remembers the new one.
 */
class ThreeValuesStatsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Readable from outside but changed only by the setters; starts at 0.
     */
    var currentValue1 = 0
        private set
    var currentValue2 = 0
        private set
    var currentValue3 = 0
        private set

    /**
     * Indices 0, 1 and 2 match values 1, 2 and 3. The lists are filled once in init.
     */
    private val columns = ArrayList<LinearLayout>()
    private val txtValues = ArrayList<TextView>()
    private val txtLabels = ArrayList<TextView>()

    init {
        orientation = HORIZONTAL
        // A resource id of 0 means no resource, so the third label stays empty until setTextLabel3
        // is called.
        for (labelRes in listOf(R.string.statsScreen_studyTime, R.string.statsScreen_ranking, 0)) {
            val column = LinearLayout(context).apply { orientation = VERTICAL; gravity = Gravity.CENTER_HORIZONTAL }
            val txtValue = TextView(context).apply { gravity = Gravity.CENTER }
            val txtLabel = TextView(context).apply { gravity = Gravity.CENTER; if (labelRes != 0) setText(labelRes) }
            column.addView(txtValue)
            column.addView(txtLabel)
            addView(column, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            columns.add(column)
            txtValues.add(txtValue)
            txtLabels.add(txtLabel)
        }
    }

    /** Shows a count of minutes as minutes alone under one hour, else as hours and minutes. */
    fun setValue1DurationFormatted(oldValue: Int, minutes: Int) {
        // Under an hour, for example 45, the text animates to 45 with the minute separator as its
        // suffix. From 60 on, for example 135, the hour part 2 and the minute part 15 go to the
        // split animation with the hour separator between them.
        if (minutes < 60) {
            AnimateUtils.setTextValueAnimatedInt(txtValues[0], oldValue, minutes, "", context.getString(R.string.common_duration_minute_separator))
        } else {
            AnimateUtils.setTextValueAnimatedWithMiddleText(txtValues[0], oldValue % 60, minutes / 60,
                    context.getString(R.string.common_duration_hour_separator), minutes % 60)
        }
        // Stored as the total number of minutes, not the hour part.
        currentValue1 = minutes
    }

    fun setValue2Int(oldValue: Int, value: Int, suffix: String) {
        // Shows the column again in case hideValue2 hid it.
        columns[1].visibility = VISIBLE
        AnimateUtils.setTextValueAnimatedInt(txtValues[1], oldValue, value, "", suffix)
        currentValue2 = value
    }

    fun setValue3Percent(oldValue: Int, percent: Int) {
        // The percent is not limited to 0 to 100; any Int is shown with a "%" suffix.
        AnimateUtils.setTextValueAnimatedInt(txtValues[2], oldValue, percent, "", "%")
        currentValue3 = percent
    }

    fun setTextLabel3(label: String) {
        txtLabels[2].text = label
    }

    fun hideValue2() {
        // GONE frees the column's space, so the other two weighted columns widen to half the row
        // each.
        columns[1].visibility = GONE
    }
}
