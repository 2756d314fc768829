/*
 * Shows the platform date picker dialog, preset from the arguments that the two factories write,
 * and reports the chosen date in two ways: an OnDateSetEvent posted on the default EventBus, and a
 * Calendar passed to the listener if one is set. The arguments hold year, month and day only when
 * a default date was given; otherwise the dialog opens on today. The listener lives only in a
 * field, not in the arguments, so callers set it through setListener after calling a factory.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.date

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

class DatePickerDialogFragment : BaseDialogFragment(), DatePickerDialog.OnDateSetListener {

    interface DatePickerDialogListener {
        fun onDateSet(dateSet: Calendar?)
    }

    private var listener: DatePickerDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = arguments
        // The flag is false when absent, and only newInstance writes it.
        val startFromNextWeek = arguments?.getBoolean(START_FROM_NEXT_WEEK_BUNDLE_KEY, false) ?: false
        val year: Int
        val month: Int
        val day: Int
        // Only the year key is checked, because both factories write year, month and day together.
        // The month is the zero-based Calendar.MONTH value, which the platform dialog also
        // expects.
        if (arguments != null && arguments.containsKey(YEAR_BUNDLE_KEY)) {
            year = arguments.getInt(YEAR_BUNDLE_KEY)
            month = arguments.getInt(MONTH_BUNDLE_KEY)
            day = arguments.getInt(DAY_BUNDLE_KEY)
        } else {
            // Falls back to the current date in the device's default time zone.
            val expirationDateCalendar = Calendar.getInstance()
            year = expirationDateCalendar.get(Calendar.YEAR)
            month = expirationDateCalendar.get(Calendar.MONTH)
            day = expirationDateCalendar.get(Calendar.DAY_OF_MONTH)
        }
        // Only newInstanceSpinner sets this, so a fragment built by the factories never has both
        // spinner mode and the next-week limit.
        val spinnerMode = arguments?.getBoolean(SPINNER_MODE_BUNDLE_KEY, false) ?: false
        val datePickerDialog = if (spinnerMode) {
            DatePickerDialog(
                requireActivity(),
                R.style.DatePickerDialogSpinner,
                this, year, month, day
            )
        } else {
            DatePickerDialog(
                requireActivity(),
                this, year, month, day
            )
        }
        // The lower bound is this moment plus one week. For example, if it is now 10:00 on a
        // Monday, the earliest selectable day is next Monday. The bound is then moved one second
        // earlier than that instant.
        if (startFromNextWeek) {
            val calendarMinDateSet = Calendar.getInstance()
            calendarMinDateSet.add(Calendar.WEEK_OF_YEAR, 1)
            val calendarMinDate = calendarMinDateSet.timeInMillis
            datePickerDialog.datePicker.minDate = calendarMinDate - 1000
        }
        // In spinner mode the latest selectable moment is now, so future days cannot be picked.
        if (spinnerMode) {
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
        }
        return datePickerDialog
    }

    /**
     * The event is posted on every selection, whether or not a listener is set, and carries the
     * zero-based month as given.
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        EventBus.getDefault().post(OnDateSetEvent(year, monthOfYear, dayOfMonth))
        // The Calendar starts from the current instant and only year, month and day are replaced,
        // so its time-of-day fields keep the time of the selection.
        if (listener != null) {
            val dateSet = Calendar.getInstance()
            dateSet.set(Calendar.YEAR, year)
            dateSet.set(Calendar.MONTH, monthOfYear)
            dateSet.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            listener?.onDateSet(dateSet)
        }
    }

    fun setListener(listener: DatePickerDialogListener?) {
        this.listener = listener
    }

    companion object {
        private const val YEAR_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerDialogFragment.year"
        private const val MONTH_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerDialogFragment.month"
        private const val DAY_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerDialogFragment.day"
        private const val START_FROM_NEXT_WEEK_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerDialogFragment.startNextWeek"
        private const val SPINNER_MODE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerDialogFragment.spinnerMode"
        const val TAG = "DatePickerDialogFragment"

        @JvmOverloads
        fun newInstance(defaultDate: Calendar? = null, startFromNextWeek: Boolean = false): DatePickerDialogFragment {
            val arguments = Bundle()
            defaultDate?.let {
                arguments.putInt(YEAR_BUNDLE_KEY, defaultDate[Calendar.YEAR])
                arguments.putInt(MONTH_BUNDLE_KEY, defaultDate[Calendar.MONTH])
                arguments.putInt(DAY_BUNDLE_KEY, defaultDate[Calendar.DAY_OF_MONTH])
            }
            arguments.putBoolean(START_FROM_NEXT_WEEK_BUNDLE_KEY, startFromNextWeek)
            return DatePickerDialogFragment().apply {
                this.arguments = arguments
            }
        }

        /**
         * This variant does not write the next-week flag, so no minimum date applies in spinner
         * mode.
         */
        fun newInstanceSpinner(defaultDate: Calendar?): DatePickerDialogFragment {
            val arguments = Bundle()
            defaultDate?.let {
                arguments.putInt(YEAR_BUNDLE_KEY, defaultDate[Calendar.YEAR])
                arguments.putInt(MONTH_BUNDLE_KEY, defaultDate[Calendar.MONTH])
                arguments.putInt(DAY_BUNDLE_KEY, defaultDate[Calendar.DAY_OF_MONTH])
            }
            arguments.putBoolean(SPINNER_MODE_BUNDLE_KEY, true)
            return DatePickerDialogFragment().apply {
                this.arguments = arguments
            }
        }
    }
}
