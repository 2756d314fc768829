/*
 * Renders one step of a dynamic form in Jetpack Compose, turning each FormField held by a
 * ProfilingFormViewModel into the matching input composable. ComposeFormView loads the step's
 * fields into the view model when stepName changes and shows a placeholder until the view model
 * publishes its display list. It then sends every field through addFormFieldComposable, which
 * picks a builder by template and then by type. Each builder wires its input's callbacks to three
 * shared helpers, which pass edits, focus changes and option picks to the view model and hand the
 * resulting value maps to the caller's callbacks. Validity is reported to the caller whenever the
 * step or the view model's validity flag changes.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.FormFieldTemplate
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.forms.FormFieldErrorState
import com.jaldevan.balthazar.android.ui.core.forms.components.fields.FormFieldAutocompleteListView
import com.jaldevan.balthazar.android.ui.core.forms.components.fields.FormFieldBooleanRGPDView
import com.jaldevan.balthazar.android.ui.core.forms.components.fields.FormFieldCheckboxView
import com.jaldevan.balthazar.android.ui.core.forms.components.fields.FormFieldDateView
import com.jaldevan.balthazar.android.ui.core.forms.components.fields.FormFieldImageView
import com.jaldevan.balthazar.android.ui.core.forms.components.fields.FormFieldNomadPlusSliderView
import com.jaldevan.balthazar.android.ui.core.forms.components.fields.FormFieldPacteImageView
import com.jaldevan.balthazar.android.ui.core.forms.components.fields.FormFieldPhoneView
import com.jaldevan.balthazar.android.ui.core.forms.components.fields.FormFieldSelectListView
import com.jaldevan.balthazar.android.ui.core.forms.components.fields.FormFieldStaticTextView
import com.jaldevan.balthazar.android.ui.core.forms.components.fields.FormFieldTextView
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import unnamed.FormFieldViewsProviders

/**
 * The view model is the single store of field values, error states and validity for the step;
 * formFieldList is read only when stepName changes, so a new list passed under the same stepName
 * is not loaded. The three map callbacks all receive the view model's current field-to-value map,
 * and onFormValidityChanged also gets whether a single-select unique field is displayed.
 */
@Composable
fun ComposeFormView(
    modifier: Modifier = Modifier,
    model: ProfilingFormViewModel = viewModel(factory = LoginViewModelsFactory()),
    formFieldList: List<FormField>,
    stepName: String = "",
    postFormDataState: RemoteDataState<*>? = null,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    onFormValidityChanged: (isFormValid: Boolean, formFieldValues: Map<FormField, FormFieldValue<*>?>, shouldUniqueOptionFieldBeDisplayed: Boolean) -> Unit,
    onSingleChoiceSelectClicked: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    onActivateNotificationsRequested: () -> Unit = {},
    onStepValidatedFromStaticTextWebview: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit = {}
) {
    // Keyed on stepName, so moving from step "A" to step "B" creates a fresh flag set to true and
    // the previous step's fields are hidden until a new list arrives.
    val isLoadingNewStepFields = remember(stepName) { mutableStateOf(true) }
    // Starts as null, so nothing is listed until the view model first publishes its display list.
    val formFieldListState = model.formFieldListForDisplay.observeAsState(null)
    val isFormValidState = model.isFormValidState.collectAsState()
    // Remembered without a key, so one requester is kept across steps and shared by every text
    // field the step shows.
    val requester = remember { BringIntoViewRequester() }

    // Reloads the view model with this step's fields and an empty value map, so values are not
    // carried over from the previous step. The flag is set to true again here as well as by the
    // keyed remember above.
    LaunchedEffect(stepName) {
        isLoadingNewStepFields.value = true
        model.setFormFieldList(formFieldList, HashMap())
    }
    // Restarts when the step changes or the validity flag flips, for example from false to true
    // after the last required field is filled. Each run reads the view model's values at that
    // moment, so the caller always gets a map that matches the reported validity.
    LaunchedEffect(stepName, isFormValidState.value) {
        onFormValidityChanged(
            isFormValidState.value,
            model.getFormFieldValues(),
            model.isSingleSelectUniqueFieldDisplayed()
        )
    }
    // Fires on each list emission; a step change alone does not restart it.
    // It only ever lowers the loading flag, so the fields are shown once the list for the current
    // step has arrived rather than the previous step's list.
    LaunchedEffect(formFieldListState.value) {
        if (isLoadingNewStepFields.value) {
            isLoadingNewStepFields.value = false
        }
    }
    Box(modifier = modifier) {
        if (isLoadingNewStepFields.value) {
            // Fixed-size empty placeholder that keeps some height in the layout while the new
            // step's fields load.
            Spacer(modifier = Modifier.size(200.dp))
        } else {
            Column(modifier = Modifier.fillMaxWidth()) {
                // A null list, meaning nothing has been published yet, renders an empty column.
                formFieldListState.value?.forEach { field ->
                    val formFieldState = if (!field.name.isNullOrBlank()) {
                        // Fields with a null or blank name have no stored value and get null.
                        // Their error state is still looked up, under the empty string.
                        model.getFormFieldValue(field.name.orEmpty())
                    } else {
                        null
                    }
                    // Called once per field in list order, so the on-screen order follows the view
                    // model's display list.
                    addFormFieldComposable(
                        postFormDataState,
                        model,
                        onFormFieldValueChanged,
                        onSingleChoiceSelectClicked,
                        onStepValidatedFromStaticTextWebview,
                        onActivateNotificationsRequested,
                        field,
                        formFieldState,
                        model.getFormFieldErrorState(field.name.orEmpty()),
                        requester
                    )
                    // Added after every field, including the last one.
                    Spacer(modifier = Modifier.size(paddingMedium))
                }
            }
        }
    }
}

