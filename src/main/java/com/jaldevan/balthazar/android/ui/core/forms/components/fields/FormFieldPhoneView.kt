/*
 * A Compose phone field that keeps a calling-code prefix and a number part in separate state and
 * reports them to the caller as one combined string. The stored value is split once, on first
 * composition for a given formField, by getPhoneNumberFieldValueFromMemberValue, which also writes
 * the prefix state. Each keystroke or country pick rejoins the two parts through toFormFieldValue
 * and passes the result to onFormFieldValueChanged. The country list is built off the main thread
 * from libphonenumber's supported regions the first time the picker opens, and later openings
 * reuse it.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.jaldevan.balthazar.android.app.BaseApplication
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleTextField
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.forms.FormFieldErrorState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.Locale

@Composable
fun FormFieldPhoneView(
    formField: FormField,
    memberValue: FormFieldValue<*>?,
    errorState: FormFieldErrorState?,
    onFocusChanged: (Boolean) -> Unit,
    onFormFieldValueChanged: (FormFieldValue<*>) -> Unit)
{
    // Starts empty and is filled as a side effect of the next line's initializer, so it must be
    // created first.
    val phoneRegionCode = remember(formField) { mutableStateOf("") }
    // Because this runs only once per formField, later changes to memberValue do not reset the
    // displayed text.
    val phoneNumberFieldValue = remember(formField) { mutableStateOf(getPhoneNumberFieldValueFromMemberValue(memberValue, phoneRegionCode) ?: "") }
    val isCountryPickerOpen = remember(formField) { mutableStateOf(false) }
    val countriesList = remember(formField) { mutableStateOf<List<FormFieldOption>>(listOf()) }
    val isListCountriesLoaded = remember(formField) { mutableStateOf(false) }
    // True only on an opening that has not loaded the list yet, so later openings skip the load
    // and go straight to the sheet.
    val shouldLoadCountries = remember(formField) { derivedStateOf { isCountryPickerOpen.value && !isListCountriesLoaded.value } }
    // The sheet waits for the list, so an open picker shows nothing until loading completes.
    val showAutocompleteBottomSheet = remember(formField) { derivedStateOf { isCountryPickerOpen.value && isListCountriesLoaded.value } }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()

    // Prepare error state
    val displayableErrorState: FormFieldErrorState? = errorState?.takeIf { it.isInError }
    // Any visible error takes the fixed phone message, so the message carried by errorState is
    // replaced.
    val formattedErrorState = displayableErrorState?.copy(errorMessage = stringResource(id = R.string.form_error_phone_message_text))

    Column(modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start)
    {
        CardView(modifier = Modifier.fillMaxWidth(),
            contentVerticalArrangement = Arrangement.Center,
            border = BorderStroke(cardBorderWidth, if (formattedErrorState?.displayError() == true) colorRedButton else AppTheme.cardBorderColor))
        {
            val textFieldModifier = Modifier
                .fillMaxWidth()
                .onFocusChanged {
                    onFocusChanged(it.isFocused)
                }

            // Every edit re-emits the combined value, using whatever prefix is current.
            SimpleTextField(value = phoneNumberFieldValue.value,
                onValueChange = { newValue ->
                    phoneNumberFieldValue.value = newValue
                    onFormFieldValueChanged(toFormFieldValue(phoneRegionCode.value, newValue))
                },
                placeholderText = null,
                prefixContent = if (formField.required) { { Text(text = "*") } } else null,
                modifier = textFieldModifier,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next, keyboardType = KeyboardType.Phone),
                keyboardActions = KeyboardActions(onNext = { if (!focusManager.moveFocus(FocusDirection.Down)) {
                        // When no field lies below to take focus, this is treated as leaving the
                        // form: focus loss is reported and the keyboard is hidden.
                        onFocusChanged(false)
                        keyboardController?.hide()
                    } }),
                label = { Column { FormFieldTextViewTopLabel(label = formField.label,
                    thenModifier = Modifier.offset(y = if (phoneNumberFieldValue.value.isBlank()) -16.dp else 0.dp)) } },
                trailingIcon = {
                    Box(modifier = Modifier
                        .padding(end = 12.dp)
                        .clickable { isCountryPickerOpen.value = true }
                        .defaultMinSize(minHeight = if (phoneNumberFieldValue.value.isBlank()) 38.dp else 0.dp ),
                        contentAlignment = Alignment.Center) {
                        // The "+" is stripped and added back, so "+33" shows as "(+33)" and an
                        // empty prefix shows "(+)".
                        Text("(+${phoneRegionCode.value.removePrefix("+")})",
                            fontWeight = FontWeight.SemiBold)
                    }
                }
            )
        }

        // Error display
        FormFieldTextViewErrorMessage(errorState = formattedErrorState)
    }

    // Country picker
    if (isCountryPickerOpen.value) {
        // Keyed on shouldLoadCountries, so when the load flips it to false the effect restarts and
        // does nothing.
        LaunchedEffect(shouldLoadCountries.value) {
            if (shouldLoadCountries.value) {
                // This launches in the remembered composition scope rather than the effect's own
                // scope, so the load can finish even if the picker closes first.
                coroutineScope.launch {
                    countriesList.value = getCountriesAsFormFieldOptions()
                    isListCountriesLoaded.value = true
                }
            }
        }

        if (showAutocompleteBottomSheet.value) {
            // The bottom sheet opens with the list loaded here and takes its title from the
            // country-indicator string resource.
            AutocompleteBottomSheet(title = stringResource(id = R.string.profilingScreen_phone_field_country_indicator_label),
                null,
                0,
                true,
                allOptions = countriesList.value,
                onSuggestionSelected = { selectedOption ->
                    phoneRegionCode.value = selectedOption.value ?: ""
                    onFormFieldValueChanged(toFormFieldValue(phoneRegionCode.value, phoneNumberFieldValue.value))
                    isCountryPickerOpen.value = false
                },
                onDismissRequest = {
                    isCountryPickerOpen.value = false
                },
            )
        }
    }
}

/**
 * The options are built on the IO dispatcher and then sorted by title, with a missing title
 * compared as an empty string.
 */
