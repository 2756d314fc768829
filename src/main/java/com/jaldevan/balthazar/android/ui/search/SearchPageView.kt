package com.jaldevan.balthazar.android.ui.search

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.jaldevan.R

/**
 * Declared once as a LazyItemScope lambda so every list item gets the same medium spacer.
 */
private val itemSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.padding(paddingMedium))
}

/**
 * AutoSizeText lets the bold 16sp placeholder shrink instead of overflowing in narrow search bars.
 */
private val searchBarPlaceholder: @Composable () -> Unit = {
    AutoSizeText(
        text = stringResource(id = R.string.searchScreen_searchBar_placeholder),
        color = AppTheme.textDefaultColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}