/**
 * The view model applies the change and returns the full value map, which is forwarded as-is. The
 * caller therefore sees every field's value, not just the edited one.
 */
private fun onValueChangedInFormField(
    model: ProfilingFormViewModel,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    field: FormField,
    value: FormFieldValue<*>?
) {
    val map = model.onFieldValueChanged(field, value)
    onFormFieldValueChanged(map)
}

/**
 * Focus changes go only to the view model. No caller callback is involved.
 */
private fun onFocusChangedInFormField(
    model: ProfilingFormViewModel,
    field: FormField,
    focused: Boolean
) {
    model.onFieldFocusChange(field, focused)
}

/**
 * The view model decides whether this pick should trigger saving. If it does, the caller gets the
 * map from getFormFieldValues rather than a map returned by the pick itself. The option argument
 * is null unless a caller passes one.
 */
private fun onSelectOptionSelectedInFormField(
    model: ProfilingFormViewModel,
    onSingleChoiceSelectClicked: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    field: FormField,
    value: FormFieldValue<*>?,
    option: String? = null
) {
    val saveData = model.onFieldOptionSelected(field, value, option)
    if (saveData) {
        onSingleChoiceSelectClicked(model.getFormFieldValues())
    }
}

/**
 * A phone input that reports both focus changes and edits, with errorState passed in so the view
 * can show validation errors.
 */
@Composable
private fun createAndConfigurePhoneField(
    model: ProfilingFormViewModel,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    field: FormField,
    value: FormFieldValue<*>?,
    errorState: FormFieldErrorState?
) {
    FormFieldPhoneView(
        field,
        value,
        errorState,
        { focused -> onFocusChangedInFormField(model, field, focused) },
        { newValue -> onValueChangedInFormField(model, onFormFieldValueChanged, field, newValue) },
    )
}

/**
 * A static text block with two actions: validating the step, which sends the current field values
 * to the caller, and asking to enable notifications.
 */
@Composable
private fun createAndConfigureStaticTextField(
    onStepValidatedFromStaticTextWebview: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    model: ProfilingFormViewModel,
    onActivateNotificationsRequested: () -> Unit,
    field: FormField,
) {
    FormFieldStaticTextView(
        field,
        { onStepValidatedFromStaticTextWebview(model.getFormFieldValues()) },
        { onActivateNotificationsRequested() }
    )
}

/**
 * The only builder that receives the BringIntoViewRequester. The same requester is passed to every
 * text-type field.
 */
@Composable
private fun createAndConfigureEditText(
    model: ProfilingFormViewModel,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    field: FormField,
    value: FormFieldValue<*>?,
    errorState: FormFieldErrorState?,
    requester: BringIntoViewRequester
) {
    FormFieldTextView(
        field,
        value,
        errorState,
        { focused -> onFocusChangedInFormField(model, field, focused) },
        requester,
        { newValue -> onValueChangedInFormField(model, onFormFieldValueChanged, field, newValue) },
    )
}

/**
 * Image fields get no error state or focus callback. Only their value changes go to the view
 * model.
 */
@Composable
private fun createAndConfigureEditableImageField(
    model: ProfilingFormViewModel,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    field: FormField,
    value: FormFieldValue<*>?,
) {
    FormFieldImageView(
        field,
        value,
        { newValue -> onValueChangedInFormField(model, onFormFieldValueChanged, field, newValue) },
    )
}

