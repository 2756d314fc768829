/*
 * Holds reusable composable lambdas for a screen scaffold: empty top-bar title and action slots,
 * an empty content block, a close icon and a fallback body that shows a no-content error. Because
 * they are top-level values, each lambda is created once and every caller shares it.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.jaldevan.R

val topBarTitleSlotEmpty: @Composable RowScope.() -> Unit = {  }

internal val emptyContent: @Composable () -> Unit = {  }

/**
 * The close text resource doubles as the accessibility description, and the icon uses the theme's
 * lighter text colour.
 */
val closeIconContent: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = stringResource(id = R.string.common_alert_closeButton_text),
        tint = AppTheme.textLighterColor)
}

val topBarActionSlotEmpty: @Composable RowScope.() -> Unit = {}

/**
 * Only the scaffold's top inset is applied, so the centred error view clears the top bar while
 * other insets are ignored.
 */
val scaffoldContent: @Composable (PaddingValues) -> Unit =  {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = it.calculateTopPadding()),
        contentAlignment = Alignment.Center
    ) {
        ErrorView(
            message = stringResource(id = R.string.common_errorView_noContentError_title)
        )
    }
}
