/*
 * Lists the top category's subcategories as discipline rows and stores its display type in the
 * caller's shared reference; a null top category writes null there.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import kotlin.jvm.internal.Ref

internal class CourseAndQuizDisciplinesItemsList(private val displayType: Ref.ObjectRef<CategoryDisplayType>, private val topCategory: Category?, private val presenter: DisciplineListPresenter) {

    internal fun loadItems(): List<DisciplineListItem> {
        displayType.element = topCategory?.displayType
        // Keeps an entry only if it is neither marked displayHome nor an interdiscipline survey,
        // so neither kind appears in this list.
        return presenter.contentDatasource.getCategorySubcategoriesWithIcon(topCategory).filter {
            !(it.category?.displayHome == true
                    || ContentType.INTERDISCIPLINE_SURVEY == it.category?.contentType)
        }.run {
            with(presenter) { this@run.toDisciplineListItem(topCategory) }
        }
    }
}
