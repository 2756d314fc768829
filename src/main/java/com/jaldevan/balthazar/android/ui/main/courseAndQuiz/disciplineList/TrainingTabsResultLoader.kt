/*
 * Builds the training tabs' data by mapping each testing or exam subcategory of the given category
 * to its item list. Before that, it stores the library book selected in the switcher on the
 * presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.core.model.content.ContentType

internal class TrainingTabsResultLoader(
    private val presenter: DisciplineListPresenter,
    private val trainingCategory: Category
) : () -> Map<Category, List<DisciplineListItem>> {
    override fun invoke(): Map<Category, List<DisciplineListItem>> {
        // Stored before any item list is requested in this call.
        presenter.currentLibraryBookId = presenter.getLibraryBookIdSelectedInLibraryBooksSwitcher()
        return presenter.contentDatasource
            .getCategorySubcategories(trainingCategory)
            .filter { category -> ContentType.TESTING == category.contentType || ContentType.EXAM == category.contentType }
            .associateWith { category ->
                presenter.getTrainingItemList(
                    category,
                    if (ContentType.EXAM == category.contentType) TrainingType.EXAM else TrainingType.TESTING
                )
            }
    }

}
