/*
 * Renders the list element at an index as a PlanningListItem whose click sends that element's
 * assessment id to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private class ItemsIndexedItem(
    private val items: List<Any>,
    private val viewModel: PlanningListViewModel
) {
    @Composable
    fun invoke(lazyScope: LazyItemScope, index: Int) {
        // The cast throws if the element is not a PlanningEvalUIState.
        val itemUIState =
            items[index] as PlanningEvalUIState
        // The click lambda is kept until the view model or row state changes, and does nothing
        // when assessmentId is null.
        PlanningListItem(
            itemUIState,
            remember(viewModel, itemUIState) {
                { itemUIState.assessmentId?.let { viewModel.onDetailEvaluationButtonClicked(it) } }
            }
        )
    }
}
