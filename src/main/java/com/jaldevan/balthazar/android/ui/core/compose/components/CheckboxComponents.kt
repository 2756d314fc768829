/*
 * Provides two Material 3 toggle composables themed from AppTheme: a checkbox placed in a row
 * beside a text label, and a switch. Both pass the caller's checked value and change callback
 * straight through. The caller therefore owns the state and must recompose with the new value for
 * the control to change.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.warmGray

/**
 * Places the label to the right of the checkbox, with both aligned to the top, so a multi-line
 * label grows downward from the box's top edge. A null label is drawn as empty text, so the row
 * layout stays the same.
 */
@Composable
fun ThemedCheckboxWithLabel(
    label: String?,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    labelTextColor: Color = warmGray,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Checked boxes use the theme's component colour, and unchecked outlines use warmGray, the
        // same grey as the default label colour.
        val colors =
            CheckboxDefaults.colors(
                checkedColor = AppTheme.themedComponentColor,
                uncheckedColor = warmGray,
            )
        // The box is held to a 30dp height with no vertical padding, which keeps the row compact.
        Checkbox(
            checked = isChecked,
            onCheckedChange = onCheckedChange,
            modifier =
                Modifier
                    .align(Alignment.Top)
                    .height(30.dp)
                    .padding(vertical = 0.dp),
            colors = colors,
        )
        // Because both children are top-aligned, the 5dp top padding moves the label's first line
        // down toward the box's middle.
        Text(label ?: "", modifier = Modifier.align(Alignment.Top).padding(top = 5.dp), color = labelTextColor, fontSize = fontSize)
    }
}

/**
 * A switch whose checked track takes the theme's alternate colour.
 */
@Composable
fun SwitchAlternateColor(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    enabled: Boolean = true
) {
    // When onCheckedChange is null, the Material switch is passive and only reflects checked. Only
    // the checked track and thumb colours are overridden, and the rest keep the Material defaults.
    androidx.compose.material3.Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = androidx.compose.material3.SwitchDefaults.colors(
            checkedTrackColor = AppTheme.alternateColor,
            checkedThumbColor = androidx.compose.ui.graphics.Color.White
        )
    )
}
