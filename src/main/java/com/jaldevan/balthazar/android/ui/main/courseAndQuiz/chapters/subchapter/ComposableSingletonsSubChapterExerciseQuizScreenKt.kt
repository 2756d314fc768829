/*
 * Holds one shared composable that renders nothing, for the sub-chapter exercise quiz screen.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.runtime.Composable

internal object ComposableSingletonsSubChapterExerciseQuizScreenKt {
  internal val emptyContent: @Composable () -> Unit = {}
}
