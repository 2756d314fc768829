/*
 * Renders a tappable form row for a referral code and reports the chosen code back through
 * onFormFieldValueChanged as a FormFieldValueString. Texts, dialog title, HTML content and code
 * length come from the formField.config map. The starting code comes from memberValue. Three
 * remembered states are shared by the steps below: currentCode, referralCodeIsValid and
 * isDialogVisible. On first composition a stored code is checked with the referral service. A form
 * failure carrying the invalid-code error clears the field. Tapping the row opens
 * ReferralCodeInputDialogScreen, and a code validated there is marked valid and reported.
 */
package com.jaldevan.balthazar.android.ui.referral.forms.views.fields

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.referral.service.IReferralService
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorScoreBad
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorScoreGood
import com.jaldevan.balthazar.android.ui.core.compose.theme.appFontFamily
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.referral.R
import com.jaldevan.balthazar.android.ui.referral.screens.code.ReferralCodeInputDialogScreen

import kotlinx.coroutines.launch

/**
 * Keys looked up in formField.config; each value must be a String, except codeLength, which must
 * be an Int, or it is treated as absent.
 */
private const val CONFIG_PLACEHOLDER = "placeHolder"
private const val CONFIG_CODE_LENGTH = "codeLength"
private const val CONFIG_POPUP_TITLE = "popupTitle"
private const val CONFIG_VALID_HTML_CONTENT = "htmlContent"
private const val CONFIG_VALID_CODE_MESSAGE = "validCodeMessage"
private const val CONFIG_INVALID_CODE_MESSAGE = "invalidCodeMessage"
/**
 * Matched against formValidationState.error?.error to detect a rejection caused by the referral
 * code.
 */
private const val ERROR_CODE_INVALID = "E_INVALID_REFERRAL_CODE"