/**
 * A single-choice list whose pick counts as a completed interaction. The value is applied, the
 * field is marked unfocused, and the view model may then trigger onSingleChoiceSelectClicked.
 */
@Composable
private fun createAndConfigureDefaultSelectField(
    model: ProfilingFormViewModel,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    onSingleChoiceSelectClicked: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    field: FormField,
    options: List<FormFieldOption>?,
    value: FormFieldValue<*>?
) {
    // Drops null entries, and a null options list becomes an empty one, so the view always gets a
    // list.
    val nonBlankOptions = options?.filterNotNull() ?: listOf()
    FormFieldSelectListView(
        field,
        nonBlankOptions,
        value,
        { newValue ->
            onValueChangedInFormField(model, onFormFieldValueChanged, field, newValue)
            // A select list has no focus callback of its own, so the field is marked unfocused as
            // soon as a value is picked.
            onFocusChangedInFormField(model, field, focused = false)
            // Runs after the value change, so any value the view model records is already in place
            // when getFormFieldValues is read for the caller.
            onSelectOptionSelectedInFormField(model, onSingleChoiceSelectClicked, field, newValue)
        }
    )
}

/**
 * A list-template select. Unlike the default select, picks only update the value; they never mark
 * the field unfocused or trigger onSingleChoiceSelectClicked.
 */
@Composable
private fun createAndConfigureListSelectField(
    model: ProfilingFormViewModel,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    field: FormField,
    options: List<FormFieldOption>?,
    value: FormFieldValue<*>?
) {
    // A null options list becomes an empty one here. Null entries have already been removed by the
    // caller.
    FormFieldAutocompleteListView(
        field,
        options ?: listOf(),
        value,
        { newValue -> onValueChangedInFormField(model, onFormFieldValueChanged, field, newValue) },
    )
}

@Composable
private fun createAndConfigureSelectField(
    model: ProfilingFormViewModel,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    onSingleChoiceSelectClicked: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    field: FormField,
    options: List<FormFieldOption>?,
    value: FormFieldValue<*>?
) {
    // The LIST template chooses the autocomplete list. Every other template, including null, falls
    // through to the default single-choice select.
    when (field.template) {
        FormFieldTemplate.LIST -> {
            createAndConfigureListSelectField(
                model,
                onFormFieldValueChanged,
                field,
                options?.filterNotNull(),
                value
            )
        }
        else -> {
            createAndConfigureDefaultSelectField(
                model,
                onFormFieldValueChanged,
                onSingleChoiceSelectClicked,
                field,
                options,
                value
            )
        }
    }
}

/**
 * A date picker with an error state. It has no focus callback, so choosing a date also marks the
 * field unfocused right after the value is applied.
 */
@Composable
private fun createAndConfigureDateField(
    model: ProfilingFormViewModel,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    field: FormField,
    value: FormFieldValue<*>?,
    errorState: FormFieldErrorState?
) {
    FormFieldDateView(
        field,
        value,
        errorState,
        { newValue ->
            onValueChangedInFormField(model, onFormFieldValueChanged, field, newValue)
            onFocusChangedInFormField(model, field, focused = false)
        }
    )
}

/**
 * A plain checkbox whose toggles only update the value. Compare the RGPD variant below, which can
 * also trigger saving.
 */
@Composable
private fun createAndConfigureCheckboxField(
    model: ProfilingFormViewModel,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    field: FormField,
    value: FormFieldValue<*>?
) {
    FormFieldCheckboxView(
        field,
        value,
        { newValue -> onValueChangedInFormField(model, onFormFieldValueChanged, field, newValue) },
    )
}

/**
 * A checkbox for the RGPD template. Each toggle updates the value and then lets the view model
 * decide whether to trigger onSingleChoiceSelectClicked, in the same order as the default select.
 */
@Composable
private fun createAndConfigureCheckboxRGPDField(
    model: ProfilingFormViewModel,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    onSingleChoiceSelectClicked: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    field: FormField,
    value: FormFieldValue<*>?
) {
    FormFieldBooleanRGPDView(
        field,
        value,
        { newValue ->
            onValueChangedInFormField(model, onFormFieldValueChanged, field, newValue)
            onSelectOptionSelectedInFormField(model, onSingleChoiceSelectClicked, field, newValue)
        },
    )
}

/**
 * The PACTE image view receives only the field and a callback, not the current value. Each change
 * is applied and then checked as an option pick, which may trigger saving.
 */
