package com.jaldevan.balthazar.android.ui.friends.code

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.jaldevan.jaldevan.R

// Message shown under the QR code while it is visible.
internal val qrMessageContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    Text(
        text = stringResource(R.string.friends_addScreen_qr_message),
        textAlign = TextAlign.Center,
        fontSize = 16.sp
    )
}
