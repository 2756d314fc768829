/*
 * Keeps composable lambdas as top-level values that can fill any `@Composable () -> Unit` slot.
 * The info icon is 20dp, tinted with the theme's lighter text color, and has no content
 * description. The refresh icon is 16dp and white, and is described by the resync title string.
 */
package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

// Small info icon shown next to the member details text
internal val infoIconContent: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_info_24dp),
        contentDescription = null,
        modifier = Modifier.size(size = 20.dp),
        tint = AppTheme.textLighterColor
    )
}

/**
 * Draws nothing, for a slot that needs a value but should stay empty.
 */
internal val emptyContent: @Composable () -> Unit = {}

// White refresh icon used on the resync button
internal val refreshIconContent: @Composable () -> Unit = {
    val painter = painterResource(id = R.drawable.ic_refresh_24dp)
    val modifier = Modifier.size(size = 16.dp)
    val tint = Color.White
    val contentDescription = stringResource(id = R.string.menuScreen_resync_title)
    Icon(
        painter = painter, contentDescription = contentDescription,
        modifier = modifier, tint = tint
    )
}
