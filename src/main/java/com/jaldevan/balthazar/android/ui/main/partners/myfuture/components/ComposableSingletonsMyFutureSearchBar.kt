/*
 * Keeps the search bar placeholder as one top-level composable lambda that callers can reuse as a
 * slot argument.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.jaldevan.R

// Placeholder text shown in the search bar
internal val searchPlaceholder : @Composable () -> Unit = @Composable {
    // The label is read from string resources, so it follows the app's locale, and its color comes
    // from AppTheme.
    Text(
        stringResource(id = R.string.common_search),
        color = AppTheme.textDefaultColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}
