/*
 * Validates profiling form input, evaluates display conditions and converts entered values into
 * the shapes posted to the web service. The top-level functions and extensions forward to the
 * ProfilingFormUtils object, which keeps no state. validateField chooses its checks by the runtime
 * type of the value and applies the field's validation rules. validateCondition either combines
 * nested conditions recursively or matches one named field's entered value. The conversion
 * functions turn three-state booleans and dates into plain values and expand select fields with
 * subfields into id and subfield-id records.
 */
package com.jaldevan.balthazar.user.service

import android.text.TextUtils
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.jaldevan.balthazar.android.core.utils.ValidatorUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.forms.model.ConditionOperator
import com.jaldevan.balthazar.android.forms.model.FormDisplayCondition
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.FormFieldValidationState
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueMultipleSelect
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueSingleSelect
import com.jaldevan.balthazar.android.forms.network.entities.ApiPostFormSelectWithSubFields
import java.util.Calendar
import java.util.Date
import java.util.Locale
import timber.log.Timber

/**
 * Top-level entry points that delegate to ProfilingFormUtils.
 */
fun validateCondition(dependantFieldFormValues: Map<String, FormFieldValue<*>?>,
                      condition: FormDisplayCondition): Boolean =
    ProfilingFormUtils.validateCondition(dependantFieldFormValues, condition)

/**
 * The receiver is the field being validated; dependantFieldFormValues holds the other entered
 * values by name and is used only by matchesField rules.
 */
fun FormField.validateField(newValue: FormFieldValue<*>?,
                            dependantFieldFormValues: Map<String, FormFieldValue<*>?>): FormFieldValidationState =
    ProfilingFormUtils.validateField(this, newValue, dependantFieldFormValues)

/**
 * Takes the field into account, so select fields with subfields are expanded before posting.
 */
fun FormField.convertFormFieldValueForWebservice(value: FormFieldValue<*>): Any? =
    ProfilingFormUtils.convertFormFieldValueForWebservice(this, value)

/**
 * Receiver-only form: it has no field type, so it never applies select subfield expansion and only
 * converts three-state booleans and dates.
 */
@Suppress("UNUSED")
fun FormFieldValue<*>.convertFormFieldValueForWebservice(): Any? =
    ProfilingFormUtils.convertFormFieldValueForWebservice(this)

object ProfilingFormUtils {

    /**
     * Forms that the older (v5) datasources queue in their store go out with the member's pending
     * posted data: this starts that synchronization now, once the app has set it up (until then the
     * queue keeps them for the next one).
     */
    fun tryToSynchronizeForms(dynamicContentManager: com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager?,
                              networkManager: com.jaldevan.balthazar.android.core.network.NetworkManager?,
                              callback: com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback?) {
        com.jaldevan.balthazar.android.core.synchronization.UserDataSynchronizationService.startedInstance()
            ?.startPendingPostDataSynchronization()
    }

