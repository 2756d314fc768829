/*
 * No-argument callback that forwards a click to the view model's edit-text-input handler.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

internal class EditTextInputButtonAction(
    private val viewModel: AIChapterChatViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onEditTextInputButtonClicked()
    }
}
