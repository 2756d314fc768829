/*
 * Holds a single shared composable lambda for a lazy list item, which draws the profiling school
 * basket header view.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.postProfiling

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object `ComposableSingletons$ProfilingSchoolBasketScreenKt` {
  internal val `lambda$-1164303118`: @Composable LazyItemScope.() -> Unit = {
    ProfilingSchoolBasketHeaderView()
  }
}
