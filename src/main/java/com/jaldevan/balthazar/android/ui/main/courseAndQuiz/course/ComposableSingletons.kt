/*
 * Holds a Compose lambda that draws the share icon with its localized content description, kept as
 * a top-level value so callers can pass it as an icon slot.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.R

internal val shareIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_share_white_24dp),
        contentDescription = stringResource(
            com.jaldevan.jaldevan.R.string.common_share_text
        )
    )
}
