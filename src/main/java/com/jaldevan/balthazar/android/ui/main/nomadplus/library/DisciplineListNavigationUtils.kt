/*
 * Decides how a discipline category in the library opens. One method sends dimension-test
 * disciplines either to their quiz or straight to their results, based on stored progression. The
 * other fills a course list item with the chapter to open directly when the discipline has quizzes
 * but no posts. Both read content through the passed datasource and keep no state.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem
import com.jaldevan.balthazar.android.utils.ContentUtils

object DisciplineListNavigationUtils {

    /**
     * Returns true whenever the display type is DIMENSION_TEST_AND_RESULT, even when nothing opens
     * because there is no DIMENSION_TEST subcategory or view is null. False tells the caller to
     * handle the category itself.
     */
    fun processDimensionTestAndResultDisplayType(view: DisciplineListCommonMvp.IView?, contentDatasource: ILibraryBookContentDatasource, contentProgressionManager: IContentProgressionManager, categoryDiscipline: Category): Boolean {

        if (CategoryDisplayType.DIMENSION_TEST_AND_RESULT == categoryDiscipline.displayType) {

            val subCategories = contentDatasource.getCategorySubcategories(categoryDiscipline)
            val categoryResult = subCategories.firstOrNull { it.contentType == ContentType.RESULTS }
            val categoryDimensionTest = subCategories.firstOrNull { it.contentType == ContentType.DIMENSION_TEST }

            if (categoryDimensionTest != null) {
                // Results open only when at least one content is completed and all are completed.
                // 5 of 5 opens results and 3 of 5 opens the quiz; 0 of 0 also opens the quiz
                // because of the > 0 check. categoryResult is null when there is no RESULTS
                // subcategory.
                val progression = contentProgressionManager.getCategoryContentProgressionForCategory(categoryDimensionTest)

                // Open direct the result if it was already done entirely
                if (progression.numberOfContentCompleted() > 0 && (progression.numberOfContentCompleted() == progression.numberOfContentTotal)) {
                    view?.openDimensionTestResults(categoryDimensionTest, categoryResult)
                } else {
                    view?.openDimensionTestQuiz(categoryDimensionTest)
                }
            }
            return true
        }
        return false
    }

    /**
     * Changes and returns the same item. Only quiz-only disciplines are touched, and they get the
     * first CHAPTER descendant of the loaded discipline, or null if there is none. A missing
     * category or discipline leaves the item unchanged.
     */
    fun completeCourseDisciplineItem(item: CourseDisciplineListItem, contentDatasource: ILibraryBookContentDatasource, hasQuiz: Boolean, hasPosts: Boolean): CourseDisciplineListItem {
        if (hasQuiz && !hasPosts) {
            item.category()?.let {
                contentDatasource.loadDiscipline(it.id(), it.fromLibraryBookId)?.let { discipline ->
                    item.setSingleQuizChapterToOpenDirectly(ContentUtils.getCategoryDescendantsOfType(discipline, ContentType.CHAPTER).firstOrNull())
                }
            }
        }
        return item
    }

}
