/*
 * Provides two reusable lazy-list item contents: a spacer with no size modifier, which takes no
 * space, and one fixed at 60 dp tall.
 */
package com.jaldevan.balthazar.android.ui.friends

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsFriendsActivity {
  val spacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = androidx.compose.ui.Modifier)
  }
  val tallSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = androidx.compose.ui.Modifier.height(60.dp))
  }
}
