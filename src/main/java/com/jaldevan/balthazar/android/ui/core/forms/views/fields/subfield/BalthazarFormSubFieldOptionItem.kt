/*
 * Wraps one sub-field option with a mutable selection flag that equality ignores.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield

import com.jaldevan.balthazar.android.forms.model.FormSubFieldOption

data class BalthazarFormSubFieldOptionItem(val subFieldOption: FormSubFieldOption?) {
    var isSelected = false
}
