/*
 * Holds one sub-field selection: the field and option, either possibly null, plus the selected
 * sub-option strings.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield

import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption

class OnSubFieldSelectedEvent(val formField: FormField?, val formFieldOption: FormFieldOption?, val selectedSubFieldOptions: List<String>)
