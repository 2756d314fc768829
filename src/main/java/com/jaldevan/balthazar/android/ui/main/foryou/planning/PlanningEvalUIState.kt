/*
 * Holds what one planning row shows for an assessment; id, discipline and date may be null, and a
 * null id makes the row's click do nothing.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import java.util.Date

data class PlanningEvalUIState(
    val assessmentId: String?,
    val discipline: CategoryWithIcon?,
    val chapters: List<String>,
    val assessmentDate: Date?,
    val currentProgressionQuizz: Float,
    val displayType: CategoryDisplayType,
)
