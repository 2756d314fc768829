/*
 * Builds discipline rows from the display-home categories of the main library book, leaving out
 * interdiscipline surveys; rows get a null parent and pass true to the conversion.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.ContentType

internal class DisplayHomeDisciplinesItemsList(private val mainLibraryBookId: String?, private val presenter: DisciplineListPresenter) {

    internal fun loadItems(): List<DisciplineListItem> {
        // A null or empty book id skips the data source and yields an empty list, which is also
        // why the !! below holds.
        return if (!mainLibraryBookId.isNullOrEmpty()) {
            presenter.contentDatasource.getDisplayHomeCategoriesForLibraryBook(mainLibraryBookId!!)
                    .filter { ContentType.INTERDISCIPLINE_SURVEY != it.contentType }
                    .map { CategoryWithIcon(it, null) }
                    .toList()
                    .let { with(presenter) { it.toDisciplineListItem(null, true) } }
        } else {
            emptyList()
        }
    }
}
