/*
 * Wraps the platform TimePickerDialog in a DialogFragment. newInstance stores the initial hour and
 * minute in the fragment arguments, and onCreateDialog reads them back, using 10:00 when they are
 * absent. onCreateDialog also picks 12- or 24-hour display from the device setting. When the user
 * confirms, onTimeSet builds a Calendar and a locale-formatted time string and hands both to the
 * listener. The listener is kept only as a field set through setListener, not in the arguments.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.widget.TimePicker

import androidx.fragment.app.DialogFragment

import java.util.Calendar

/**
 * Time picker dialog fragment.
 */
class TimePickerDialogFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    private var listener: TimePickerDialogFragmentListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        // getInt's default covers a missing key, and the elvis covers a null arguments bundle;
        // both give 10 for the hour and 0 for minutes.
        val defaultHour = arguments?.getInt(EXTRA_DEFAULT_HOUR, 10) ?: 10
        val defaultMinutes = arguments?.getInt(EXTRA_DEFAULT_MINUTES, 0) ?: 0

        // Create a new instance of TimePickerDialog and return it
        return TimePickerDialog(activity, this, defaultHour, defaultMinutes,
            DateFormat.is24HourFormat(activity)
        )
    }

    /**
     * The calendar starts at the current moment, so only hour and minute change; the date and
     * seconds stay those of now. For example, picking 14:05 yields today at 14:05 with the current
     * seconds.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        // FORMAT_SHOW_TIME formats only the time part, following the device's locale and
        // 12/24-hour preference.
        val formattedTime = DateUtils.formatDateTime(context, calendar.time.time,
            DateUtils.FORMAT_SHOW_TIME
        )
        listener?.onTimeSet(calendar, formattedTime)
    }

    fun setListener(listener: TimePickerDialogFragmentListener?) {
        this.listener = listener
    }

    interface TimePickerDialogFragmentListener {
        fun onTimeSet(calendar: Calendar, formattedTime: String)
    }

    companion object {
        private const val EXTRA_DEFAULT_HOUR = "EXTRA_DEFAULT_HOUR"
        private const val EXTRA_DEFAULT_MINUTES = "EXTRA_DEFAULT_MINUTES"

        fun newInstance(hourOfDay: Int, minutes: Int): TimePickerDialogFragment {
            val arguments = Bundle()
            arguments.putInt(EXTRA_DEFAULT_HOUR, hourOfDay)
            arguments.putInt(EXTRA_DEFAULT_MINUTES, minutes)

            val dialogFragment = TimePickerDialogFragment()
            dialogFragment.arguments = arguments
            return dialogFragment
        }
    }

}
