/*
 * Pairs an error flag with a message; displayError needs both, non-blank.
 */
package com.jaldevan.balthazar.android.ui.core.forms

data class FormFieldErrorState(val isInError: Boolean, val errorMessage: String?) {

	fun displayError(): Boolean = isInError && !errorMessage.isNullOrBlank()
}
