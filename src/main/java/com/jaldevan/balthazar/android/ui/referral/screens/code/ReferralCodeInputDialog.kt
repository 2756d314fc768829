package com.jaldevan.balthazar.android.ui.referral.screens.code

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.ui.core.R

/**
 * Close icon reuses the alert cancel-button string as its content description, so screen readers
 * announce it as cancelling the dialog.
 */
private val closeIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_close_white_24dp),
        contentDescription = stringResource(R.string.common_alert_cancelButton_text),
        tint = Color.DarkGray
    )
}
