/*
 * Draws the sub-chapter row at an index of a lazy list. It shows an expanded card when the item
 * has expanded sub-chapter entries, and otherwise a plain card that forwards clicks to the
 * delegate's onSubChapterClicked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class SubChaptersItemContent<S>(
    private val items: List<S>,
    private val viewModel: ChapterV2ViewModelDelegate,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The item at every requested index must be a SubChapterItem, or the cast throws
        // ClassCastException.
        val displayItem = items[index] as CategoryContentDisplayItem.SubChapterItem
        val expandedSubChapterItems = displayItem.expandedSubChapterItems
        // A null list and an empty list both lead to the plain card.
        if (!expandedSubChapterItems.isNullOrEmpty()) {
            CardSubChapterExpanded(
                item = displayItem,
                list = displayItem.expandedSubChapterItems,
                delegate = viewModel,
            )
        } else {
            CardSubChapter(
                item = displayItem,
                onClick = {
                    viewModel.onSubChapterClicked(displayItem)
                },
            )
        }
    }
}
