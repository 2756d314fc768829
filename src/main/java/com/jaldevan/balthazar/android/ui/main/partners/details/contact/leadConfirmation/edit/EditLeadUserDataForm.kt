/*
 * Holds a form's title and its ordered list of fields for rendering.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.edit

import com.jaldevan.balthazar.android.forms.model.FormField

data class EditLeadUserDataForm(
    val title: String,
    val fields: List<FormField>
)
