/*
 * Renders StepGeneratedChapterSuccess as a parameterless composable slot. The MutableState's value
 * is read inside invoke, so each composition sees the current remote chapter state, and any change
 * to that state recomposes this slot.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.ai.chat.steps.StepGeneratedChapterSuccess
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

internal class StepGeneratedChapterSuccessSlot(
    private val state: AIChapterChatUIState,
    private val viewModel: AIChapterChatViewModel,
    private val postGenerateChapterState: MutableState<RemoteDataState<Category>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        StepGeneratedChapterSuccess(
            state = state,
            chapterRemoteDataState = postGenerateChapterState.value,
            viewModel = viewModel,
        )
    }
}
