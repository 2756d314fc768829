/*
 * Holds reusable composable lambdas for the sub-chapter content screen as fields of one object, so
 * each lambda is created once and shared by every caller.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge

internal object ComposableSingletonsSubChapterContentScreenKt {
  internal val emptyContent: @Composable () -> Unit = {}


  /**
   * Receiver is LazyGridItemScope, so this can only be passed where a lazy grid item is expected;
   * the spacer is square, paddingLarge on each side.
   */
  internal val freeSpaceGridItem: @Composable LazyGridItemScope.() -> Unit = {
    // extra grid item leaving some free space
    Spacer(Modifier.size(paddingLarge))
}
}
