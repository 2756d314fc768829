/*
 * Row click handler for a sub-field option that picks the update by mode: multichoice goes through
 * onCheckedChanged, and single choice goes through onSingleSubOptionSelected, which also receives
 * the selection callback.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.forms.model.FormSubFieldOption

internal class SubFieldOptionClick(private val isMultichoice: Boolean, private val subOption: FormSubFieldOption, private val selectedSubFields: MutableState<Set<String>>, private val onSubFieldOptionsSelected: (Set<String>) -> Unit) : () -> Unit {
    override fun invoke() = if (isMultichoice)
        onCheckedChanged(selectedSubFields, subOption)
    else
        onSingleSubOptionSelected(selectedSubFields, onSubFieldOptionsSelected, subOption)
}
