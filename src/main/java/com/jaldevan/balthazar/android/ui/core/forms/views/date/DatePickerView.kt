/*
 * A form field that shows a chosen date in a non-editable text box and gets the date from
 * DatePickerDialogFragment. A tap on the field or its border opens the fragment, preset with the
 * last selection and the next-week flag. The fragment then calls onDateSet, which stores the date,
 * clears any error, notifies this view's listener and writes the date as short, locale-formatted
 * text. checkMissingValue and setError drive the error shown by the TextInputLayout.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.date

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.google.android.material.textfield.TextInputLayout
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedView
import com.jaldevan.jaldevan.R

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

open class DatePickerView : LinearLayout,
    DatePickerDialogFragment.DatePickerDialogListener, ThemedView {

    interface DatePickerViewListener {
        fun onDateSet(dateSet: Calendar?)
    }

    /**
     * Kotlin runs property initializers such as dateFormat after super and before the constructor
     * body, so they are ready when initView runs.
     */
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    private var listener: DatePickerViewListener? = null
    private lateinit var textInputLayout: TextInputLayout
    private lateinit var valueEditText: EditText
    private var dateSelected: Calendar? = null
    private var startFromNextWeek: Boolean = false
    /**
     * SHORT style in the default locale, read once when the view is built.
     */
    private val dateFormat: DateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT)

    /**
     * Must run before any setter, because it assigns the lateinit fields. The !! throws if the
     * inflated layout lacks either id.
     */
    protected fun initView() {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp)
        LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.view_datepicker, this, true)
        textInputLayout = findViewById<TextInputLayout>(com.jaldevan.balthazar.android.R.id.form_field_text_input_layout)!!
        valueEditText = findViewById<EditText>(com.jaldevan.balthazar.android.R.id.form_field_text_edittext)!!
        valueEditText.setTextColor(viewColor)
        // This looks up the same EditText again. Both it and the whole layout open the picker.
        findViewById<View>(com.jaldevan.balthazar.android.R.id.form_field_text_edittext)?.setOnClickListener { openDatePicker() }
        setOnClickListener { openDatePicker() }
        // Not focusable, so a tap does not start text entry and instead reaches the click
        // listener.
        valueEditText.isFocusableInTouchMode = false
        valueEditText.isFocusable = false
        valueEditText.setCompoundDrawablesWithIntrinsicBounds(
            AppThemeManager.getThemeTintedDrawable(context, com.jaldevan.balthazar.android.R.drawable.ic_calendar),
            null, null, null
        )
        valueEditText.compoundDrawablePadding = UIUtils.dpToPx(context, 12)
        valueEditText.compoundDrawableTintList = viewColorStateList
    }

    /**
     * Opens only when the view's context is itself a FragmentActivity; for any other context a tap
     * does nothing.
     */
    private fun openDatePicker() {
        val wrappedContext = context

        if (wrappedContext is FragmentActivity) {
            val fragmentActivity = wrappedContext
            val fragmentManager = fragmentActivity.supportFragmentManager
            // Passes the last selection so the dialog reopens on it; null opens on today.
            val datePickerFrag = DatePickerDialogFragment.newInstance(dateSelected, startFromNextWeek)
            datePickerFrag.setListener(this)
            datePickerFrag.show(fragmentManager, DatePickerDialogFragment.TAG)
        }
    }

    fun setHint(hintText: String?) {
        valueEditText.hint = hintText
    }

    /**
     * Called by the fragment. The listener is notified before the text changes, and a null dateSet
     * would throw at the !!.
     */
    override fun onDateSet(dateSet: Calendar?) {
        textInputLayout.error = null
        dateSelected = dateSet
        listener?.onDateSet(dateSet)
        valueEditText.setText(dateFormat.format(dateSelected!!.time))
    }

    /**
     * Returns the formatted text, or an empty string before any date is chosen.
     */
    fun getDisplayedValue(): String {
        return valueEditText.text.toString()
    }

    /**
     * Read only when the next dialog opens; a dialog already showing is not changed.
     */
    fun setStartFromNextWeek(startFromNextWeek: Boolean) {
        this.startFromNextWeek = startFromNextWeek
    }

    fun setListener(listener: DatePickerViewListener?) {
        this.listener = listener
    }

    /**
     * The missing-date error stays until a date is chosen, because onDateSet clears the error.
     */
    fun checkMissingValue() {
        if (dateSelected == null) {
            textInputLayout.error = context.getLabel(com.jaldevan.balthazar.android.ui.core.R.string.sponsorContactScreen_appointment_error_missing_date_text)
        } else {
            textInputLayout.error = null
        }
    }

    fun setError(error: String?) {
        textInputLayout.error = error
    }

}
