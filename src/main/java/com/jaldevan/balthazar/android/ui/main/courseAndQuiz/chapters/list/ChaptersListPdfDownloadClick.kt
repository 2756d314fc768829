/*
 * Binds a chapter item to the PDF download callback so the pair can serve as a no-argument click
 * handler; invoking it forwards the item to the callback unchanged.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem

internal class ChaptersListPdfDownloadClick(
    private val onDownloadPDFClicked: (CategoryContentDisplayItem.ChapterWithPDFListItem) -> Unit,
    private val chapterItem: CategoryContentDisplayItem.IChapterListItem,
) : () -> Unit {
    override fun invoke() {
        // The item is passed through without a type check
        @Suppress("UNCHECKED_CAST")
        (onDownloadPDFClicked as (CategoryContentDisplayItem.IChapterListItem) -> Unit).invoke(chapterItem)
    }
}
