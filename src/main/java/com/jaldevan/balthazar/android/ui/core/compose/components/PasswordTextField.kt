/*
 * A labeled password input that reports each edit to the caller and shows a fixed placeholder
 * while the field is unfocused. The caller owns the text through password and onValueChange, while
 * the component keeps its own visibility and focus flags in remembered state. Tapping the trailing
 * eye icon flips visibility, which swaps both the icon and the masking on the next recomposition.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller

/**
 * The field shows only what the caller passes in password, so a caller that ignores onValueChange
 * leaves the field unchanged while typing.
 */
@Composable
fun PasswordTextField(
    modifier: Modifier = Modifier,
    label: String,
    password: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // Starts false, so text is masked on first display; plain remember keeps the flag across
    // recompositions but not across configuration changes.
    var passwordVisible by remember { mutableStateOf(false) }
    // Mirrors the focus state reported by onFocusChanged below and is read only by the placeholder
    // slot.
    var isFocused by remember { mutableStateOf(false) }
    // Recomputed on every recomposition, so the drawable always matches the current
    // passwordVisible value: ic_eye_on while text is shown, ic_eye_off while masked.
    val image = if (passwordVisible)
        painterResource(id = R.drawable.ic_eye_on)
    else painterResource(id = R.drawable.ic_eye_off)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The label is a separate Text above the field rather than the field's own label slot, so
        // it never floats into the outline on focus.
        Text(
            text = label,
            modifier = Modifier
                .padding(bottom = paddingSmaller),
            color = AppTheme.textDefaultColor,
            fontSize = 14.sp
        )
        // A single-line field with a password keyboard and no auto-capitalization; masking comes
        // from PasswordVisualTransformation unless passwordVisible is true.
        OutlinedTextField(
            value = password,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged {
                    // Writing this state triggers recomposition of the placeholder slot, hiding
                    // the placeholder as soon as focus arrives.
                    isFocused = it.isFocused
                },
            placeholder = {
                // The placeholder is only shown while the field is not focused
                if(!isFocused){
                    Text(
                        text = placeholder,
                        color = AppTheme.cardBorderColor
                    )
                }
            },
            trailingIcon = {
                IconButton(onClick = { passwordVisible = !passwordVisible }) {
                    // The content description stays the same whether the password is shown or
                    // masked.
                    Icon(painter = image, contentDescription = "Visibility Icon")
                }
            },
            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                keyboardType = KeyboardType.Password
            ),
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            keyboardActions = keyboardActions,
            colors = OutlinedTextFieldDefaults.colors(
                unfocusedTextColor = AppTheme.textDefaultColor,
                focusedBorderColor = AppTheme.cardBorderColor,
                unfocusedBorderColor = AppTheme.cardBorderColor,
                unfocusedLabelColor = AppTheme.cardBorderColor,
                unfocusedLeadingIconColor = AppTheme.cardBorderColor,
                cursorColor = AppTheme.textDefaultColor,
            )
        )
    }
}
