/*
 * Shows a date form field as read-only text and opens a spinner date picker dialog when it is
 * tapped. The selected Calendar and a show-dialog flag are kept in Compose state. The flag decides
 * whether an AndroidView shows a DatePickerDialogFragment or whether any open picker is dismissed.
 * The member value is turned into a Calendar on entry, and a picked Calendar is wrapped as a date
 * value before it goes to the callback.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueDate
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.forms.FormFieldErrorState
import com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerDialogFragment
import org.joda.time.LocalDateTime
import timber.log.Timber
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@Composable
fun FormFieldDateView(
    formField: FormField,
    memberValue: FormFieldValue<*>?,
    errorState: FormFieldErrorState?,
    onFormFieldValueChanged: (FormFieldValue<*>?) -> Unit
) {
    val context = LocalContext.current
    // This uses the default locale's long date style, and it is only rebuilt when formField
    // changes.
    val format = remember(formField) { SimpleDateFormat.getDateInstance(DateFormat.LONG) }

    // This is keyed on formField only, so a new memberValue for the same formField does not
    // replace the shown date.
    var selectedDate: Calendar? by remember(formField) { mutableStateOf(getValueFromFormFieldValue(memberValue)) }
    var showDatePickerDialog by remember { mutableStateOf(false) }

    // Lowers the flag when the field leaves composition, so a picker is not reopened from stale
    // state.
    DisposableEffect(Unit) {
        onDispose {
            showDatePickerDialog = false
        }
    }

    ReadOnlyFormFieldTextView(
        label = formField.label,
        value = selectedDate?.let { format.format(it.time) },
        errorState = errorState,
        isRequired = formField.required,
        onClick = {
            showDatePickerDialog = true
        }
    )

    // Both branches run on every recomposition while this is composed.
    if (showDatePickerDialog) {
        val fragmentManager =
            (context as? BaseActivity)?.supportFragmentManager
        // Without a BaseActivity, tapping sets the flag but nothing is shown.
        if (fragmentManager != null) {
            // The FrameLayout only gives AndroidView something to host; the dialog is shown from
            // update, which skips showing it while a "dialog-date" fragment is already present.
            AndroidView(factory = { ctx ->
                FrameLayout(ctx).apply {
                    id = ViewCompat.generateViewId()
                }
            }, update = { _ ->
                if (fragmentManager.findFragmentByTag("dialog-date") != null) return@AndroidView
                var date = selectedDate
                if (date == null) {
                    // Birthdate pickers open 18 years back by default
                    if (formField.name == "birthdate") {
                        // For example, opening an empty birthdate field picks the same day and
                        // month eighteen years before today. Other empty fields pass null to the
                        // picker.
                        try {
                            date = Calendar.getInstance()
                            val dateTime = LocalDateTime.now()
                            date.time = dateTime.minusYears(18).toDate()
                        } catch (exception: Exception) {
                            Timber.e("Error initializing date")
                            date = Calendar.getInstance()
                        }
                    }
                }

                val dialog = DatePickerDialogFragment.newInstanceSpinner(date)
                dialog.setListener(object : DatePickerDialogFragment.DatePickerDialogListener {
                    // Stores and reports the pick, which is null if dateSet is null. Clearing the
                    // flag lets the else branch tidy up on the next pass.
                    override fun onDateSet(dateSet: Calendar?) {
                        selectedDate = dateSet
                        onFormFieldValueChanged(toFormFieldValue(dateSet))
                        showDatePickerDialog = false
                    }
                })
                dialog.onDialogDismissed = {
                    showDatePickerDialog = false
                }
                dialog.show(fragmentManager, "dialog-date")
            })
        }
    } else {
        // This also runs on first composition, when usually no "dialog-date" fragment exists.
        // Dismissing with allowed state loss does not fail after the activity has saved its state.
        try {
            val datePicker =
                    (context as? BaseActivity)?.supportFragmentManager?.findFragmentByTag("dialog-date")
                            as? DatePickerDialogFragment
            datePicker?.dismissAllowingStateLoss()
        } catch (exception: Exception) {
            Timber.e("Error force closing DatePickerDialogFragment")
        }
    }
}

/**
 * A date value whose value is null becomes the current time. A string is parsed as ISO 8601 and
 * yields null if parsing returns null. Any other type yields null.
 */
private fun getValueFromFormFieldValue(memberValue: FormFieldValue<*>?): Calendar? {
    return if (memberValue is FormFieldValueDate) {
        val date = memberValue.value ?: Date()
        Calendar.getInstance().apply { time = date }
    } else if (memberValue is FormFieldValueString) {
        ISO8601DateFormatter.parseISOString(memberValue.value)?.let { dateFromISO ->
            Calendar.getInstance().apply { time = dateFromISO }
        }
    } else {
        null
    }
}

/**
 * Null input gives null, which clears the field's value.
 */
private fun toFormFieldValue(selectedDate: Calendar?): FormFieldValueDate? {
    return selectedDate?.let { FormFieldValueDate(it.time) }
}
