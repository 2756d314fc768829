/*
 * Stores the member id for quiz progressions on the presenter first, then returns the presenter's
 * chapters for the discipline, keyed by category.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.content.model.Category

class LoadDisciplineChaptersForMember(private val presenter: DisciplineChaptersListPresenter, private val discipline: Category) {
    operator fun invoke(): Map<Category, List<ChapterListItem>> {
        presenter.memberIdForProgressions = presenter.getMemberIdForQuizProgressions(discipline)

        return presenter.loadChapters(discipline)
    }
}
