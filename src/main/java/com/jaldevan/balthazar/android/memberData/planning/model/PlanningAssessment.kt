/*
 * Immutable domain record of an assessment: discipline, book, chapters and date.
 */
package com.jaldevan.balthazar.android.memberData.planning.model

import java.util.Date

data class PlanningAssessment(
    val uuid: String?,
    val disciplineId: String?,
    val libraryBookId: String?,
    val chaptersIds: List<String>,
    val assessmentDate: Date?
)
