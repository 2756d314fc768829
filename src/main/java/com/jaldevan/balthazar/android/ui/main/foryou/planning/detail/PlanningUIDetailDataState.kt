/*
 * Detail screen state: Loading until an assessment loads, then PlanningDataLoaded with chapter
 * progressions and the evaluation summary.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningEvalUIState

sealed class PlanningUIDetailDataState {
    object Loading: PlanningUIDetailDataState()
    data class PlanningDataLoaded(
        val chapters: List<CategoryWithProgression>,
        val planningEvalState: PlanningEvalUIState
    ): PlanningUIDetailDataState()
}
