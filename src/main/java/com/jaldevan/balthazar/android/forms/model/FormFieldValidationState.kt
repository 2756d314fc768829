/*
 * Result of checking one form field: whether it passed and its error message.
 */
package com.jaldevan.balthazar.android.forms.model

data class FormFieldValidationState(
    val formField: FormField?,
    val isValid: Boolean,
    val errorMessage: String?
)