    // The message is the field's requiredErrorMessage for missing, empty, boolean and three-state
    // cases, a rule's errorMessage when that rule fails, and an empty string otherwise. A value of
    // any type not handled below is invalid with an empty message.
    fun validateField(field: FormField, formFieldValue: FormFieldValue<*>?,
                      currentFormFieldValues: Map<String, FormFieldValue<*>?>?): FormFieldValidationState {
        val required = field.required

        // No value at all passes only when the field is not required.
        if (formFieldValue == null) {
            return FormFieldValidationState(field, !required, field.requiredErrorMessage)
        }

        val value = formFieldValue.value

        if (value is String) {
            if (TextUtils.isEmpty(value)) {
                return FormFieldValidationState(field, !required, field.requiredErrorMessage)
            }

            // A date string that does not parse as ISO 8601 is not rejected here; it continues
            // through the string rules below.
            if (field.type == FormFieldType.DATE) {
                val date = (formFieldValue as FormFieldValueString).value
                val dateTmp = ISO8601DateFormatter.parseISOString(date)
                if (dateTmp != null) {
                    return getFormFieldValidationStateForDate(field, dateTmp)
                }
            }

            // Rules run in order and the first failing one decides. If every rule passes,
            // execution falls through to the phone check rather than returning.
            if (field.validationList?.isNotEmpty() == true) {
                field.validationList?.forEach loop@{
                    val pattern = it.control

                    // matches() needs the whole string to fit the pattern, not just a substring.
                    if (pattern != null && !pattern.matcher(value).matches()) {
                        return FormFieldValidationState(field, false, it.errorMessage)
                    }

                    val compareWithCriteria = it.matchesField
                    // matchesField names another entered field; for example, a confirmation field
                    // fails unless its text equals that field's string value, and a missing or
                    // non-string other value is not compared.
                    if (compareWithCriteria != null && compareWithCriteria.isNotEmpty() && currentFormFieldValues != null) {
                        val otherFormField = currentFormFieldValues[compareWithCriteria]
                        if (otherFormField is FormFieldValueString && value != otherFormField.value) {
                            return FormFieldValidationState(field, false, it.errorMessage)
                        }
                    }
                }

            } else {
                // Without rules, TEXT and SECURE_TEXT get a not-empty check and EMAIL gets a
                // format check; other types fall through.
                when (field.type) {
                    FormFieldType.TEXT, FormFieldType.SECURE_TEXT -> return FormFieldValidationState(field, ValidatorUtils.validateNotEmpty(value), "")
                    FormFieldType.EMAIL -> return FormFieldValidationState(field, ValidatorUtils.validateEmail(value), "")
                    else -> {
                    }
                }
            }

            // Reached only when rules passed or the field has none.
            if (FormFieldType.PHONE == field.type) {
                return FormFieldValidationState(field, validatePhoneNumber(value), "")
            }

            return FormFieldValidationState(field, true, "")

        } else if (value is Date) {
            return getFormFieldValidationStateForDate(field, value)

        } else if (value is List<*>) {

            if (value.isEmpty()) {
                return FormFieldValidationState(field, !required, field.requiredErrorMessage)
            }

            // The limit comes from the first rule with a positive fourth component. For example,
            // with a limit of 3, selecting 4 items fails with that rule's message, while 3 items
            // pass. With no positive limit, no count check applies.
            if (field.validationList?.isNotEmpty() == true && (field.multiple)) {
                var maxItemsNumber = 0
                var errorMessage: String? = null
                for ((_, _, errorMessageTmp, maxItemsNumberTmp) in field.validationList ?: emptyList()) {
                    errorMessage = errorMessageTmp
                    maxItemsNumber = maxItemsNumberTmp

                    if (maxItemsNumber > 0) {
                        break
                    }
                }
                if(errorMessage == null){
                    errorMessage = ""
                }
                if (maxItemsNumber > 0 && value.size>maxItemsNumber) {
                    return FormFieldValidationState(field, false, errorMessage)
                }
            }

            return FormFieldValidationState(field, true, "")

        } else if (value is Boolean) {
            // A required boolean passes only when true, as with a checkbox that must be ticked.
            var isValid = true
            if (required) {
                isValid = value
            }
            return FormFieldValidationState(field, isValid, field.requiredErrorMessage)

        } else if (value is BooleanThreeState) {
            // A required three-state value passes once it is TRUE or FALSE; UNKNOWN fails.
            return FormFieldValidationState(field, (!required || value != BooleanThreeState.UNKNOWN), field.requiredErrorMessage)

        }

        return FormFieldValidationState(field, false, "")

    }

    // Each rule can set a latest allowed date in two ways. A string second component is parsed as
    // an ISO 8601 date that the value must not come after. A numeric pattern is a year count. For
    // example, with 18 the value must be no later than today minus 18 years, so a date 10 years
    // ago fails. A rule whose pattern text is not an integer, or is 0 or less, is ignored.
    private fun getFormFieldValidationStateForDate(field: FormField, value: Date): FormFieldValidationState {
        for ((pattern, value1, errorMessage) in field.validationList ?: emptyList()) {
            if (value1 is String) {
                val dateTmp = ISO8601DateFormatter.parseISOString(value1)
                if (dateTmp != null && value.after(dateTmp)) {
                    return FormFieldValidationState(field, false, errorMessage)
                }
            } else if (pattern != null) {
                // A numeric pattern is read as a number of years before today
                try {
                    // For a regex Pattern, toString returns the source text, so a pattern written
                    // as 18 parses to 18.
                    val rule = Integer.parseInt(pattern.toString())
                    if (rule > 0) {
                        val nowDate = Date()
                        val deltaDate = Calendar.getInstance()
                        deltaDate.time = nowDate
                        deltaDate.add(Calendar.YEAR, -rule)
                        if (value.after(deltaDate.time)) {
                            return FormFieldValidationState(field, false, errorMessage)
                        }
                    }
                } catch (e: Exception) {
                    //it is not a integer value
                }

            }
        }

        return FormFieldValidationState(field, true, "")
    }

    private fun validatePhoneNumber(phoneNumberString: String): Boolean {
        try {
            // Numbers without an international prefix are read as belonging to the device locale's
            // country; a parse failure is logged and counts as invalid.
            val phoneNumber = PhoneNumberUtil.getInstance().parse(phoneNumberString, Locale.getDefault().country)
            return PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)
        } catch (e: NumberParseException) {
            Timber.e(e, "Impossible to parse phone number : %s", phoneNumberString)
        }

