/*
 * Click callback that passes the bound chapter's id to PlanningDetailViewModel.onChapterClicked
 * for navigation.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

private class ChapterClickAction(private val viewModel: PlanningDetailViewModel, private val chapter: CategoryWithProgression) : () -> Unit {
    override fun invoke() {
        viewModel.onChapterClicked(chapter.chapter.id)
    }
}
