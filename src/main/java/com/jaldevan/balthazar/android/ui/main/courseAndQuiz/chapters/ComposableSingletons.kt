/*
 * Keeps one composable lambda inside nested objects, so every reference reads the same instance,
 * which is created on first access.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

@Suppress("TestFunctionName")
internal object ComposableSingletons {
    internal object ChapterV2ScreenKt {
        /**
         * Adds a square gap that is paddingMedium wide and high inside a lazy list item, and draws
         * nothing else.
         */
        internal val `lambda$625730652`: @Composable LazyItemScope.() -> Unit = {
            Spacer(Modifier.size(paddingMedium))

        }
    }
}