private suspend fun getCountriesAsFormFieldOptions(): List<FormFieldOption> {
    return withContext(Dispatchers.IO) {
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        // Regions for which createFormFieldOptionForCountry returns null are dropped here.
        phoneNumberUtil.supportedRegions
            .mapNotNull { createFormFieldOptionForCountry(it) }
            .toList()
    }.sortedWith { o1, o2 -> compareValues(o1.title ?: "", o2.title ?: "") }
}

private fun createFormFieldOptionForCountry(countryCode: String?): FormFieldOption? {
    // The library returns 0 for a region it does not know, and then no option is made.
    val countryIndicator = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode)
    return if (countryIndicator > 0) {
        // With an English application locale, region "FR" gives the title "France (+33)" and the
        // value "+33".
        FormFieldOption(
            Locale("", countryCode ?: "").getDisplayCountry(BaseApplication.getApplicationLocale()) + " (+${countryIndicator})",
            value = "+${countryIndicator}",
            null,
            false,
            null,
            null
        )
    } else null
}

/**
 * Returns the part to show without its prefix, or null when there is no string value or parsing
 * fails. As a side effect it sets the prefix state in every path.
 */
private fun getPhoneNumberFieldValueFromMemberValue(memberValue: FormFieldValue<*>?, phoneRegionCode: MutableState<String>): String? {
    when (memberValue) {
        is FormFieldValueString -> {
            val phoneNumberFieldValue = memberValue.value ?: ""
            var phoneNumber: Phonenumber.PhoneNumber? = null
            try {
                // The device's country is used as the default region, so numbers without "+" are
                // read as national numbers of that country.
                phoneNumber = PhoneNumberUtil.getInstance().parse(phoneNumberFieldValue, getDefaultCountryCode())
            } catch (e: NumberParseException) {
                // The error is logged and phoneNumber stays null, so the default-country prefix is
                // used below.
                Timber.e(e, "Impossible to parse phone number : %s", phoneNumberFieldValue)
            }
            if (phoneNumber != null) {
                // The region is looked up from the parsed calling code and turned back into a
                // "+<code>" prefix. If no option can be made, the prefix is empty.
                phoneRegionCode.value = createFormFieldOptionForCountry(PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(phoneNumber.countryCode))?.value ?: ""
                val tmpPhoneNumberWithoutRegion = if (phoneNumberFieldValue.isNotEmpty()) phoneNumberFieldValue.replace("+${phoneNumber.countryCode}", "") else phoneNumberFieldValue
                // For "+33612345678" the prefix is removed, giving "612345678". For "0612345678"
                // nothing is removed, so the parsed national number "612345678" is used instead.
                return if (tmpPhoneNumberWithoutRegion.equals(phoneNumberFieldValue, true)) {
                    phoneNumber.nationalNumber.toString()
                } else {
                    tmpPhoneNumberWithoutRegion
                }
            } else {
                phoneRegionCode.value = createFormFieldOptionForCountry(getDefaultCountryCode())?.value ?: ""
            }
        }
        else -> {
            phoneRegionCode.value = createFormFieldOptionForCountry(getDefaultCountryCode())?.value ?: ""
        }
    }
    // The caller turns null into an empty field.
    return null
}

private fun getDefaultCountryCode(): String {
    return Locale.getDefault().country
}

private fun toFormFieldValue(phoneRegionCode: String, phoneNumberFieldValue: String?): FormFieldValueString {
    // Both the prefix and the number must be present; otherwise an empty value is reported.
    if (!phoneNumberFieldValue.isNullOrBlank() && !phoneRegionCode.isNullOrBlank()) {
        var e164formattedNumber = phoneRegionCode + phoneNumberFieldValue.trim() // reformatted to E164 when parsing succeeds
        try {
            val phoneNumberUtil = PhoneNumberUtil.getInstance()
            // For example, "+33" joined with "6 12 34 56 78" parses and is formatted as
            // "+33612345678".
            val phoneNumber = phoneNumberUtil.parse(e164formattedNumber, getDefaultCountryCode())
            e164formattedNumber = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
        } catch (e: Exception) {
            // On any parse or format failure, the raw joined string is kept and returned as-is.
            Timber.e(e, "Impossible to parse phone number : %s", e164formattedNumber)
        }
        return FormFieldValueString(e164formattedNumber)
    } else {
        return FormFieldValueString("")
    }
}
