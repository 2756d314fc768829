package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue

/**
 * Common contract for form field views: read and write a value and show an error.
 */
interface BalthazarFormFieldView {

    /**
     * Returns the current value of the view
     */
    fun getValue(): FormFieldValue<*>?

    /**
     * Sets the current value of the view
     */
    fun setValue(value: FormFieldValue<*>?)

    /**
     * Sets the error state of the view
     */
    fun setErrorState(isInError: Boolean, errorMessage: String?)

    /**
     * Handles backendErrors associated to the view [FormField]
     */
    fun onBackendError(errorCode: String?, errorMessage: String?) {
        // Nothing to handle by default
    }

}
