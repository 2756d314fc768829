/*
 * Keeps one composable lambda that draws a white close icon and gives it the shared close-button
 * text as its accessibility label.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.R

/**
 * Because this is an object, its lambda is built once, on first access, and every caller reuses
 * that same instance.
 */
object `ComposableSingletons$ImagesCropActivityKt` {

    // White close icon
    internal val `lambda$2093337058`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close_white_24dp),
            contentDescription = stringResource(com.jaldevan.jaldevan.R.string.common_alert_closeButton_text),
            tint = Color.White
        )
    }

}
