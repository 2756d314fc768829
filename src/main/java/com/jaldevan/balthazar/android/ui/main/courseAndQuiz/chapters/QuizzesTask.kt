/*
 * Loads the chapter's quiz items through the presenter, returning a List<QuizItem>.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.content.model.Category

internal class QuizzesTask(
    private val presenter: ChapterContentPresenter,
    private val chapter: Category) {

    suspend fun load(): List<QuizItem> {
        // Both presenter fields are assigned, in this order, before loadQuizzes is called.
        presenter.memberIdForProgressions = presenter.getMemberIdForQuizProgressions(chapter)
        presenter.isParentInChildLibraryBook = presenter.isInChildrenContentLibraryBook(chapter)
        return presenter.loadQuizzes(chapter)
    }
}
