/*
 * Captures a view model and chat entry, so invoking this callback reports that entry as appeared.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

internal class GeneratedSuccessIntro1AppearedAction(
    private val viewModel: AIChapterChatViewModel,
    private val entry: AIChapterChatEntry,
) : () -> Unit {
    override fun invoke() {
        viewModel.afterChatEntryAppeared(entry)
    }
}
