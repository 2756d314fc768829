@file:JvmName("ProfilingFormUtils")
@file:JvmMultifileClass

package com.jaldevan.balthazar.user.service

import com.jaldevan.balthazar.android.forms.model.FormDisplayCondition
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldValidationState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue

/**
 * Top-level entry points that delegate to ProfilingFormUtilsImpl; the JvmName gives Java callers
 * one ProfilingFormUtils class.
 */
fun validateCondition(dependantFieldFormValues: Map<String, FormFieldValue<*>?>,
                      condition: FormDisplayCondition): Boolean =
    ProfilingFormUtilsImpl.validateCondition(dependantFieldFormValues, condition)

/**
 * Other field values, keyed by name, are passed so rules that depend on them can be evaluated.
 */
fun FormField.validateField(newValue: FormFieldValue<*>?,
                            dependantFieldFormValues: Map<String, FormFieldValue<*>?>): FormFieldValidationState =
    ProfilingFormUtilsImpl.validateField(this, newValue, dependantFieldFormValues)

/**
 * The receiver field is passed along, so the conversion can depend on the field as well as the
 * value.
 */
fun FormField.convertFormFieldValueForWebservice(value: FormFieldValue<*>): Any? =
    ProfilingFormUtilsImpl.convertFormFieldValueForWebservice(this, value)

/**
 * Variant without a field, converting from the value alone.
 */
@Suppress("UNUSED")
fun FormFieldValue<*>.convertFormFieldValueForWebservice(): Any? =
    ProfilingFormUtilsImpl.convertFormFieldValueForWebservice(this)
