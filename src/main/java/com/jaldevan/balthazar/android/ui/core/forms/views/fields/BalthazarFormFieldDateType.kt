/*
 * A date field whose text box cannot take focus or typing; tapping the text or the whole field
 * opens a spinner date picker dialog on the hosting FragmentActivity. The chosen date comes back
 * as an OnDateSetEvent on the default EventBus. Every attached instance subscribes to that bus, so
 * a shared companion reference records which field opened the picker, and only that field keeps
 * the date. The date is held in dateSelected as a Calendar, shown in a long locale date format and
 * returned as FormFieldValueDate. The listener hears a focus gain when the picker opens, then the
 * new value and a focus loss when a date is picked.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueDate
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.date.OnDateSetEvent
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.LocalDateTime

import timber.log.Timber

/**
 * Date form field that opens a date picker dialog when clicked.
 *
 */
@Deprecated("Replaced by [FormFieldDateView] in Compose")
class BalthazarFormFieldDateType : BalthazarFormFieldAbstractTextType {

    private lateinit var txtLabel: TextView
    private lateinit var txtError: TextView

    /**
     * Null until a date is picked or set; getValue returns null in that state, and updateDateText
     * must not run while it is null.
     */
    private var dateSelected: Calendar? = null

    /**
     * The long style depends on the device locale, so the shown text varies; it is only for
     * display, since getValue reads the Calendar and never parses this text.
     */
    private val dateFormat: DateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG)

    private var formFieldName : String? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on attach and unregistering on detach means only fields currently in a
        // window receive picker events; a detached field never takes a date.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Makes both the inner edit text and the whole field open the picker, disables focus so no
     * keyboard appears, and places a tinted calendar icon at the right end of the text.
     */
    override fun initView(context: Context) {
        super.initView(context)
        txtLabel = findViewById(R.id.form_field_text_label)!!
        txtError = findViewById(R.id.form_field_text_error)!!
        findViewById<View>(R.id.form_field_text_edittext)?.setOnClickListener {
            openDatePicker()
        }

        setBackgroundResource(com.jaldevan.jaldevan.R.drawable.border_card_pale_grey_radius_8dp)
        setOnClickListener {
            openDatePicker()
        }
        // With focus disabled, taps reach only the click listeners above, so the value changes
        // only through the picker or setValue.
        valueEditText.isFocusableInTouchMode = false
        valueEditText.isFocusable = false

        val calendarDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_calendar)
        DrawableCompat.setTint(calendarDrawable!!, AppThemeManager.getLighterMainColor())

        valueEditText.compoundDrawablePadding = UIUtils.dpToPx(context, 5)
        valueEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, calendarDrawable, null)
    }

    /**
     * Does nothing unless the view's context is a FragmentActivity, because the dialog needs its
     * supportFragmentManager; any exception while opening is logged and swallowed.
     */
    private fun openDatePicker() {
        try {
            val context = context
            if (context is FragmentActivity) {
                onValueChangedListener?.onFocusChanged(this, true)
                // With no earlier date, initialDate stays null unless the field is named
                // "birthdate", which starts 18 years before now and falls back to the current date
                // if that computation throws.
                var initialDate : Calendar? = dateSelected
                if (initialDate == null) { //in case of birthdate field, set 18 years ago as default
                  if (formFieldName == "birthdate") {
                      try {
                          val minDate = LocalDateTime.now().minusYears(18).toDate()
                          initialDate = Calendar.getInstance()
                          initialDate.time = minDate
                      } catch (e : Exception) {
                          Timber.e("Error initializing date")
                          initialDate = Calendar.getInstance()
                      }
                  }
                }
                // Every attached field hears the resulting OnDateSetEvent, since the event carries
                // no field identity, so the field that opened the picker is remembered here.
                pickerOwner = WeakReference(this)
                val datePickerFragment = DatePickerDialogFragment.newInstanceSpinner(initialDate)
                // Showing is asynchronous; the picked date arrives later through onDateSet, not as
                // a return value here.
                datePickerFragment.show(context.supportFragmentManager, "DatePickerDialogFragment")
            }
        } catch (e: Exception) {
            Timber.e("Error opening date picker")
        }
    }

    /**
     * Every attached instance receives each OnDateSetEvent, but only the field that last opened
     * the picker takes the date.
     */
    @Subscribe
    fun onDateSet(event: OnDateSetEvent) {
        // Clearing the owner after one use means a later event, with no new openDatePicker call,
        // is ignored by every field.
        if (pickerOwner?.get() !== this) return
        pickerOwner = null
        // Starts from the current moment and overwrites only year, month and day, so the time of
        // day is that of the selection; monthOfYear goes as is into the zero-based Calendar.MONTH,
        // where 0 means January.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, event.year)
        calendar.set(Calendar.MONTH, event.monthOfYear)
        calendar.set(Calendar.DAY_OF_MONTH, event.dayOfMonth)
        dateSelected = calendar
        updateDateText()
        // getValue is non-null here because dateSelected was just assigned.
        onValueChangedListener?.onValueChanged(this, getValue()!!)
        onValueChangedListener?.onFocusChanged(this, false)
    }

    override fun getValue(): FormFieldValue<*>? {
        return if (dateSelected == null) {
            null
        } else FormFieldValueDate(dateSelected!!.time)
    }

    /**
     * A FormFieldValueDate with a null value falls back to the current date; an unparsable ISO
     * string or any other value type leaves the previous date and text as they were. Unlike
     * onDateSet, this never calls the listener.
     */
    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        if (formFieldValue is FormFieldValueDate) {
            val date = formFieldValue.value
            var dateToSet = date
            if (dateToSet == null) {
                dateToSet = Date()
            }
            val calendar = Calendar.getInstance()
            dateSelected = calendar
            calendar.time = dateToSet
            updateDateText()
        } else if (formFieldValue is FormFieldValueString) { //Values may also be stored as ISO 8601 strings
            val date = ISO8601DateFormatter.parseISOString(formFieldValue.value)
            if (date != null) {
                val calendar = Calendar.getInstance()
                dateSelected = calendar
                calendar.time = date
                updateDateText()
            }

        }
    }

    /**
     * Replaces all compound drawables, so a required marker takes the place of the calendar icon
     * set in initView, and false clears every drawable; the right margin changes only when the
     * layout params are ConstraintLayout ones.
     */
    fun setRequired(required: Boolean) {
        val layoutParams = valueEditText.layoutParams
        val constraintLayoutParams = if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null
        if (required) {
            val requiredDrawable = ContextCompat.getDrawable(context, R.drawable.required)
            DrawableCompat.setTint(requiredDrawable!!, AppThemeManager.getLighterMainColor())
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, requiredDrawable, null)
            constraintLayoutParams?.rightMargin = paddingRightWithDrawable
        } else {
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            constraintLayoutParams?.rightMargin = paddinRightWithoutDrawable
        }
    }

    /**
     * Precondition: dateSelected is non-null; each caller assigns it first.
     */
    private fun updateDateText() {
        valueEditText.text = dateFormat.format(dateSelected!!.time)
    }

    fun setLabel(label: String?) {
        txtLabel.text = label
    }

    /**
     * GONE collapses the error row when cleared; the border color is updated in both cases.
     */
    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        if (isInError) {
            txtError.visibility = View.VISIBLE
            txtError.text = errorMessage
        } else {
            txtError.text = ""
            txtError.visibility = View.GONE
        }
        setBorderColorForErrorState(isInError)
    }

    /**
     * Only the name "birthdate" changes behaviour: it picks the default start date in
     * openDatePicker.
     */
    fun setFormFieldName(formFieldName: String?) {
        this.formFieldName=formFieldName
    }

    private companion object {
        /**
         * Shared by all instances and held weakly, so a field removed while the dialog is open can
         * still be collected; get() then returns null and every field ignores the event.
         */
        private var pickerOwner: WeakReference<BalthazarFormFieldDateType>? = null
    }
}
