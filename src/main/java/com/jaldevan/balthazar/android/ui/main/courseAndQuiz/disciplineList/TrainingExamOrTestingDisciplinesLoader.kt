/*
 * Loads exam or testing disciplines and shows them in the presenter's list view. It fetches the
 * first category of the matching content type, builds that category's item list on the presenter's
 * background dispatcher, then switches progress off and either reports no content or displays the
 * list, adding ads and extra top buttons when loadExtraButtonsAndAds is set.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import kotlinx.coroutines.withContext

internal class TrainingExamOrTestingDisciplinesLoader(
    private val trainingType: TrainingType,
    private val presenter: DisciplineListPresenter,
    private val loadExtraButtonsAndAds: Boolean
) {

    internal suspend fun load() {

        // Overwritten in the background block with the category's display type, so it is null when
        // no category is found.
        var nomadDisplayType: CategoryDisplayType? = CategoryDisplayType.DEFAULT

        // Any training type other than EXAM maps to TESTING.
        val contentType = if (TrainingType.EXAM == trainingType) {
            ContentType.EXAM
        } else {
            ContentType.TESTING
        }

        val category = presenter.contentDatasource.getFirstCategoryForContentType(contentType)

        val disciplines = withContext(presenter.dispatcherBackground) {

            nomadDisplayType = category?.displayType

            category?.run {
                presenter.getTrainingItemList(category, trainingType)
            } ?: emptyList()
        }

        presenter.listView?.toggleProgress(false)

        if (disciplines.isEmpty()) {
            presenter.onNoContentToDisplay()
        } else {
            if (this.loadExtraButtonsAndAds) {
                presenter.listView?.displayDisciplinesList(
                    presenter.getListWithAdMiddle(disciplines),
                    nomadDisplayType,
                    presenter.libraryBookManager.getCurrentContentLibraryBookName()
                )

                // True when any listed category contains exercises and is included in results.
                presenter.quizExistsForRandomQuiz = disciplines.any {
                    it.category.category?.isContainsExercises == true && it.category.category?.includeDisciplineInResults() == true
                }
                presenter.loadExtraTopButtons()
            } else {
                presenter.listView?.displayDisciplinesList(
                    disciplines,
                    nomadDisplayType,
                    presenter.currentLibraryBookId
                )
            }

            // Customer setup runs only after a non-empty list has been shown.
            category?.run {
                presenter.initForCustomer(this)
            }
        }
    }
}
