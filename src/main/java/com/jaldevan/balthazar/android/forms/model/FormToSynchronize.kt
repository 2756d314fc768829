/*
 * Bundles a form's id, type and values keyed by string, with a creation date that Java callers may
 * leave out.
 */
package com.jaldevan.balthazar.android.forms.model

import java.util.Date

data class FormToSynchronize @JvmOverloads constructor(
    val formId: String?,
    val formType: FormType?,
    val formValues: Map<String, Any?>?,
    val createdAt: Date? = null
)
