package com.jaldevan.balthazar.android.ui.ai.chat

/**
 * Tells the [AIChapterChatViewModel] that the captured chat entry has appeared.
 */
internal class DisciplinesIntroAppearedAction(
    private val viewModel: AIChapterChatViewModel,
    private val entry: AIChapterChatEntry,
) : () -> Unit {
    /**
     * The entry is fixed when this action is built, so every call reports that same entry.
     */
    override fun invoke() {
        viewModel.afterChatEntryAppeared(entry)
    }
}
