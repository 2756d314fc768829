/*
 * Shows a form value as a read-only text field inside a bordered card, where tapping anywhere
 * calls onClick instead of opening editing. The field label, required marker, border colour and
 * error text all come from the arguments. Nothing is held between recompositions.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import com.jaldevan.balthazar.android.R
import androidx.compose.foundation.layout.size
import androidx.compose.ui.res.painterResource
import androidx.compose.material3.Icon
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleTextField
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.forms.FormFieldErrorState

/**
 * The card and the inner text field are both given onClick, so a tap on either one reaches the
 * same callback.
 */
@Composable
fun ReadOnlyFormFieldTextView(
    label: String?,
    value: String?,
    errorState: FormFieldErrorState? = null,
    isRequired: Boolean,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The border turns red only when errorState is non-null and displayError() returns true. A
        // null errorState keeps the theme border.
        val cardBorderColor = if (errorState?.displayError() == true) {
            colorRedButton
        } else {
            AppTheme.cardBorderColor
        }
        CardView(
            onClick = onClick,
            border = BorderStroke(cardBorderWidth, cardBorderColor),
            contentVerticalArrangement = Arrangement.Center
        ) {
            // onValueChange ignores input and isReadOnly is set, so the shown text changes only
            // when the caller passes a new value. A null value is displayed as an empty string.
            SimpleTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onClick() },
                placeholderText = label,
                onValueChange = {},
                value = value.orEmpty(),
                isReadOnly = true,
                // The label is shown above the field only once a value is displayed
                label = if (!value.isNullOrBlank()) {
                    {
                        FormFieldTextViewTopLabel(label)
                    }
                } else {
                    // For a null or blank value, the label still appears through placeholderText.
                    null
                },
                trailingIcon = if (isRequired) {
                    {
                        // The trailing marker is added only when isRequired is true.
                        FormFieldTextViewRequiredAsteriskOnTrailingIcon()
                    }
                } else {
                    null
                }
            )
        }

        // Sits below the card and outside its border, and gets the same, possibly null,
        // errorState.
        FormFieldTextViewErrorMessage(errorState)
    }
}

/**
 * The required-field marker at the end of the read-only field, the same themed 22dp icon as the editable fields.
 */
@Composable
private fun FormFieldTextViewRequiredAsteriskOnTrailingIcon() {
    // A null contentDescription leaves the icon unannounced by accessibility services.
    Icon(
        painter = painterResource(id = R.drawable.required),
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = AppTheme.themedComponentColor
    )
}
