/*
 * Loads adaptive recommendations through the presenter for its current discipline and chapter
 * category.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin

internal class AdaptiveResultTask(private val presenter: ChapterContentPresenter) {

    /**
     * chapterCategory must be set on the presenter first; if it is null, the !! throws
     * NullPointerException.
     */
    suspend fun load() = presenter.loadAdaptiveRecommendations(
        presenter.disciplineCategory,
        presenter.chapterCategory!!,
        AdaptiveRecommendationsOrigin.CHAPTER_CONTENT_PAGE)
}
