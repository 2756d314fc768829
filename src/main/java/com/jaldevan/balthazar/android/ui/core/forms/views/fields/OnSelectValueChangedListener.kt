/*
 * Adds to the value-change callbacks a report of which option value was chosen in a select field.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.view.View
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue

interface OnSelectValueChangedListener : OnValueChangedListener {
    fun onSelectOptionSelected(formFieldView: View, formFieldValue: FormFieldValue<*>, optionValue: String)
}
