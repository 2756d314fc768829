/*
 * Callbacks a form field view uses to report a new value or a change of focus.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.view.View
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue

interface OnValueChangedListener {

    fun onValueChanged(v: View, newValue: FormFieldValue<*>)

    fun onFocusChanged(formFieldView: View, hasFocus: Boolean)

}
