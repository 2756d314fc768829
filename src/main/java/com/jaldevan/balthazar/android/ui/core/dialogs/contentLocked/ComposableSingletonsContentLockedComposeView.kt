/*
 * Holds one row-scoped composable lambda that shows the localized back label with centred text,
 * for use as a button's content.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.jaldevan.jaldevan.R

/**
 * The RowScope receiver means the lambda fits only slots that expect row content, such as a button
 * body.
 */
internal object ComposableSingletonsContentLockedComposeViewKt {
    // Label of the "back" button
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.common_back),
            textAlign = TextAlign.Center
        )
    }
}