@Composable
private fun createAndConfigurePacteField(
    model: ProfilingFormViewModel,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    onSingleChoiceSelectClicked: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    field: FormField,
    value: FormFieldValue<*>?
) {
    FormFieldPacteImageView(
        field,
        { newValue ->
            onValueChangedInFormField(model, onFormFieldValueChanged, field, newValue)
            onSelectOptionSelectedInFormField(model, onSingleChoiceSelectClicked, field, newValue)
        },
    )
}
/**
 * The slider view gets no current value. Each change is applied to the view model first and then
 * checked as an option pick, which may trigger saving.
 */
@Composable
private fun createAndConfigureNomadPlusSliderField(
    model: ProfilingFormViewModel,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    onSingleChoiceSelectClicked: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    field: FormField
) {
    FormFieldNomadPlusSliderView(
        field,
        { newValue ->
            onValueChangedInFormField(model, onFormFieldValueChanged, field, newValue)
            onSelectOptionSelectedInFormField(model, onSingleChoiceSelectClicked, field, newValue)
        },
    )
}

/**
 * Picks the input for one field. composeFormState is used only by the provider call at the top.
 */
@Composable
private fun addFormFieldComposable(
    composeFormState: RemoteDataState<*>?,
    model: ProfilingFormViewModel,
    onFormFieldValueChanged: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    onSingleChoiceSelectClicked: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    onStepValidatedFromStaticTextWebview: (formFieldValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    onActivateNotificationsRequested: () -> Unit,
    field: FormField,
    value: FormFieldValue<*>?,
    errorState: FormFieldErrorState?,
    requester: BringIntoViewRequester
) {

    // Called for every field before the template and type checks. Any value it reports goes
    // through the same update path as the builders below.
    FormFieldViewsProviders.addFormFieldView(
        field,
        value,
        composeFormState,
    ) { newValue -> onValueChangedInFormField(model, onFormFieldValueChanged, field, newValue) }

    // The PACTE template is checked before the type, so a PACTE field uses the image builder
    // whatever its type is.
    if (field.template == FormFieldTemplate.PACTE) {
        createAndConfigurePacteField(model, onFormFieldValueChanged, onSingleChoiceSelectClicked, field, value)
    } else {
        // Four text-like types share the text builder. A type not listed here adds nothing beyond
        // the provider call above.
        when (field.type) {
            FormFieldType.TEXT,
            FormFieldType.TEXT_NUMBER,
            FormFieldType.EMAIL,
            FormFieldType.SECURE_TEXT -> {
                createAndConfigureEditText(model, onFormFieldValueChanged, field, value, errorState, requester)
            }
            FormFieldType.SELECT -> {
                createAndConfigureSelectField(
                    model,
                    onFormFieldValueChanged,
                    onSingleChoiceSelectClicked,
                    field,
                    field.options,
                    value
                )
            }
            FormFieldType.DATE -> {
                createAndConfigureDateField(model, onFormFieldValueChanged, field, value, errorState)
            }
            FormFieldType.PHONE -> {
                createAndConfigurePhoneField(model, onFormFieldValueChanged, field, value, errorState)
            }
            FormFieldType.CHECKBOX -> {
                // Among checkboxes, only the RGPD template gets the variant that can trigger
                // onSingleChoiceSelectClicked.
                if (field.template == FormFieldTemplate.RGPD) {
                    createAndConfigureCheckboxRGPDField(model, onFormFieldValueChanged, onSingleChoiceSelectClicked, field, value)
                } else {
                    createAndConfigureCheckboxField(model, onFormFieldValueChanged, field, value)
                }
            }
            FormFieldType.STATIC_TEXT -> {
                createAndConfigureStaticTextField(
                    onStepValidatedFromStaticTextWebview,
                    model,
                    onActivateNotificationsRequested,
                    field
                )
            }
            // Both image sizes use the same builder. The field itself is passed to the view, so
            // any size handling happens there.
            FormFieldType.IMAGE,
            FormFieldType.IMAGE_SMALL -> {
                createAndConfigureEditableImageField(model, onFormFieldValueChanged, field, value)
            }
            // The slider builder needs no value or error state, only the callbacks for value
            // changes and option picks.
            FormFieldType.SLIDER -> {
                createAndConfigureNomadPlusSliderField(
                    model,
                    onFormFieldValueChanged,
                    onSingleChoiceSelectClicked,
                    field
                )
            }
            else -> {}
        }
    }
}
