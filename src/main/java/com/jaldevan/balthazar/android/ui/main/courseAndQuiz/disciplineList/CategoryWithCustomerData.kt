/*
 * Resolves which category carries customer sponsor data, and the result may be null; invoking the
 * instance runs the check against the presenter's content data source.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.core.model.content.ContentType

internal class CategoryWithCustomerData(private val category: Category, private val presenter: DisciplineListPresenter) {

    operator fun invoke(): Category? {
        return if (ContentType.COURSE_AND_QUIZ == category.contentType
            || ContentType.TRAINING == category.contentType
            || ContentType.EXAM == category.contentType) {

            // A course-and-quiz, training or exam category with a non-empty sponsor id is its own
            // answer; a null or empty id falls through to the parent search, as do all other
            // content types.
            if (category.customerInfo?.sponsorId != null && category.customerInfo?.sponsorId!!.isNotEmpty()) {
                category
            } else {
                ContentUtils.getClosestCategoryParentWithCustomerSponsorData(
                    category, (presenter.contentDatasource)
                )
            }
        } else {
            ContentUtils.getClosestCategoryParentWithCustomerSponsorData(category, (presenter.contentDatasource))
        }
    }
}
