/*
 * Common contract for select answers: the sub-field values recorded for one option.
 */
package com.jaldevan.balthazar.android.forms.model.values.select

interface FormFieldValueSelect {

    fun getSubFieldValuesForOption(optionValue: String?): List<String>

}
