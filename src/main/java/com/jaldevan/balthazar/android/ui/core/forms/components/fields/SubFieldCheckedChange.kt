/*
 * Checkbox change handler that forwards the option and shared selection state to onCheckedChanged,
 * the same call a multichoice row click makes.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.forms.model.FormSubFieldOption

internal class SubFieldCheckedChange(private val subOption: FormSubFieldOption, private val selectedSubFields: MutableState<Set<String>>) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) = onCheckedChanged(selectedSubFields, subOption)
}
