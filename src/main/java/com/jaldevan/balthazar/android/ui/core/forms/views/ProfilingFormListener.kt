/*
 * Callbacks a form host implements: single-choice select clicks and form validity changes must be
 * handled, while the notification request and static text webview hooks default to doing nothing.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views

import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue

interface ProfilingFormListener {

    fun onSingleChoiceSelectClicked(
        formField: FormField,
        value: FormFieldValue<*>?,
        singleSelectAfterDisplayCondition: Boolean
    )

    fun onFormValidityChanged(isFormValid: Boolean, formValues: Map<FormField, FormFieldValue<*>>)

    fun onActivateNotificationsRequested() {}

    fun onStepValidatedFromStaticTextWebview() {}

}
