/*
 * Shows one day's study summary as a short weekday label and a minutes value. It tints the label's
 * background grey, the KO colour or the OK colour by comparing the day's minutes with the weekly
 * goal split over seven days. init caches the views, date formats and colours once. setValue then
 * fills the view for one day, runs the colour and pop animations, whose length grows with the
 * index passed in, and installs a click listener that opens a small date popup.
 */
package com.jaldevan.balthazar.android.ui.core.views.stats

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.core.utils.WordUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.min

class RecentDayStatLayout : LinearLayout {

    private var txtLabel: TextView? = null
    private var txtValue: TextView? = null

    /**
     * dateFormat yields the abbreviated weekday for the label and popupDateFormat the day/month
     * shown in the popup, both in the default locale.
     */
    private var dateFormat: SimpleDateFormat? = null
    private var popupDateFormat: SimpleDateFormat? = null

    private var colorOK: Int = 0
    private var colorKO: Int = 0
    private var colorNeutral: Int = 0

    private var offsetPopup: Int = 0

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
        LayoutInflater.from(context).inflate(R.layout.view_daystat, this, true)
        // Turned off so a child scaled up by the pop animation is not clipped.
        clipChildren = false
        dateFormat = SimpleDateFormat("EEE", Locale.getDefault())
        popupDateFormat = SimpleDateFormat("dd/MM", Locale.getDefault())
        // 30dp converted to pixels, used to raise the popup relative to its anchor.
        offsetPopup = UIUtils.dpToPx(context, 30)
        txtLabel = findViewById(R.id.txt_label)
        txtValue = findViewById(R.id.txt_value)
        colorOK = ContextCompat.getColor(context, R.color.colorProgressCorrect)
        colorKO = ContextCompat.getColor(context, R.color.colorProgressIncorrect)
        colorNeutral = Color.parseColor("#dedede")
    }

    fun setValue(dayStats: CoachingDayStats, index: Int) {

        // Day name without dots, cut to two letters and capitalized
        val dayLabel = dateFormat!!.format(dayStats.dayAsDateTime.toDate())
                .replace("\\.".toRegex(), "")
                .let { if (it.length > 2) it.substring(0, 2) else it }
                .let { WordUtils.capitalize(it) }

        // A weekday formatted as "lun." becomes "lun", then "lu", then "Lu".
        txtLabel?.text = dayLabel

        if (dayStats.studyTime > 0) {
            txtValue?.text = dayStats.studyTime.toString() + " " + context.getString(R.string.common_unit_time_min_short)
        } else {
            txtValue?.text = ""
        }

        // The daily target is minutesPerWeek / 7 in floating point. With minutesPerWeek 70 the
        // target is 10.0, so 5 minutes gets the KO colour and 10 the OK colour. Zero minutes only
        // gets the neutral tint, with no animation, and only if the label has a background.
        if (dayStats.studyTime < 1) {
            if (txtLabel != null && txtLabel!!.background != null) {
                UIUtils.tintBackground(txtLabel!!, colorNeutral)
            }
        } else if (dayStats.studyTime < dayStats.minutesPerWeek / 7.0f) {
            setColorWithAnimation(colorKO, index)
            animatePop(index)

        } else {
            setColorWithAnimation(colorOK, index)
            animatePop(index)
        }

        // Replaced on every call, so the popup shows the date of the stats bound last.
        setOnClickListener { displayPopupWindow(this, dayStats.day) }
    }

    private fun animatePop(index: Int) {
        val animator = AnimateUtils.createPopAnimation(txtLabel, 1.1f, null)
        // Later days animate longer: index 0 gives 200 ms, index 3 gives 500 ms, and from index 6
        // on the duration is capped at 800 ms.
        animator.duration = min((index + 1) * 100 + 100, 800).toLong()
        animator.start()
    }

    private fun setColorWithAnimation(colorTo: Int, index: Int) {
        // Always starts from the neutral grey, so rebinding replays the fade; the duration follows
        // the same formula as animatePop.
        val colorFrom = colorNeutral
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        colorAnimation.duration = min((index + 1) * 100 + 100, 800).toLong()
        colorAnimation.addUpdateListener { animator ->
            if (txtLabel != null && txtLabel!!.background != null) {
                UIUtils.tintBackground(txtLabel!!, animator.animatedValue as Int)
            }
        }

        colorAnimation.start()
    }

    private fun displayPopupWindow(anchorView: View, day: Date?) {
        if (day == null) {
            return
        }
        // Below API 23 no popup is shown, since setOverlapAnchor needs that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val popup = PopupWindow(context)
            val layout = LayoutInflater.from(context).inflate(R.layout.view_chart_marker, null)

            (layout as TextView).text = popupDateFormat?.format(day)

            popup.contentView = layout
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.isOutsideTouchable = true
            popup.isFocusable = true
            popup.setOverlapAnchor(true)
            popup.setBackgroundDrawable(null)
            // Raised by offsetPopup pixels so it sits over the anchor.
            popup.showAsDropDown(anchorView, 0, -offsetPopup, 49)
        }
    }
}
