/*
 * Suspends on the ContentUtils lookup of the closest parent category with customer sponsor data,
 * using the given chapter and the presenter's content datasource.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ContentUtils

internal class AncestorCategoryWithCustomerDataTask(
    private val chapterCategory: Category,
    private val presenter: ChapterContentPresenter) {

    suspend fun load() = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(chapterCategory, presenter.contentDatasource)

}
