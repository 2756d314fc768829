/*
 * Holds two reusable composable lambdas: a lazy grid item that adds a square spacer of
 * paddingLarge, and a 24 dp close icon whose content description is the shared delete string.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge

/**
 * Each lambda is built once, when the object is first accessed, and every caller then gets that
 * same instance.
 */
internal object `ComposableSingletons$SwipableItemsLikedScreenKt` {
  // Spacing item of the grid
  internal val `lambda$-2095329872`: @Composable LazyGridItemScope.() -> Unit = {
    Spacer(Modifier.size(paddingLarge))
  }

  // Close icon labelled as "delete"
  internal val `lambda$668128558`: @Composable () -> Unit = {
    Icon(
        painterResource(R.drawable.ic_close_black_24dp),
        stringResource(com.jaldevan.jaldevan.R.string.common_delete),
        Modifier.size(24.dp)
    )
  }
}
