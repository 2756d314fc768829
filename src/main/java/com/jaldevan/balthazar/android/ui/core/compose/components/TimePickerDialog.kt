package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound

/**
 * A Composable function that displays a time picker dialog with a title,
 * the given content and cancel / validate buttons.
 *
 * @param title The title of the dialog.
 * @param onDismissRequest Called when the user dismisses the dialog.
 * @param onCancelButtonClicked Called when the user clicks the cancel button.
 * @param onConfirmButtonClicked Called when the user clicks the confirm button.
 * @param containerColor The color of the dialog's container. Defaults to the surface color of the current Material theme.
 * @param content The content of the dialog i.e., the time picker.
 */
@Composable
fun TimePickerDialog(
    title: String,
    onDismissRequest: () -> Unit,
    onCancelButtonClicked: () -> Unit,
    onConfirmButtonClicked: () -> Unit,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    content: @Composable (() -> Unit)
) {
    // usePlatformDefaultWidth is false so the platform does not force its own dialog width; the
    // Surface below sets the width from the content instead.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The same shape is passed to the background and to the Surface so the white backing and
        // the container clip to identical corners.
        val shape = MaterialTheme.shapes.extraLarge

        // IntrinsicSize.Min on both axes sizes the dialog to its content's minimum, so the picker
        // decides the width and the title and button row stretch to match it instead of to the
        // screen.
        Surface(
            modifier = Modifier
                .width(IntrinsicSize.Min)
                .height(IntrinsicSize.Min)
                .background(
                    color = Color.White,
                    shape = shape
                ),
            shape = shape,
            color = containerColor,
            tonalElevation = 6.dp
        ) {
            // The 24dp padding is inside the Surface, so it is added on top of the content's
            // intrinsic size.
            Column(
                modifier = Modifier
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title fills the width so it starts at the leading edge even though the
                // column centers its children.
                Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 20.dp),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // The caller's picker sits between the title and the buttons; this dialog keeps no
                // time state, so the confirm handler must read the selected value from the
                // caller's own state.
                content()
                // Each button takes weight 1f, so the row is split into two equal halves whatever
                // the length of the translated labels.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = paddingMedium),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel Button
                    TextThemed(
                        text = stringResource(R.string.common_alert_cancelButton_text).uppercase(),
                        modifier = Modifier
                            .weight(1f)
                            .clickableUnbound { onCancelButtonClicked() },
                        color = AppTheme.alternateColor,
                        textAlign = TextAlign.Center,
                        style = dialogButtonTextStyle
                    )

                    // Confirm Button
                    TextThemed(
                        text = stringResource(R.string.common_validate).uppercase(),
                        modifier = Modifier
                            .weight(1f)
                            .clickableUnbound { onConfirmButtonClicked() },
                        color = AppTheme.alternateColor,
                        textAlign = TextAlign.Center,
                        style = dialogButtonTextStyle
                    )
                }
            }
        }
    }
}
