/*
 * Presents one step of a dynamic form: setFormFieldList shows each field that has no display
 * condition or whose condition holds, and records each field's validation. Each value change
 * stores the value, then walks the step's fields in order. Conditional fields that become
 * satisfied are inserted after their nearest displayed predecessor. Fields whose condition fails
 * are removed along with their value and validity. Errors reach the view only after a field first
 * loses focus, except for fields that refreshFormValidity re-validates on every pass. All
 * per-field state is keyed by field name, with a null name stored under the empty string.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views

import com.jaldevan.balthazar.android.forms.model.FormDisplayCondition
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldTemplate
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.FormFieldValidationState
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBooleanThreeStates
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueListString
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueSingleSelect
import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.ui.core.forms.FormFieldErrorState
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.user.service.ProfilingFormUtils
import timber.log.Timber
import java.util.EnumSet

class ProfilingFormPresenter :
        BasePresenter<ProfilingFormMvp.IFormView>(),
        ProfilingFormMvp.IFormPresenter{

    /**
     * Last validity sent to the view; when forceNotify is false, the view is only notified if the
     * result differs from this.
     */
    private var isFormValid: Boolean = false
    /**
     * Only ever appended to by setFormFieldList, so fields from earlier calls stay; refresh adds
     * and removes the conditional fields it shows or hides.
     */
    private val allFormFieldList = mutableListOf<FormField>()
    /**
     * Indices match the view's item positions, because every add and remove is applied to both at
     * the same index.
     */
    private var displayedFormFieldList = mutableListOf<FormField>()
    private val fieldValidity: MutableMap<String, FormFieldValidationState> = hashMapOf()
    /**
     * Set to true once a field has lost focus; onFieldValueChanged dispatches error states only
     * for such fields.
     */
    private val fieldFirstFocus: MutableMap<String, Boolean> = hashMapOf()
    /**
     * Every field of the step, including hidden ones; its order decides where a newly shown field
     * is inserted.
     */
    private var stepFieldList: List<FormField> = emptyList()
    /**
     * Replaced on each setFormFieldList and pruned when a field is hidden, so it holds values for
     * the current step only.
     */
    private var currentFormFieldValues: MutableMap<String, FormFieldValue<*>?> = hashMapOf()
    /**
     * Last error state dispatched per field, returned by getFormFieldErrorState.
     */
    private val errorStates: MutableMap<String, FormFieldErrorState> = hashMapOf()

    /**
     * Includes only displayed fields that have a non-null stored value; a displayed field without
     * a value is left out.
     */
    override val formFieldValues: Map<FormField, FormFieldValue<*>>
        get() = displayedFormFieldList.mapNotNull { field -> currentFormFieldValues[field.name ?: ""]?.let { field to it } }.toMap()
    /**
     * Builds a new LiveData on every read, holding a copy of the list; later display changes do
     * not reach an earlier instance.
     */
    override val formFieldListForDisplay: MutableLiveData<List<FormField>>
        get() = MutableLiveData(displayedFormFieldList.toList())

    override fun getFormFieldValue(formFieldName: String): FormFieldValue<*>? = currentFormFieldValues[formFieldName]

    override fun getFormFieldErrorState(formFieldName: String): FormFieldErrorState? = errorStates[formFieldName]

    override fun setFormFieldList(
        formFieldList: List<FormField>,
        formFieldValues: Map<String, FormFieldValue<*>>
    ) {
        // Clears the view only when items were shown, so the new fields start again from position
        // 0.
        if (displayedFormFieldList.isNotEmpty()) {
            view?.removeAllItems()
        }
        stepFieldList = formFieldList?.filterNotNull() ?: emptyList()
        // Copied so that later value changes never write into the caller's map.
        currentFormFieldValues = formFieldValues.toMutableMap()
        displayedFormFieldList = ArrayList()
        // Only validity is reset here; focus flags and error states from a previous step are kept.
        fieldValidity.clear()
        formFieldList?.filterNotNull()?.forEach { field ->
            val fieldName = field.name ?: ""
            // A value passed in wins over the field's memberValue.
            val fieldValue = formFieldValues[fieldName] ?: field.memberValue

            // A saved FALSE for schoolContactAcceptance is shown as UNKNOWN, for example FALSE
            // becomes UNKNOWN while TRUE passes through, so the question appears unanswered again.
            val modifiedFieldValue: FormFieldValue<*>? =
                if (fieldName.equals(
                        "schoolContactAcceptance",
                        ignoreCase = true
                    )
                    && fieldValue is FormFieldValueBooleanThreeStates
                    && fieldValue.value == BooleanThreeState.FALSE
                ) {
                    FormFieldValueBooleanThreeStates(BooleanThreeState.UNKNOWN)
                } else {
                    fieldValue
                }

            val condition = field.displayCondition
            if (condition == null) {
                addFieldForDisplay(formFieldValues, field, modifiedFieldValue, -1)
            } else {
                // Evaluated against the map passed in, so the condition still sees the original
                // value, not the UNKNOWN reset.
                if (ProfilingFormUtils.validateCondition(formFieldValues, condition)) {
                    addFieldForDisplay(formFieldValues, field, modifiedFieldValue, -1)
                }
            }
            // Recorded for every field, including ones not displayed, which refreshFormValidity
            // ignores because it only loops over displayed fields.
            fieldValidity[fieldName] =
                ProfilingFormUtils.validateField(field, modifiedFieldValue, currentFormFieldValues)

        }

        // Second pass, run after every field is placed: each value is stored and conditions are
        // re-evaluated against the full set of values. The stored value is the unmodified one, not
        // the schoolContactAcceptance reset.
        formFieldList?.filterNotNull()?.forEach { field ->
            val fieldValue = formFieldValues[field.name] ?: field.memberValue
            refreshFieldsAfterValueChanged(field, fieldValue)
        }

        // Forced so the view gets the validity of the new step even when it equals the previous
        // step's.
        refreshFormValidity(true)
        allFormFieldList.addAll(displayedFormFieldList)


    }

    /**
     * Seeds allFormFieldList with every form field before delegating; a null value map is treated
     * as empty.
     */
    fun setFormFieldList(
        formFieldList: List<FormField>,
        formFieldValues: Map<String, FormFieldValue<*>>?,
        allFormFields: List<FormField>?,
    ) {
        allFormFieldList.addAll(allFormFields?.filterNotNull() ?: emptyList())
        setFormFieldList(formFieldList, formFieldValues ?: emptyMap())
    }

    /**
     * True only when exactly one named field is displayed and it is a non-multiple SELECT using
     * the DEFAULT, WITH_SUBFIELDS or GRID template.
     */
    override fun isSingleSelectUniqueFieldDisplayed(): Boolean {
        val displayedFieldCount = getDisplayedFormFieldListWithNameCount()
        if (displayedFieldCount == 1) {
            // Unnamed fields are not counted, so the first named field is the single one that was
            // counted.
            val onlyDisplayedField = displayedFormFieldList.first { !(it.name ?: "").isEmpty() }
            // Relies on FormField's component order: position 1 is type, 6 is multiple and 10 is
            // template.
            val (type, _, _, _, _, multiple, _, _, _, template) = onlyDisplayedField
            val allowedTemplates = EnumSet.of(
                FormFieldTemplate.DEFAULT,
                FormFieldTemplate.WITH_SUBFIELDS
            )
            if (FormFieldType.SELECT == type && allowedTemplates.contains(template) && multiple == false) {
                return true
            }
            if (FormFieldType.SELECT == type && FormFieldTemplate.GRID == template && multiple == false) {
                return true
            }
        }
        return false
    }

    /**
     * An atPosition of -1 appends; any value of 0 or more inserts at that index in both the view
     * and the list.
     */
    private fun addFieldForDisplay(
        formFieldValues: Map<String, FormFieldValue<*>?>,
        currentField: FormField,
        fieldValue: FormFieldValue<*>?,
        atPosition: Int,
    ) {
        if (FormFieldType.SELECT == currentField.type) {
            // Only options whose own display condition holds are offered, evaluated against the
            // same value map.
            val filteredOptions = currentField.options?.filter {
                val optionDisplayCondition = it.displayCondition
                optionDisplayCondition == null || ProfilingFormUtils.validateCondition(
                    formFieldValues,
                    optionDisplayCondition
                )
            }.orEmpty().toMutableList()
            if (currentField.randomOrder) {
                filteredOptions.shuffle()
            }

            // A SELECT with no remaining options is not shown at all, so it gets no view item and
            // no list entry.
            if (filteredOptions.isNotEmpty()) {
                if (atPosition >= 0) {
                    view?.addSelectItem(currentField, fieldValue, filteredOptions, atPosition)
                    displayedFormFieldList.add(atPosition, currentField)
                } else {
                    view?.addSelectItem(currentField, fieldValue, filteredOptions)
                    displayedFormFieldList.add(currentField)
                }
            }
        } else {
            if (atPosition >= 0) {
                view?.addItem(currentField, fieldValue, atPosition)
                displayedFormFieldList.add(atPosition, currentField)
            } else {
                view?.addItem(currentField, fieldValue)
                displayedFormFieldList.add(currentField)
            }
        }
    }

    override fun onFieldValueChanged(formField: FormField, newValue: FormFieldValue<*>) {
        formField ?: return

        // Validated before refresh stores newValue, so cross-field checks still see this field's
        // old value in currentFormFieldValues.
        val fieldValidationState = ProfilingFormUtils.validateField(formField, newValue, currentFormFieldValues)
        fieldValidity[formField.name ?: ""] = fieldValidationState
        if (fieldFirstFocus[formField.name] == true) {
            dispatchErrorStateToView(formField, fieldValidationState)
        }
        refreshFieldsAfterValueChanged(formField, newValue)
        // Forced so the view hears about validity after every edit.
        refreshFormValidity(true)
    }

    private fun refreshFieldsAfterValueChanged(
        formField: FormField,
        newValue: FormFieldValue<*>?,
    ) {
        currentFormFieldValues[formField.name ?: ""] = newValue

        // Positions are looked up for each field in turn, because insertions and removals earlier
        // in the loop shift later indices.
        stepFieldList.forEachIndexed { stepFieldIndex, stepField ->
            if (stepField.displayCondition != null) {
                val stepFieldShouldDisplay =
                    ProfilingFormUtils.validateCondition(
                        currentFormFieldValues,
                        stepField.displayCondition!!
                    )
                // Matches on both name and condition, so two step fields sharing a name but with
                // different conditions stay distinct.
                val stepFieldDisplayedPosition =
                    getDisplayedFieldPosition(stepField.name, stepField.displayCondition)
                if (stepFieldShouldDisplay) {
                    if (stepFieldDisplayedPosition == -1) {
                        // Uses the stored value if there is one, otherwise memberValue.
                        val fieldValue =
                            currentFormFieldValues[stepField.name ?: ""] ?: stepField.memberValue
                        addFieldForDisplay(
                            currentFormFieldValues,
                            stepField,
                            fieldValue,
                            findPositionForInsertion(stepFieldIndex)
                        )
                        fieldValidity[stepField.name ?: ""] =
                            ProfilingFormUtils.validateField(stepField, fieldValue, currentFormFieldValues)
                        allFormFieldList.add(stepField)

                    }
                } else {
                    // A removed field loses its value and validity, so if it is shown again it
                    // starts from memberValue.
                    if (stepFieldDisplayedPosition >= 0) {
                        displayedFormFieldList.removeAt(stepFieldDisplayedPosition)
                        allFormFieldList.remove(stepField)
                        view?.removeItem(stepFieldDisplayedPosition)
                        currentFormFieldValues.remove(stepField.name ?: "")
                        fieldValidity.remove(stepField.name)
                    }
                }
            }
        }
    }

    private fun getDisplayedFormFieldListWithNameCount(): Int {
        var count = 0
        for (field in displayedFormFieldList) {
            val fieldName = field.name ?: ""
            if (fieldName.isNotEmpty()) {
                count++
            }
        }
        return count
    }

    /**
     * Worked example: step [A, B, C] with displayed [A, C] and B becoming visible.
     * findPositionForInsertion(1) finds A at displayed index 0 and returns 1, giving [A, B, C].
     */
    private fun findPositionForInsertion(supposedPosition: Int): Int {
        // With no earlier displayed field, inserts at the top.
        var lastPosition = 0
        // Walks the step fields before supposedPosition, from nearest to first, and stops at the
        // first one that is displayed.
        for (i in supposedPosition downTo 1) {
            val previousField = stepFieldList.getOrNull(i - 1)
            if (previousField != null) {
                val previousDisplayedPosition = getDisplayedFieldPosition(
                    previousField.name,
                    previousField.displayCondition
                )
                if (previousDisplayedPosition >= 0) {
                    // Inserts right after the display position of that earlier field.
                    lastPosition = previousDisplayedPosition + 1
                    break
                }
            }
        }
        return lastPosition
    }

    private fun getDisplayedFieldPosition(
        fieldName: String?,
        fieldDisplayCondition: FormDisplayCondition?,
    ): Int {
        // Returns -1 when the field is not displayed; conditions are compared with ==.
        displayedFormFieldList.forEachIndexed { index, field ->
            if (fieldName == field.name && fieldDisplayCondition == field.displayCondition) {
                return index
            }
        }
        return -1
    }

    override fun onFieldFocusChange(formField: FormField, hasFocus: Boolean) {
        // On veut afficher les erreurs une fois que le champ a perdu le "focus" une première fois
        if (hasFocus == true || formField == null) {
            return
        }
        // Marks the field so that later value changes also dispatch errors; a field with no stored
        // validity is dispatched as an error.
        fieldFirstFocus[formField.name ?: ""] = true
        dispatchErrorStateToView(formField,  fieldValidity[formField.name])
    }

    override fun onFieldOptionSelected(
        formField: FormField,
        formFieldValue: FormFieldValue<*>,
        optionValueSelected: String,
    ) {
        if (formField != null && FormFieldType.SELECT == formField.type) {
            // Matched by value; when no option matches, option is null and the single-choice
            // branch still applies to non-multiple fields.
            val option = formField.options?.firstOrNull { it.value == optionValueSelected }
            if (option?.subField != null) {
                // should open the view/dialog to display subfield options to pick values
                view?.displaySubfieldSelection(formField, formFieldValue, option)
            } else if (!formField.multiple) {
                // just consider simple 1 select
                view?.onSelectSingleChoiceSelected(formField, formFieldValue)
            }
        }
    }

    override fun refreshFormValidity(forceNotify: Boolean) {
        // With nothing displayed, the view is not notified even when forceNotify is true, and
        // isFormValid keeps its old value.
        if (displayedFormFieldList.isEmpty()) {
            return
        }
        var newValidity = true
        for (field in displayedFormFieldList) {
            // A displayed field with no recorded validity counts as invalid.
            var fieldValid = fieldValidity[field.name]?.isValid ?: false

            // Assert the selected "SELECT" option is VALID, if not empty
            try {
                // A required SELECT that has options must also hold a value matching one of them.
                if (fieldValid && field.required == true && FormFieldType.SELECT == field.type && !field.options.isNullOrEmpty()) {
                    fieldValid = isSelectedOptionValid(field, currentFormFieldValues[field.name ?: ""])
                }
            } catch (exc: Exception) {
                // On failure the field keeps its validity from before the check.
                Timber.e("Error checking option validity for SELECT field")
            }

            try {
                // This re-validation replaces the option check result and pushes the error to the
                // view whatever the focus state.
                if (field.matchesFieldValidation != null || field.checkValidityImmediately) {
                    val fieldValidationState = ProfilingFormUtils.validateField(
                        field,
                        currentFormFieldValues[field.name ?: ""],
                        currentFormFieldValues
                    )
                    fieldValid = fieldValidationState.isValid
                    dispatchErrorStateToView(field, fieldValidationState)
                }
            } catch (exc: Exception) {
                Timber.e("Error checking validty SELECT field")
            }

            newValidity = newValidity && fieldValid
            if (!newValidity) {
                // Stops at the first invalid field, so fields after it get no immediate validation
                // or error dispatch in this pass.
                break
            }
        }
        if (forceNotify || isFormValid != newValidity) {
            isFormValid = newValidity
            view?.notifyFormValidityChanged(newValidity)
        }
    }

    /**
     * A null inner value counts as valid. A single value must equal some option's value. A list
     * needs at least one element among the options, for example options [a, b] and list [x, a]
     * give true. Other value types, including a null value object, count as valid.
     */
    private fun isSelectedOptionValid(
        field: FormField,
        value: FormFieldValue<*>?,
    ): Boolean {
        if (value is FormFieldValueString || value is FormFieldValueSingleSelect) {
            if (value.value == null) return true
            return field.options?.any {
                it.value == value.value
            } ?: false
        } else if (value is FormFieldValueListString) {
            if (value.value == null) return true
            // Null option values become empty strings here.
            val values = field.options?.map { it.value ?: "" }?.toSet().orEmpty()
            return (value as FormFieldValueListString).value?.any {
                values.contains(it)
            } ?: false
        }
        return true
    }

    private fun dispatchErrorStateToView(
        formField: FormField,
        validationState: FormFieldValidationState?,
    ) {
        // A null validation state counts as an error with no message.
        val isFieldError = validationState?.run { !isValid } ?: true
        val fieldErrorMessage = validationState?.errorMessage
        errorStates[formField.name ?: ""] = FormFieldErrorState(isFieldError, fieldErrorMessage)
        view?.setFieldErrorState(formField, isFieldError, fieldErrorMessage)
    }

}
