/*
 * Holds three reusable composable icon lambdas, for close, add and delete. Each draws a drawable
 * resource at a fixed size with a localized content description.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton

/**
 * No tint is set, so the icon takes the surrounding content color, and its description reuses the
 * common delete label.
 */
internal val closeIcon: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.ic_close_black_24dp),
    contentDescription = stringResource(id = com.jaldevan.jaldevan.R.string.common_delete),
    modifier = Modifier.size(20.dp)
  )
}
/**
 * The alternate theme color is read when the lambda is composed, so the tint follows the current
 * theme.
 */
internal val addIcon: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.ic_plus),
    contentDescription = stringResource(id = com.jaldevan.jaldevan.R.string.common_add),
    modifier = Modifier.size(16.dp),
    tint = AppTheme.getAlternateColor()
  )
}
/**
 * The icon is tinted red, and its drawable comes from the app's R while both labels come from the
 * shared string package.
 */
internal val deleteIcon: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.ic_delete_white_18),
    contentDescription = stringResource(id = com.jaldevan.jaldevan.R.string.common_delete),
    modifier = Modifier.size(16.dp),
    tint = colorRedButton
  )
}
