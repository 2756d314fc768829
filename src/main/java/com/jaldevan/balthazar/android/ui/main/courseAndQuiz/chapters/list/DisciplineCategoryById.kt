/*
 * Callable that fetches the category for the stored id from the presenter's content data source;
 * the result can be null.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.content.model.Category

class DisciplineCategoryById(private val presenter: DisciplineChaptersListPresenter, private val disciplineId: String) {
    operator fun invoke() : Category? {
        return presenter.contentDatasource.getCategoryById(disciplineId)
    }
}
