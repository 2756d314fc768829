/*
 * Delegates the essentials load for the given chapter to the presenter, suspending until done.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.content.model.Category

internal class EssentialsResultTask(
    private val presenter: ChapterContentPresenter,
    private val chapter: Category) {

    suspend fun load() = presenter.loadEssentials(chapter)
}
