package com.jaldevan.balthazar.android.ui.family.screens.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.R as CoreR
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.family.R

// A right-aligned red row with an error icon followed by the label.
@Composable
private fun RedWarningText(modifier: Modifier, label: String) {
    // Arrangement.End only pushes the content right when the caller's modifier gives the row more
    // width than its content, for example with fillMaxWidth.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative, so contentDescription is null and screen readers announce only
        // the label text.
        Image(
            painter = painterResource(id = R.drawable.ic_error_outline_red_700_24dp),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 4.dp)
                .size(16.dp),
            colorFilter = ColorFilter.tint(colorResource(id = CoreR.color.colorRedButton))
        )
        Text(
            text = label, color = colorResource(id = CoreR.color.colorRedButton), fontSize = 12.sp
        )
    }
}

// Footer with the buttons to enter or leave the family management mode.
@Composable
fun FooterButtons(
    showManageFamilyButton: Boolean,
    showExitManageFamilyModeButton: Boolean,
    onManageFamilyClicked: () -> Unit,
    onQuitManageFamilyModeClicked: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = paddingScreen,
                end = paddingScreen,
                bottom = 24.dp
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Each label centers itself with align, so the box's TopStart alignment never applies to
        // them; with both flags false the box still takes the full width and 24dp of bottom
        // padding.
        if (showManageFamilyButton) {
            Text(
                text = stringResource(id = CoreR.string.family_manageFamilyButton_text),
                modifier = Modifier
                    .align(Alignment.Center)
                    .clickable { onManageFamilyClicked() },
                fontSize = 14.sp,
                color = AppTheme.alternateColor
            )
        }
        // Not exclusive of the branch above: if both flags are true, both labels render at the
        // same centered spot and overlap, so callers are expected to set at most one.
        if (showExitManageFamilyModeButton) {
            Text(
                text = stringResource(id = CoreR.string.common_back),
                modifier = Modifier
                    .align(Alignment.Center)
                    .clickable { onQuitManageFamilyModeClicked() },
                fontSize = 14.sp,
                color = AppTheme.alternateColor
            )
        }
    }
}
