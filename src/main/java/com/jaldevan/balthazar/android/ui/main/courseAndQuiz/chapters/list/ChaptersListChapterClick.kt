/*
 * Wraps a chapter item and its click callback into a no-argument function, so invoking it calls
 * the callback with that item.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem

internal class ChaptersListChapterClick(
    private val onItemClicked: (CategoryContentDisplayItem.IChapterListItem) -> Unit,
    private val chapterItem: CategoryContentDisplayItem.IChapterListItem,
) : () -> Unit {
    override fun invoke() {
        onItemClicked.invoke(chapterItem)
    }
}
