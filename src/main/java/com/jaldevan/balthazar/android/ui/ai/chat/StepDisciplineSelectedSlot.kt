/*
 * Binds the UI state, editability flag, view model and chat entry at construction, so
 * StepDisciplineSelected can be passed as a parameterless composable lambda and rendered with
 * those values.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.ui.ai.chat.steps.StepDisciplineSelected

internal class StepDisciplineSelectedSlot(
    private val state: AIChapterChatUIState,
    private val areStepsEditable: Boolean,
    private val viewModel: AIChapterChatViewModel,
    private val entry: AIChapterChatEntry,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        StepDisciplineSelected(
            uiState = state,
            isEditable = areStepsEditable,
            viewModel = viewModel,
            chatEntry = entry,
        )
    }
}
