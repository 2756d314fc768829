/*
 * Lists a parent category's subcategories as discipline rows, and first stores the parent's
 * display type in the caller's shared reference.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import kotlin.jvm.internal.Ref

internal class ChildrenDisciplinesItemsList(private val displayType: Ref.ObjectRef<CategoryDisplayType>, private val parentCategory: Category, private val presenter: DisciplineListPresenter) {

    internal fun loadItems(): List<DisciplineListItem> {
        displayType.element = parentCategory.displayType
        // Drops subcategories marked displayHome; entries with a null category or a null flag are
        // kept.
        return presenter.contentDatasource.getCategorySubcategoriesWithIcon(parentCategory).filter { it.category?.displayHome != true }.run {
            with(presenter) { this@run.toDisciplineListItem(parentCategory) }
        }
    }
}
