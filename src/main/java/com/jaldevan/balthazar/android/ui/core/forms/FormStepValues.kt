package com.jaldevan.balthazar.android.ui.core.forms

import com.jaldevan.balthazar.android.forms.model.FormStep
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue

/**
 * The values that the member gave on one step of a form, by field name.
 */
data class FormStepValues(val formStep: FormStep, val values: Map<String, FormFieldValue<*>>)
