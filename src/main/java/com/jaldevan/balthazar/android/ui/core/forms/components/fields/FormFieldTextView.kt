/*
 * Draws one text form field as a bordered card holding a text input, a floating label, an optional
 * trailing icon and, below the card, an error message. The stored FormFieldValue is read once per
 * formField into local text state. Each edit updates that state and sends a trimmed
 * FormFieldValueString to the caller. The field's type and name pick the keyboard type,
 * capitalization and autofill content type. Focus changes reach the caller only after the field
 * has first been focused, and the Next action moves focus down or hides the keyboard when no field
 * lies below.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleTextField
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.forms.FormFieldErrorState

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun FormFieldTextView(
    formField: FormField,
    memberValue: FormFieldValue<*>?,
    errorState: FormFieldErrorState?,
    onFocusChanged: (isFocused: Boolean) -> Unit,
    parentBringIntoViewRequester: BringIntoViewRequester,
    onFormFieldValueChanged: (value: FormFieldValue<*>) -> Unit
) {
    // Keyed on formField, so the text is re-read from memberValue only when the field changes; a
    // new memberValue for the same field is not picked up. Example: " Ann " is shown as "Ann".
    val textState = remember(formField) { mutableStateOf(getValueFromFormFieldValue(memberValue)) }
    // Stays false until the first focus, so unfocused events before then are not passed to
    // onFocusChanged.
    val hasFocused = remember(formField) { mutableStateOf(false) }
    // Secure fields start masked and the eye button toggles this flag; other types start false and
    // are never masked.
    val isSecureTextVisible = remember(formField) { mutableStateOf(FormFieldType.SECURE_TEXT == formField.type) }
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    val keyboardController = LocalSoftwareKeyboardController.current
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null errorState, or one whose displayError() is false, keeps the default theme border.
        val borderColor = if (errorState?.displayError() == true) colorRedButton else AppTheme.cardBorderColor
        CardView(
            modifier = Modifier.fillMaxWidth(),
            border = BorderStroke(cardBorderWidth, borderColor),
            contentVerticalArrangement = Arrangement.Center,
        ) {
            // Remembered so the same lambda is reused across recompositions while its keys are
            // unchanged.
            val onFocusChangedAndIntoView = remember<(FocusState) -> Unit>(
                hasFocused,
                coroutineScope,
                parentBringIntoViewRequester,
                onFocusChanged
            ) {
                { focusState: FocusState ->
                    if (focusState.isFocused) {
                        hasFocused.value = true
                        // Runs in the composition's scope, so the delayed scroll is cancelled if
                        // this composable leaves the composition.
                        coroutineScope.launch {
                            // short pause before scrolling the field into view
                            delay(200)
                            parentBringIntoViewRequester.bringIntoView()
                        }
                    }
                    // Checked after the flag is set above, so the first focus event is itself
                    // reported as true, and every later event is reported.
                    if (hasFocused.value) {
                        onFocusChanged(focusState.isFocused)
                    }
                }
            }
            SimpleTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged(onFocusChangedAndIntoView),
                value = textState.value ?: "",
                placeholderText = formField.label ?: "",
                label = if (textState.value.isNullOrBlank()) null else {
                    { Column { FormFieldTextViewTopLabel(formField.label) } }
                },
                onValueChange = remember(textState, onFormFieldValueChanged) {
                    { newValue: String ->
                        textState.value = newValue
                        // The shown text stays untrimmed while the reported value is trimmed:
                        // typing "Ann " shows "Ann " but reports "Ann".
                        onFormFieldValueChanged(newValue.toFormFieldValue())
                    }
                },
                visualTransformation = if (isSecureTextVisible.value) PasswordVisualTransformation() else VisualTransformation.None,
                trailingIcon = when {
                    // The secure check comes first, so a required secure field shows the eye
                    // toggle rather than the required marker.
                    formField.type == FormFieldType.SECURE_TEXT -> {
                        {
                            // The eye icon is drawn while the text is masked and the crossed eye
                            // while it is visible.
                            IconButton(onClick = { isSecureTextVisible.value = !isSecureTextVisible.value }) {
                                Icon(
                                    painter = painterResource(if (isSecureTextVisible.value) R.drawable.ic_eye_24dp else R.drawable.ic_eye_off_24dp),
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = AppTheme.textDefaultColor
                                )
                            }
                        }
                    }

                    // Non-secure required fields show the marker; fields that are neither get no
                    // trailing icon.
                    formField.required -> {
                        { RequiredField() }
                    }

                    else -> null
                },
                keyboardOptions = getKeyboardOptions(formField).copy(
                    imeAction = ImeAction.Next,
                ),
                keyboardActions = KeyboardActions(onNext = {
                    val movingFocus = focusManager.moveFocus(FocusDirection.Down)
                    if (!movingFocus) {
                        // moveFocus returned false, meaning no focusable field lies below, so the
                        // caller is told focus ended and the keyboard is hidden even though focus
                        // may stay here.
                        onFocusChanged(false)
                        keyboardController?.hide()
                    }
                }),
                autoFillContentType = getAutoFillType(formField)
            )
        }
        // Drawn below the card, outside its border.
        FormFieldTextViewErrorMessage(errorState = errorState)
    }
}

@Composable
fun FormFieldTextViewErrorMessage(errorState: FormFieldErrorState?) {
    // Draws nothing when there is no error state or displayError() is false; a null message shows
    // empty text.
    if (errorState != null && errorState.displayError()) {
        Text(
            text = errorState.errorMessage ?: "",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 5.dp),
            color = colorRedButton,
            fontSize = 12.sp
        )
    }
}

@Composable
fun ColumnScope.FormFieldTextViewTopLabel(label: String?, thenModifier: Modifier = Modifier) {
    // weight needs ColumnScope, which is why the floating label wraps this call in its own Column.
    Text(
        text = label ?: "",
        modifier = Modifier
            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
            .weight(1f, fill = true)
            .then(thenModifier),
        color = AppTheme.textLighterColor,
        fontSize = 12.sp
    )
}

private fun getValueFromFormFieldValue(memberValue: FormFieldValue<*>?): String? {
    // Values that are not FormFieldValueString give null, which the field shows as empty text;
    // trimming drops spaces and control characters at both ends.
    return (memberValue as? FormFieldValueString)?.value?.trim { it <= ' ' }
}

private fun String?.toFormFieldValue(): FormFieldValueString {
    // A null receiver yields FormFieldValueString(null).
    return FormFieldValueString(this?.trim { it <= ' ' })
}

/**
 * The IME action is not set here; the caller copies these options and adds ImeAction.Next.
 */
