/*
 * Lists each state the planning selection flow can emit, from loading through discipline, chapter,
 * date and notification steps to success; because the class is sealed, a `when` over it can be
 * exhaustive.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningEvalUIState
import org.joda.time.LocalTime

sealed class PlanningUIDataState {
    object Loading : PlanningUIDataState()
    data class DisciplineSelectionDataState(val stepsCount: Int) : PlanningUIDataState()
    /**
     * Chapters come grouped under their parent Category, and the validate button's enabled state
     * arrives already computed.
     */
    data class ChaptersSelectionDataState(val mapChaptersByParent: Map<Category, List<PlanningChapterUIState>>, val stepsCount: Int, val validateButtonEnabled: Boolean) : PlanningUIDataState()
    data class DateSelectionDataState(val timeSelected: LocalTime?, val stepsCount: Int) : PlanningUIDataState()
    data class StepValidated(val stepIndex: Int) : PlanningUIDataState()
    /**
     * Carries no data, so one shared object serves every use.
     */
    object OnBackPressedFromActivity : PlanningUIDataState()
    data class NotificationDataState(val stepsCount: Int) : PlanningUIDataState()
    data class SuccessDataState(val planningEvalUIState: PlanningEvalUIState) : PlanningUIDataState()
}
