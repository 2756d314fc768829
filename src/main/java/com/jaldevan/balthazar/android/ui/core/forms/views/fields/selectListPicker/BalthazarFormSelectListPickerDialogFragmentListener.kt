/*
 * Callback pair for a picker dialog, reporting the selected options on selection and again when
 * closed.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import com.jaldevan.balthazar.android.forms.model.FormFieldOption

interface BalthazarFormSelectListPickerDialogFragmentListener {
    fun onOptionSelected(selectedOptions: List<FormFieldOption>)
    fun onClosed(selection: List<FormFieldOption>)
}