        return false
    }

    // Nested conditions take precedence: when any are present, conditionValues are ignored. A
    // condition with neither nested conditions nor values always passes.
    fun validateCondition(enteredValues: Map<String, FormFieldValue<*>?>,
                          displayCondition: FormDisplayCondition): Boolean {
        val conditionOperator = displayCondition.operator
        val conditions = displayCondition.conditions
        val conditionValues = displayCondition.conditionValues?:emptyList()
        var nullCriteriaConditions = true
        var nullCriteriaConditionValues = true
        if (conditions != null && conditions.isNotEmpty()) {
            nullCriteriaConditions = false
        }
        if (conditionValues.isEmpty()) {
            nullCriteriaConditionValues = true
        }else{
            nullCriteriaConditionValues = false
        }

        if (nullCriteriaConditions && nullCriteriaConditionValues) {
            return true
        }

        // Each nested condition is evaluated recursively; under AND the loop stops at the first
        // false result.
        if (!nullCriteriaConditions) {
            val conditionResults = ArrayList<Boolean>()
            val filter = conditions?.filterNotNull() ?: emptyList()
            for (condition in filter) {
                val isValid = validateCondition(enteredValues, condition)
                conditionResults.add(isValid)

                if (!isValid && ConditionOperator.AND == conditionOperator){
                    break
                }
            }

            // AND needs every collected result true; OR needs at least one; any other operator
            // yields false.
            if (ConditionOperator.AND == conditionOperator) {
                var isValid = true
                conditionResults.forEach {
                    isValid = isValid && it
                    if (!isValid) {
                        return@forEach
                    }
                }
                return isValid

            } else if (ConditionOperator.OR == conditionOperator) {
                var isValid = false
                conditionResults.forEach {
                    isValid = isValid || it
                    if (isValid) {
                        return@forEach
                    }
                }
                return isValid
            }

            return false
        }

        if (!nullCriteriaConditionValues) {
            // A criteria field with no entry or a null entry never satisfies the condition.
            val formFieldValue = enteredValues[displayCondition.criteriaName]?: return false
            val value = formFieldValue.value

            // The start value is true for AND and false for OR. For example, OR with values a and
            // b and an entered list [b, c] gives true, because the list contains b. Under an
            // operator other than AND or OR the start value stays false.
            var isValid = ConditionOperator.AND == conditionOperator
            conditionValues.forEach {
                // A string matches by equality and a list by containment; any other value type
                // never matches.
                val isSameValuesString = if (value is String) (value == it) else if (value is List<*>) value.contains(it) else false
                if (ConditionOperator.AND == conditionOperator) {
                    isValid = isValid && isSameValuesString
                } else if (ConditionOperator.OR == conditionOperator) {
                    isValid = isValid || isSameValuesString
                }
            }

            return isValid
        }

        return false
    }

    fun convertFormFieldValueForWebservice(formField: FormField, formFieldValue: FormFieldValue<*>?): Any? {
        val value = formFieldValue?.value

        // Only select fields with subfields are reshaped; a select without subfields posts its raw
        // value.
        if (FormFieldType.SELECT == formField.type) {
            if (formField.hasSubfields) {
                var selectedValues: MutableList<String> = ArrayList<String>()
                var subfieldValue: Map<String,List<String>?>? = null
                // A multiple select posts each selected id with the subfield ids from its map. A
                // single select wraps its one id and keys its subfield list by that id. Any other
                // value shape gives an empty list.
                if (value is List<*> && formFieldValue is FormFieldValueMultipleSelect) {
                    selectedValues = value as MutableList<String>
                    subfieldValue = formFieldValue.subFieldValues

                } else if (value is String && formFieldValue is FormFieldValueSingleSelect) {
                    selectedValues.add(value)
                    subfieldValue = hashMapOf(value to formFieldValue.subFieldValues)
                }
                return createSubFieldValue(selectedValues, subfieldValue)
            }

            return value
        }

        return convertFormFieldValueForWebservice(formFieldValue)
    }

    fun convertFormFieldValueForWebservice(formFieldValue: FormFieldValue<*>?): Any? {
        val value = formFieldValue?.value

        // Only TRUE maps to true, so FALSE and UNKNOWN are both posted as false; dates become ISO
        // 8601 strings, and other values, null included, pass through unchanged.
        if (value is BooleanThreeState) {
            return BooleanThreeState.TRUE == value
        } else if (value is Date) {
            return ISO8601DateFormatter.formatDate(value)
        }
        return value
    }
    // Builds one record per selected id, in selection order. Each record's subfield ids come from
    // the map entry for that id with nulls removed, or are null when the id has no entry.
    private fun createSubFieldValue(selectValues: List<String>, subfieldValuesMap: Map<String, List<String>?>?): List<ApiPostFormSelectWithSubFields> {
        val discreteFieldValues = ArrayList<ApiPostFormSelectWithSubFields>(selectValues.size)

        selectValues.forEach {

            val formSelectWithSubFields = ApiPostFormSelectWithSubFields()
            formSelectWithSubFields.id = it
            formSelectWithSubFields.subfieldIds = subfieldValuesMap?.get(it)?.filterNotNull()
            discreteFieldValues.add(formSelectWithSubFields)
        }

        return discreteFieldValues
    }
}
