/*
 * Callable that finds a category by the stored title, passing the discipline content type, in the
 * presenter's content data source; it may return null.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType

class DisciplineCategoryByTitle(private val presenter: DisciplineChaptersListPresenter, private val disciplineTitle: String) {
    operator fun invoke() : Category? {
        return (presenter.contentDatasource.getCategoryByTitle(disciplineTitle, ContentType.DISCIPLINE))
    }
}
