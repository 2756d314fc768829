/*
 * Binds the UI state, editability flag and view model up front, so StepSelectDiscipline can be
 * rendered through a parameterless composable lambda; no chat entry is passed.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.ui.ai.chat.steps.StepSelectDiscipline

internal class StepSelectDisciplineSlot(
    private val state: AIChapterChatUIState,
    private val areStepsEditable: Boolean,
    private val viewModel: AIChapterChatViewModel,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        StepSelectDiscipline(
            uiState = state,
            isEditable = areStepsEditable,
            viewModel = viewModel,
        )
    }
}