@Composable
fun FormFieldReferralCodeView(
    formField: FormField,
    memberValue: FormFieldValue<*>?,
    formValidationState: RemoteDataState<*>?,
    onFormFieldValueChanged: (FormFieldValue<*>) -> Unit
) {

    // The state object itself, not its value, is handed to the dialog as showDialog.
    val isDialogVisible = remember { mutableStateOf(false) }
    // Seeded from memberValue only on first composition; remember has no key, so a later
    // memberValue does not update it.
    var currentCode by remember { mutableStateOf(getFromMemberValue(memberValue)) }
    // Starts false, so a non-blank stored code shows the invalid message until the check below
    // reports it valid.
    val referralCodeIsValid = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Check the validity of an already stored code once, on first composition
    LaunchedEffect(Unit) {
        // A null, blank or non-string member value skips the check entirely.
        getFromMemberValue(memberValue)
            ?.takeIf { it.isNotBlank() }
            ?.let {
            // The job belongs to the remembered scope, so it is cancelled when this composable
            // leaves composition.
            scope.launch {
                // When the provider returns null, service and result are null, and nothing
                // changes.
                val service =
                    ServiceProvider.getOptionalFeatureService(FeatureOptional.REFERRAL) as IReferralService?
                val result = service?.checkReferralCodeValidity(it)
                // Any non-success result leaves both the state and the reported value untouched.
                if (result is NetworkResult.Success) {
                    if (result.value) {
                        referralCodeIsValid.value = true
                        onFormFieldValueChanged(toFormFieldValue(it))
                    } else {
                        referralCodeIsValid.value = false
                        // The form receives an empty value, but currentCode keeps the old text, so
                        // the row shows the invalid message followed by that code.
                        onFormFieldValueChanged(toFormFieldValue(""))
                    }
                }
            }
        }
    }

    // The form was rejected because of the referral code: reset the field
    if (formValidationState is RemoteDataState.Failure && formValidationState.error?.error == ERROR_CODE_INVALID) {
        referralCodeIsValid.value = false
        currentCode = null
        onFormFieldValueChanged(toFormFieldValue(""))
    }

    val modifierRow = Modifier
        .fillMaxWidth()
        .padding(top = 16.dp, bottom = 10.dp)

    // The whole row, whichever content it shows, opens the dialog.
    Row(
        modifier = modifierRow.clickable { isDialogVisible.value = true },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null or blank code shows the placeholder; a missing or blank placeholder leaves the
        // row empty.
        if (currentCode.isNullOrBlank()) {
            getStringFromFormFieldConfig(formField, CONFIG_PLACEHOLDER)?.let {
                if (it.isNotBlank()) {
                    Text(
                        text = it,
                        color = colorRedButton,
                        fontSize = 13.sp,
                        style = TextStyle(
                            fontFamily = appFontFamily,
                            textDecoration = TextDecoration.Underline
                        )
                    )
                }
            }
        } else {
            if (referralCodeIsValid.value) {
                val validCodeMessage =
                    getStringFromFormFieldConfig(formField, CONFIG_VALID_CODE_MESSAGE)
                Icon(
                    modifier = Modifier
                        .size(28.dp)
                        .padding(end = 12.dp),
                    painter = painterResource(id = R.drawable.ic_check_on_small),
                    contentDescription = "",
                    tint = colorScoreGood,
                )
                // With validCodeMessage "Valid" and code "AB12" this reads "Valid : AB12"; a
                // missing message gives " : AB12".
                Text(
                    text = (validCodeMessage ?: "") + " : " + (currentCode ?: ""),
                    color = colorScoreGood,
                    fontSize = 13.sp,
                    style = TextStyle(textDecoration = TextDecoration.Underline)
                )
            } else {
                val invalidCodeMessage =
                    getStringFromFormFieldConfig(formField, CONFIG_INVALID_CODE_MESSAGE)
                Icon(
                    modifier = Modifier
                        .size(28.dp)
                        .padding(end = 12.dp),
                    painter = painterResource(id = R.drawable.ic_check_error_small),
                    contentDescription = "",
                    tint = colorScoreBad,
                )
                // Same format as the valid case, built from the invalid message and drawn in the
                // bad-score colour.
                Text(
                    text = (invalidCodeMessage ?: "") + " : " + (currentCode ?: ""),
                    color = colorScoreBad,
                    fontSize = 13.sp,
                    style = TextStyle(textDecoration = TextDecoration.Underline)
                )
            }
        }
    }

    // If config is not a Map, nothing is drawn even though isDialogVisible is true.
    if (isDialogVisible.value) {
        (formField.config as? Map<*, *>)?.let {
            // A number stored as another type, such as Long, fails this cast and gives null.
            val codeLength = it[CONFIG_CODE_LENGTH] as? Int
            val invalidCodeMessage = it[CONFIG_INVALID_CODE_MESSAGE] as? String
            val popupTitle = it[CONFIG_POPUP_TITLE] as? String
            val popupContent = it[CONFIG_VALID_HTML_CONTENT] as? String

            // onCodeValidated does not change isDialogVisible; only onCancelDialogClicked here
            // sets it false, and the dialog also receives the state itself.
            ReferralCodeInputDialogScreen(
                showDialog = isDialogVisible,
                prefillWithCode = currentCode,
                codeLength = codeLength,
                title = popupTitle,
                htmlContent = popupContent,
                invalidCodeMessage = invalidCodeMessage,
                onCancelDialogClicked = { isDialogVisible.value = false },
                onCodeValidated = { referralCode ->
                    currentCode = referralCode
                    referralCodeIsValid.value = true
                    onFormFieldValueChanged(toFormFieldValue(referralCode))
                }
            )
        }
    }

}

/**
 * Returns null when config is not a Map, the key is missing, or the value is not a String. The
 * inner return exits the function directly.
 */
private fun getStringFromFormFieldConfig(formField: FormField, key: String): String? {
    return (formField.config as? Map<*, *>)?.let {
        val value = it[key]
        return if (value is String) value else null
    }
}

/**
 * Any other value type, including null, gives null.
 */
private fun getFromMemberValue(memberValue: FormFieldValue<*>?): String? {
    if (memberValue is FormFieldValueString) {
        return memberValue.value
    }
    return null
}

/**
 * Also used with an empty string to clear the field's value in the form.
 */
private fun toFormFieldValue(referralCode: String): FormFieldValueString {
    return FormFieldValueString(referralCode)
}
