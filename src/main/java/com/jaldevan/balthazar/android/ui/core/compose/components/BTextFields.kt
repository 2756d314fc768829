/*
 * Two Compose text fields are built here on BasicTextField, with Material 3 decoration boxes
 * drawing the placeholder, label and container around the raw input. The caller owns the text:
 * each field shows the value it is given and reports edits through onValueChange without keeping a
 * copy. Each field remembers one MutableInteractionSource and passes it to both the input and its
 * decoration, so the decoration follows the input's focus state. BTextFields draws a themed
 * rounded box with an optional required-field asterisk and an error container colour, while
 * SimpleTextField has a transparent container, an optional prefix and read-only or autofill
 * options.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.useDarkMode

/**
 * The field is always single-line. isInvalid changes only the container colour to the theme's
 * error container, because the decoration itself is passed isError = false. The placeholder is the
 * hint in textColor at half alpha, and secondColor falls back to textColor when not given.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BTextFields(
    value: String,
    textColor: Color,
    secondColor: Color = textColor,
    isInvalid: Boolean,
    isMandatory: Boolean,
    hintText: String,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Default
    ),
    keyboardActions: KeyboardActions = KeyboardActions {},
    onValueChange: (String) -> Unit
) {
    var isEnabled by remember { mutableStateOf(true) }
    // Remembered so the same source survives recomposition and is shared by BasicTextField,
    // DecorationBox and ContainerBox, letting all three see the same focus and press interactions.
    val interactionSource = remember { MutableInteractionSource() }

    // CenterEnd alignment puts the asterisk child on top of the right end of the text field
    // instead of beside it, since a Box stacks its children.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .then(
                if (!useDarkMode()) {
                    // The border is drawn only when useDarkMode() is false. In dark mode the box
                    // gets only the rounded background below.
                    Modifier.border(
                        AppTheme.cardBorder,
                        AppTheme.cardShape
                    )
                } else {
                    Modifier
                }
            )
            .background(AppTheme.textFieldBackgroundColor, AppTheme.cardShape),
        contentAlignment = Alignment.CenterEnd
    ) {
        // Fills the box width with a minimum height of 36dp. Its text style keeps the ambient
        // style but sets the colour, a 1em line height and no font padding, so the single line
        // sits tight in the box.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 36.dp)
                .then(
                    if (isMandatory && value.isEmpty()) {
                        // Uses the same test as the asterisk at the end of the Box, so the extra
                        // end padding exists only while the asterisk is drawn. Keep the two
                        // conditions identical when changing either one.
                        Modifier.padding(end = 8.dp)
                    } else {
                        Modifier
                    }
                ),
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            textStyle = LocalTextStyle.current.copy(
                color = textColor,
                textAlign = TextAlign.Start,
                lineHeight = 1.em,
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            ),
            interactionSource = interactionSource,
            decorationBox = { innerTextField ->
                TextFieldDefaults.DecorationBox(
                    value = value,
                    innerTextField = innerTextField,
                    enabled = true,
                    singleLine = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    isError = false,
                    placeholder = { Text(hintText, color = textColor.copy(0.5f)) },
                    colors = OutlinedTextFieldDefaults.colors(),
                    container = {
                        TextFieldDefaults.ContainerBox(
                            enabled = isEnabled,
                            isError = isInvalid,
                            interactionSource = interactionSource,
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = AppTheme.textFieldBackgroundColor,
                                unfocusedContainerColor = AppTheme.textFieldBackgroundColor,
                                errorContainerColor = AppTheme.colors.errorContainer,
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent
                            ),
                            shape = AppTheme.cardShape
                        )
                    }
                )
            }
        )
        // The asterisk shows only while the field is mandatory and empty. With isMandatory true,
        // value "" shows it, and the first typed character, as in "a", hides it on the next
        // recomposition.
        if (isMandatory && value.isEmpty()) {
            Text(
                text = "*",
                fontSize = 20.sp,
                modifier = Modifier.padding(end = 8.dp),
                fontWeight = FontWeight.Bold,
                color = secondColor
            )
        }
    }
}

/**
 * The container and indicator colours are transparent, so only the text, label, placeholder,
 * prefix and trailing icon are drawn. Any background or border has to come from the modifier
 * passed in.
 */
@Composable
fun SimpleTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 16.sp,
    placeholderText: String?,
    isSingleLine: Boolean = true,
    isReadOnly: Boolean = false,
    label: @Composable (() -> Unit)? = null,
    prefixContent: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Default
    ),
    keyboardActions: KeyboardActions = KeyboardActions {},
    autoFillContentType: ContentType? = null
) {
    // Read-only turns off both editing and enabled state, so the field cannot be focused or
    // edited. Read-only text also gets a 1.3em line height instead of 1em, which gives more
    // spacing when the text is shown as plain content, and keeps wrapping so a long value stays
    // readable.
    val interactionSource = remember { MutableInteractionSource() }
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = isSingleLine && !isReadOnly,
        enabled = !isReadOnly,
        readOnly = isReadOnly,
        interactionSource = interactionSource,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        textStyle = LocalTextStyle.current.copy(
            color = AppTheme.textFieldInputColor,
            fontSize = fontSize,
            textAlign = TextAlign.Start,
            lineHeight = if (isReadOnly) 1.3.em else 1.em,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        visualTransformation = visualTransformation,
        modifier = modifier.semantics(mergeDescendants = false) {
            // contentType is set only when autoFillContentType is non-null, so fields without an
            // autofill type add no content type to their semantics. mergeDescendants = false keeps
            // this node's semantics separate rather than merging its children's into it.
            autoFillContentType?.let { contentType = autoFillContentType }
        },
        decorationBox = { innerTextField ->
            val fieldContent: @Composable () -> Unit = if (prefixContent != null) {
                {
                    // With a prefix, the prefix and the input share a bottom-aligned Row, so their
                    // bottom edges line up even when the prefix is taller than the text.
                    Row(
                        verticalAlignment = Alignment.Bottom
                    ) {
                        prefixContent()
                        innerTextField()
                    }
                }
            } else {
                // Without a prefix, the input is passed straight through, with no wrapping Row.
                innerTextField
            }
            TextFieldDefaults.DecorationBox(
                value = value,
                innerTextField = fieldContent,
                enabled = true,
                singleLine = isSingleLine,
                visualTransformation = visualTransformation,
                interactionSource = interactionSource,
                isError = false,
                label = label,
                placeholder = {
                    placeholderText?.let {
                        // Only runs when placeholderText is non-null. Otherwise the placeholder
                        // slot draws nothing. The placeholder is always 16sp and ignores the
                        // fontSize parameter, so with fontSize = 24.sp the typed text is 24sp
                        // while the hint stays 16sp.
                        Text(
                            text = it,
                            color = AppTheme.textLighterColor,
                            fontSize = 16.sp
                        )
                    }
                },
                trailingIcon = trailingIcon,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    errorContainerColor = AppTheme.colors.errorContainer,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )
        }
    )
}
