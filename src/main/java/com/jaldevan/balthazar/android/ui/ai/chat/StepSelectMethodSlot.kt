/*
 * Composable slot that renders StepSelectMethod with the state, editability flag, view model and
 * chat entry fixed at construction.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.ui.ai.chat.steps.StepSelectMethod

internal class StepSelectMethodSlot(
    private val state: AIChapterChatUIState,
    private val areStepsEditable: Boolean,
    private val viewModel: AIChapterChatViewModel,
    private val entry: AIChapterChatEntry,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Passes an empty lambda for afterMethodButtonClicked, so clicking a method button
        // triggers nothing extra from this slot.
        StepSelectMethod(
            uiState = state,
            isEditable = areStepsEditable,
            viewModel = viewModel,
            chatEntry = entry,
            afterMethodButtonClicked = {},
        )
    }
}
