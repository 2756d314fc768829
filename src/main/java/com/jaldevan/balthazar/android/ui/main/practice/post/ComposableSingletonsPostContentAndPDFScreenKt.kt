package com.jaldevan.balthazar.android.ui.main.practice.post

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.R

/**
 * Composable singleton wrapper for PostContentAndPDFScreen.
 */
internal object `ComposableSingletons$PostContentAndPDFScreenKt` {
    /**
     * Black PDF icon.
     */
    internal val `lambda$1855337191`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_pdf),
            contentDescription = stringResource(com.jaldevan.jaldevan.R.string.common_share_text),
            tint = Color.Black
        )
    }

    /**
     * White share icon.
     */
    internal val `lambda$2074260496`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(com.jaldevan.jaldevan.R.drawable.ic_share_filled),
            contentDescription = stringResource(com.jaldevan.jaldevan.R.string.common_share_text),
            tint = Color.White
        )
    }
}
