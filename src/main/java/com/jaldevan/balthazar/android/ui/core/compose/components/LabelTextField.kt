/*
 * Renders a labelled, single-line outlined text input, with a caption Text above an
 * OutlinedTextField inside a Column that takes the caller's modifier. The text is hoisted: the
 * field shows value and reports edits only through onValueChange, so the caller must store the new
 * string and pass it back. Focus is the only state held here, and it decides whether the
 * placeholder shows.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller

@Composable
fun LabelTextField(
    modifier: Modifier = Modifier,
    label: String,
    value: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // Updated by onFocusChanged below; remember keeps it across recompositions, and it starts
    // false so the placeholder shows on first draw.
    var focused by remember { mutableStateOf(false) }

    Column(
        modifier = modifier
    )
    {
        Text(
            modifier = Modifier.padding(bottom = paddingSmaller),
            text = label,
            color = AppTheme.textDefaultColor,
            fontSize = 14.sp
        )
        // The caller's modifier applies to the Column, so the field always fills the Column's
        // width; focused and unfocused borders use the same colour, so focus doesn't change the
        // outline.
        OutlinedTextField(
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { focused = it.isFocused },
            value = value,
            onValueChange = onValueChange,

            placeholder = {
                if (!focused) {
                    // Drawn only while unfocused, so the hint vanishes as soon as the field gains
                    // focus, even before typing; the text field also hides the placeholder once
                    // value is non-empty.
                    Text(
                        text = placeholder,
                        color = AppTheme.cardBorderColor
                    )
                }
            },
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                unfocusedTextColor = AppTheme.textDefaultColor,
                unfocusedBorderColor = AppTheme.cardBorderColor,
                focusedBorderColor = AppTheme.cardBorderColor,
                unfocusedLabelColor = AppTheme.cardBorderColor,
                unfocusedLeadingIconColor = AppTheme.cardBorderColor,
                cursorColor = AppTheme.textDefaultColor
            ),
        )
    }

}
