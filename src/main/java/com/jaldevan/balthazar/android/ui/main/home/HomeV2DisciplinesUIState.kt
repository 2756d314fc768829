/*
 * Home disciplines state: list sections, an optional grade simulator form id, and whether AI
 * chapters are enabled.
 */
package com.jaldevan.balthazar.android.ui.main.home

import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListUISection

data class HomeV2DisciplinesUIState(
    val sections: List<DisciplineListUISection>,
    val gradeSimulatorFormId: String?,
    val aiChaptersEnabled: Boolean
)
