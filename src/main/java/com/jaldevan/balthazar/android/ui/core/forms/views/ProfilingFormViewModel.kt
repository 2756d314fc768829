/*
 * Holds the state of one form step: it takes the step's field definitions and saved values,
 * decides which fields are shown from their display conditions and visibleIf rules, and publishes
 * the shown list through LiveData. Each value change goes through onFieldValueChanged, which
 * validates the field and recomputes visibility for every step field. Newly shown fields are
 * inserted in step order, and hidden ones are dropped together with their values and validity,
 * before form validity is republished through a StateFlow. Per-field error states sit in a Compose
 * snapshot map and reach the view only after a field has lost focus once, or at each validity
 * refresh for cross-field or immediate-check fields. The other methods work on the lists and maps
 * that setFormFieldList builds.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views

import com.jaldevan.balthazar.android.forms.model.FormFieldValidation
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jaldevan.balthazar.android.forms.model.FormDisplayCondition
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.FormFieldTemplate
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.FormFieldValidationState
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBooleanThreeStates
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueListString
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueSingleSelect
import com.jaldevan.balthazar.android.ui.core.forms.FormFieldErrorState
import com.jaldevan.balthazar.user.service.validateCondition
import com.jaldevan.balthazar.user.service.validateField
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

class ProfilingFormViewModel : ViewModel() {

    // local list of all fields of the represented step
    private var stepFieldList: List<FormField> = emptyList()
    // local list of displayed fields of the represented step
    private var displayedFormFieldList: MutableList<FormField> = mutableListOf()
    // every field added for display so far
    private val allFormFieldList: MutableList<FormField> = mutableListOf()

    // internal form data state
    private val _formDataState = MutableLiveData<List<FormField>>()
    /**
     * Exposes the same MutableLiveData instance as the backing property, so holders of this
     * reference can also set its value.
     */
    val formFieldListForDisplay: MutableLiveData<List<FormField>>
        get() = _formDataState

    // fields error state map
    private val mapErrorsStateByField = mutableStateMapOf<String, FormFieldErrorState>()

    // last current values and validity map
    private var currentFormFieldValues: MutableMap<String, FormFieldValue<*>?> = mutableMapOf()
    /**
     * Validation result per field name; a missing entry counts as invalid in refreshFormValidity,
     * and entries are dropped when their field gets hidden.
     */
    private val fieldValidity: MutableMap<String, FormFieldValidationState?> = mutableMapOf()
    /**
     * Set to true for a field name once that field loses focus; until then onFieldValueChanged
     * does not push error states for it.
     */
    private val fieldFirstFocus: MutableMap<String, Boolean> = mutableMapOf()
    // form valid or not
    private val _isFormValidState = MutableStateFlow(false)
    val isFormValidState: StateFlow<Boolean> = _isFormValidState
    /**
     * Last value published to the StateFlow, used to skip republishing an unchanged validity
     * unless a notify is forced.
     */
    private var isFormValid = false

    fun setFormFieldList(formFieldList: List<FormField?>?, formFieldValues: Map<String, FormFieldValue<*>?>) {
        // Observers receive an empty list first while the step is rebuilt; the filled list is
        // published at the end of this method.
        _formDataState.value = listOf()

        this.stepFieldList = formFieldList?.filterNotNull() ?: listOf()
        // Starts as a copy of every supplied value, so it may hold values of fields that are never
        // displayed.
        this.currentFormFieldValues = formFieldValues.toMutableMap()
        // A Compose snapshot list, so the in-place inserts and removals done later are observable;
        // this same instance is handed to the LiveData.
        this.displayedFormFieldList = mutableStateListOf()
        fieldValidity.clear()
        mapErrorsStateByField.clear()

        this.isFormValid = false
        // Validity is reset to false and published at once, because refreshFormValidity returns
        // early without publishing when no field ends up displayed.
        _isFormValidState.value = false

        formFieldList?.let {
            for (field in formFieldList.filterNotNull()) {
                val fieldName = field.name.orEmpty()
                // A supplied entry wins unless it is null, in which case the field's own
                // memberValue is used; for example, a supplied map of {"age": null} falls back to
                // the memberValue of "age".
                var fieldValue: FormFieldValue<*>? = when (formFieldValues.containsKey(fieldName)) {
                    true -> formFieldValues.get(fieldName) ?: field.memberValue
                    else -> field.memberValue
                }
                // The name is compared case-insensitively; a stored FALSE for this field starts as
                // UNKNOWN, so the field shows as unanswered instead of refused.
                if ("schoolContactAcceptance".equals(fieldName, ignoreCase = true)) {
                    if (fieldValue is FormFieldValueBooleanThreeStates && fieldValue.value == BooleanThreeState.FALSE) {
                        fieldValue = FormFieldValueBooleanThreeStates(BooleanThreeState.UNKNOWN)
                    }
                }
                val displayCondition = field.displayCondition
                // Initial visibility is judged against the supplied map, not against
                // currentFormFieldValues, and both the display condition and every visibleIf rule
                // must pass.
                if ((displayCondition == null || validateCondition(
                        formFieldValues,
                        displayCondition
                    )) && validateVisibleIf(
                        formFieldValues,
                        field.visibleIf
                    )
                ) {
                    addFieldForDisplay(formFieldValues, field, fieldValue, -1)
                }
                // Validity is computed for every step field, shown or not, against the values
                // stored so far.
                fieldValidity[fieldName] = field.validateField(fieldValue, currentFormFieldValues)
            }
            // A second pass for fields with visibleIf rules: each call stores that field's value
            // and then recomputes visibility for all step fields against the now filled
            // currentFormFieldValues, adding or removing fields whose rules depend on values set
            // during the first pass.
            formFieldList.filter { it != null && !it.visibleIf.isNullOrEmpty() }
                .filterNotNull().forEach { field ->
                    refreshFieldsAfterValueChanged(
                        field,
                        formFieldValues.get(field.name) ?: field.memberValue
                    )
                }
            // Forced so the freshly built validity is published even when it equals the reset
            // false value.
            refreshFormValidity(true)
        }
        _formDataState.value = displayedFormFieldList
        allFormFieldList.addAll(displayedFormFieldList)
    }

    /**
     * Tells whether the shown content counts as a single logical choice; only fields with a
     * non-empty name are counted, so title or text fields without a name do not break the
     * single-field case.
     */
    fun isSingleSelectUniqueFieldDisplayed(): Boolean {
        val filteredFormFields = displayedFormFieldList.filter { !it.name.isNullOrEmpty() }
        return if (filteredFormFields.size == 1) {
            val currentField = filteredFormFields[0]
            val isSelect = FormFieldType.SELECT == currentField.type
            val hasTemplate =
                listOf<FormFieldTemplate?>(FormFieldTemplate.DEFAULT, FormFieldTemplate.WITH_SUBFIELDS, FormFieldTemplate.GRID, FormFieldTemplate.TAG, FormFieldTemplate.HORIZONTAL)
                    .contains(currentField.template)
            val isNotMultiple = !currentField.multiple
            // Example: displayed fields are an unnamed text and a single-choice SELECT with the
            // GRID template, so the filtered size is 1 and the result is true.
            var uniqueLogicalField = isSelect && hasTemplate && isNotMultiple
            // Add RGPD Field compatibility
            if (filteredFormFields.any { field -> FormFieldType.CHECKBOX == field.type && FormFieldTemplate.RGPD == field.template }) {
                uniqueLogicalField = true
            }
            // Add Pacte Field compatibility
            if (filteredFormFields.any { field -> FormFieldTemplate.PACTE == field.template }) {
                uniqueLogicalField = true
            }
            uniqueLogicalField
        } else {
            // Add Slider compatibility
            if (displayedFormFieldList.isNotEmpty()) {
                // With zero or several named fields, the answer is true only if any displayed
                // field, named or not, is a SLIDER.
                displayedFormFieldList.any { field -> FormFieldType.SLIDER == field.type }
            } else {
                false
            }
        }
    }

    private fun addFieldForDisplay(
        formFieldValues: Map<String, FormFieldValue<*>?>,
        currentField: FormField,
        fieldValue: FormFieldValue<*>?,
        atPosition: Int
    ) {
        // The value is recorded even when a SELECT field ends up not being added because none of
        // its options passes its display condition.
        currentFormFieldValues[currentField.name.orEmpty()] = fieldValue
        if (FormFieldType.SELECT == currentField.type) {
            val filteredList = mutableListOf<FormFieldOption>()
            for (option in currentField.options ?: listOf()) {
                val displayCondition = option.displayCondition
                if (displayCondition == null || validateCondition(
                        formFieldValues,
                        displayCondition
                    )
                ) {
                    filteredList.add(option)
                }
            }
            if (currentField.randomOrder) {
                filteredList.shuffle()
            }
            // A SELECT field is added only when at least one option passes its display condition;
            // a negative atPosition appends at the end.
            if (filteredList.isNotEmpty()) {
                if (atPosition >= 0) {
                    displayedFormFieldList.add(atPosition, currentField)
                } else {
                    displayedFormFieldList.add(currentField)
                }
            }
        } else {
            if (atPosition >= 0) {
                displayedFormFieldList.add(atPosition, currentField)
            } else {
                displayedFormFieldList.add(currentField)
            }
        }
    }

    /**
     * Validates against the values stored before this change, because the new value is written
     * into currentFormFieldValues only inside refreshFieldsAfterValueChanged; a null field just
     * returns the current displayed values.
     */
    fun onFieldValueChanged(formField: FormField?, newValue: FormFieldValue<*>?): Map<FormField, FormFieldValue<*>?> {
        if (formField != null) {
            val fieldValidationState = formField.validateField(newValue, currentFormFieldValues)
            fieldValidity[formField.name.orEmpty()] = fieldValidationState
            // Errors are shown only for a field that has already lost focus once, so typing into
            // an untouched field does not flag it.
            if (fieldFirstFocus[formField.name] == true) {
                dispatchErrorStateToView(formField, fieldValidationState)
            }
            refreshFieldsAfterValueChanged(formField, newValue)
            refreshFormValidity(true)
        }
        return getFormFieldValues()
    }

    private fun refreshFieldsAfterValueChanged(
        formField: FormField,
        newValue: FormFieldValue<*>?
    ) {
        currentFormFieldValues[formField.name.orEmpty()] = newValue

        // Walks the step fields in step order so each newly shown field can be placed after its
        // nearest earlier displayed sibling.
        stepFieldList.forEachIndexed { index, field ->
            val condition = field.displayCondition
            val visibleIfRules = field.visibleIf

            val shouldBeVisible =
                (condition == null || validateCondition(currentFormFieldValues, condition)) &&
                        validateVisibleIf(currentFormFieldValues, visibleIfRules)

            // Fields are matched by name and display condition together, so two step fields
            // sharing a name but with different conditions are tracked as separate displayed
            // entries.
            val displayedFieldPosition = getDisplayedFieldPosition(field.name, field.displayCondition)

            if (shouldBeVisible) {
                if (displayedFieldPosition == -1) {
                    // The stored value is preferred over the memberValue, so a value entered
                    // before the field was hidden and not yet removed is kept.
                    val actualValue = currentFormFieldValues[field.name] ?: field.memberValue
                    val targetPosition = findPositionForInsertion(index)

                    addFieldForDisplay(
                        currentFormFieldValues,
                        field,
                        actualValue,
                        targetPosition
                    )
                    // Validity and allFormFieldList are updated even if addFieldForDisplay skipped
                    // a SELECT field with no visible option.
                    fieldValidity[field.name.orEmpty()] = field.validateField(actualValue, currentFormFieldValues)

                    allFormFieldList.add(field)
                }
            } else {
                // Hiding a field also forgets its value and validity, so getFormFieldValues and
                // refreshFormValidity no longer see it.
                if (displayedFieldPosition >= 0) {
                    displayedFormFieldList.removeAt(displayedFieldPosition)
                    allFormFieldList.remove(field)
                    currentFormFieldValues.remove(field.name)
                    fieldValidity.remove(field.name)
                }
            }
        }
        // Republishes the same list instance after in-place edits.
        _formDataState.value = displayedFormFieldList
    }

    private fun validateVisibleIf(
        currentValues: Map<String, FormFieldValue<*>?>,
        visibleIfRules: Map<String, List<FormFieldValue<*>>>?
    ): Boolean {
        // No rules means visible; otherwise every target must hold a non-null value equal to one
        // of its allowed values.
        if (visibleIfRules.isNullOrEmpty()) return true

        return visibleIfRules.all { (targetName, allowedValues) ->
            val currentTargetValue = currentValues[targetName]
            val value = currentTargetValue?.value
            // Example: rules {"level": [A, B]} with level currently holding B gives true; level
            // absent or null gives false.
            value != null && allowedValues.any { it.value == value }
        }
    }

    private fun findPositionForInsertion(supposedPosition: Int): Int {
        var lastDisplayingFieldPosition = 0
        // Walks backwards from the step index looking for the nearest earlier step field already
        // on screen; the returned value is the display position just after that field. If none
        // is found, the first display position is returned.
        for (index in supposedPosition downTo 1) {
            // Example: step fields [a, b, c, d] with [a, d] displayed; inserting c (index 2) skips
            // b, finds a at display position 0 and returns 1, giving [a, c, d]. Index 0 returns 0
            // without looping.
            val formField = stepFieldList.getOrNull(index -1) ?: continue
            val displayedPosition = getDisplayedFieldPosition(formField.name, formField.displayCondition)
            if (displayedPosition >= 0) {
                lastDisplayingFieldPosition = displayedPosition + 1
                break
            }
        }
        return lastDisplayingFieldPosition
    }

    /**
     * Linear search over the displayed list; returns -1 when the field is not shown.
     */
    private fun getDisplayedFieldPosition(fieldName: String?, fieldDisplayCondition: FormDisplayCondition?): Int {
        for ((index, displayedField) in displayedFormFieldList.withIndex()) {
            if (fieldName == displayedField.name && fieldDisplayCondition == displayedField.displayCondition) {
                return index
            }
        }
        return -1
    }

    fun onFieldFocusChange(formField: FormField?, hasFocus: Boolean) {
        if (!hasFocus && formField != null) {
            // Marks the field as touched, then shows its stored validity; a field without a
            // validity entry is shown as in error.
            fieldFirstFocus[formField.name.orEmpty()] = true
            dispatchErrorStateToView(formField, fieldValidity[formField.name])
        }
    }

    /**
     * Returns true when the selection is treated as a complete event on its own: a single SELECT
     * option without subField while only one single-choice field is shown, an RGPD checkbox, a
     * PACTE field when the single-field check passes, or any SLIDER.
     */
    fun onFieldOptionSelected(formField: FormField?, formFieldValue: FormFieldValue<*>?, optionValueSelected: String?): Boolean {
        var hasProcessedEvent = false
        if (formField != null) {
            if (FormFieldType.SELECT == formField.type) {
                val selectedOption = formField.options?.firstOrNull { optionValueSelected == it.value }
                val optionWithSubField = selectedOption?.subField != null
                val isSingleSelectUniqueFieldDisplayed = isSingleSelectUniqueFieldDisplayed()

                if (!optionWithSubField && !formField.multiple && isSingleSelectUniqueFieldDisplayed) {
                    hasProcessedEvent = true
                }
            } else if (FormFieldType.CHECKBOX == formField.type && FormFieldTemplate.RGPD == formField.template) {
                hasProcessedEvent = true
            } else if (FormFieldTemplate.PACTE == formField.template &&
                isSingleSelectUniqueFieldDisplayed()
            ) {
                hasProcessedEvent = true
            } else if (FormFieldType.SLIDER == formField.type) {
                hasProcessedEvent = true
            }
        }
        return hasProcessedEvent
    }

    /** Recomputes the global validity from the displayed fields and publishes it */
    fun refreshFormValidity(forceNotify: Boolean) {
        // Leaves the previously published validity untouched when nothing is displayed.
        if (displayedFormFieldList.isEmpty()) return
        var formIsValid = true
        for (field in displayedFormFieldList) {
            // Starts from the stored validation result; a field with no entry counts as invalid.
            var fieldIsValid: Boolean = fieldValidity[field.name]?.isValid ?: false

            // additional check for select field
            try {
                if (fieldIsValid && field.required && FormFieldType.SELECT == field.type &&
                    !field.options.isNullOrEmpty()) {
                    val currentFormFieldValue = currentFormFieldValues[field.name]
                    // A required SELECT that already passed validation must also hold an option
                    // value: a single value must equal an option value, a list needs at least one
                    // option value, and other value types or a null value keep the result true.
                    // Example: options "a" and "b" with value "c" give false.
                    fieldIsValid = when {
                        (currentFormFieldValue is FormFieldValueString || currentFormFieldValue is FormFieldValueSingleSelect) && currentFormFieldValue?.value != null ->
                            field.options?.any { option -> option.value == currentFormFieldValue?.value } ?: false
                        currentFormFieldValue is FormFieldValueListString && currentFormFieldValue.value != null -> {
                            val optionValues = field.options?.map { option -> option.value.orEmpty() }?.toSet() ?: emptySet()
                            currentFormFieldValue.value?.any { value -> value in optionValues } ?: false
                        }
                        else -> true
                    }
                }
            } catch (error: Exception) {
                // On an exception fieldIsValid keeps whatever it held before the check.
                Timber.e("Error checking option validity for SELECT field")
            }
            // additional check for fields validated against another field or immediately
            try {
                // Fields tied to another field or marked for immediate checking are revalidated
                // against the current values of all fields, and their error state is pushed
                // regardless of focus.
                if (field.matchesFieldValidation != null || field.checkValidityImmediately) {
                    val fieldValidationState = field.validateField(currentFormFieldValues[field.name], currentFormFieldValues)
                    fieldIsValid = fieldValidationState.isValid
                    dispatchErrorStateToView(field, fieldValidationState)
                }
            } catch (error: Exception) {
                Timber.e("Error checking validty SELECT field")
            }
            // update form global validity
            formIsValid = formIsValid && fieldIsValid
            // Stops at the first invalid field, so later fields skip their extra checks and error
            // dispatch in this pass.
            if (!formIsValid) break
        }
        if (forceNotify || isFormValid != formIsValid) {
            isFormValid = formIsValid
            _isFormValidState.value = formIsValid
        }
    }

    private fun dispatchErrorStateToView(formField: FormField, validationState: FormFieldValidationState?) {
        // A null validation state is shown as an error with no message.
        mapErrorsStateByField[formField.name.orEmpty()] = FormFieldErrorState(
            validationState?.isValid?.not() ?: true,
            validationState?.errorMessage
        )
    }

    /**
     * Reads the stored value, which can exist for a field that is not displayed.
     */
    fun getFormFieldValue(formFieldName: String): FormFieldValue<*>? {
        return currentFormFieldValues[formFieldName]
    }

    fun getFormFieldErrorState(formFieldName: String): FormFieldErrorState? {
        return mapErrorsStateByField[formFieldName]
    }

    /**
     * This function returns the current form field values of the displayed fields,
     * as a map with field's values.
     *
     * An entry in map is :
     * KEY   -> displayed formField matching the value's field name
     * VALUE -> associated fieldValue
     *
     */
    fun getFormFieldValues(): Map<FormField, FormFieldValue<*>?> {
        // keep only values of displayed fields
        val displayedFormFieldValues = currentFormFieldValues.mapNotNull { entry ->
            val formField = displayedFormFieldList.firstOrNull { it.name == entry.key }
            // Only the first displayed field with the entry's name becomes the key, and values of
            // fields that are not displayed are dropped.
            if (formField != null) {
                formField to entry.value
            } else {
                null
            }
        }

        return displayedFormFieldValues.associate { it.first to it.second }
    }
}

/**
 * The field's validation that ties its value to another field (such as a password confirmation),
 * if it has one.
 */
internal val FormField.matchesFieldValidation: FormFieldValidation?
    get() = validationList?.firstOrNull { !it.matchesField.isNullOrEmpty() }
