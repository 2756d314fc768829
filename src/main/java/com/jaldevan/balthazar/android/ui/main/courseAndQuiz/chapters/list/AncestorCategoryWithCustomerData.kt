/*
 * Wraps one lookup as a callable: invoking it asks ContentUtils for the nearest parent category of
 * the discipline that has customer sponsor data.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ContentUtils

class AncestorCategoryWithCustomerData(private val discipline: Category, private val presenter: DisciplineChaptersListPresenter) {
    operator fun invoke() : Category? {
        return ContentUtils.getClosestCategoryParentWithCustomerSponsorData(discipline, presenter.contentDatasource)
    }
}
