package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.R

/**
 * The tint is transparent, so the close icon is not visible, though its cancel-button description
 * is still exposed to accessibility services.
 */
@Composable
fun CancelButtonIcon() = Icon(
    painter = painterResource(id = R.drawable.ic_close_white_24dp),
    contentDescription = stringResource(id = com.jaldevan.jaldevan.R.string.common_alert_cancelButton_text),
    tint = Color.Transparent
)