private fun getKeyboardOptions(formField: FormField): KeyboardOptions {
    val keyboardType = when (formField.type) {
        FormFieldType.EMAIL -> KeyboardType.Email
        FormFieldType.TEXT_NUMBER -> KeyboardType.Number
        FormFieldType.PHONE -> KeyboardType.Phone
        FormFieldType.SECURE_TEXT -> KeyboardType.Password
        else -> KeyboardType.Text
    }
    // Exact, case-insensitive name match: "FirstName" gets word capitalization, "first_name" does
    // not.
    val capitalization = if ("lastname".equals(formField.name, ignoreCase = true) ||
        "firstname".equals(formField.name, ignoreCase = true)
    ) {
        KeyboardCapitalization.Words
    } else {
        KeyboardCapitalization.None
    }
    return KeyboardOptions(
        capitalization = capitalization,
        keyboardType = keyboardType
    )
}

/**
 * Returns null for unmapped types; TEXT fields get a name hint only when named firstname or
 * lastname, in any case.
 */
private fun getAutoFillType(formField: FormField): ContentType? {
    return when (formField.type) {
        FormFieldType.EMAIL -> ContentType.EmailAddress
        FormFieldType.PHONE -> ContentType.PhoneNumber
        FormFieldType.TEXT -> when {
            "firstname".equals(formField.name, ignoreCase = true) -> ContentType.PersonFirstName
            "lastname".equals(formField.name, ignoreCase = true) -> ContentType.PersonLastName
            else -> null
        }

        FormFieldType.SECURE_TEXT -> ContentType.Password
        else -> null
    }
}

/**
 * The required-field marker at the end of the text field: the themed 22dp "required" icon, not announced by screen readers.
 */
@Composable
private fun RequiredField() {
    Icon(
        painter = painterResource(id = R.drawable.required),
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = AppTheme.themedComponentColor
    )
}
