/*
 * Holds a form's optional title and the fields it displays.
 */
package com.jaldevan.balthazar.android.ui.form

import com.jaldevan.balthazar.android.forms.model.FormField

data class ExternalAppForm(val title: String?, val fields: List<FormField>)
