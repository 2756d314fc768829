/*
 * Models four coaching-indicator display states as a sealed hierarchy, so a when over them can be
 * exhaustive without an else branch.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import com.jaldevan.balthazar.android.content.model.Category

sealed class CoachingIndicatorUIState {
    /**
     * Both grade-simulator fields default to null, so callers may omit them.
     */
    data class AverageGrade(
        val globalAverage: Float,
        val mapAverageGradeByDiscipline: Map<Category, Float>,
        val libraryBookName: String?,
        val isMainContentSchoolYear: Boolean,
        val gradeSimulatorId: String? = null,
        val gradeSimulatorButtonLabel: String? = null
    ) : CoachingIndicatorUIState()

    data class PercentReady(
        val percentReady: Float?,
        val totalStudyTimeForMainContent: Long,
        val libraryBookName: String?,
        val isMainContentSchoolYear: Boolean,
        val displayStatsButtonInsideCoachingIndicators: Boolean
    ) : CoachingIndicatorUIState()

    data class TotalStudyTime(val totalStudyTimeHours: Int, val totalStudyTimeMinutes: Int) : CoachingIndicatorUIState()

    /**
     * All three ranking fields are nullable, so a ranking state may lack rank, suffix or school.
     */
    data class RankingData(
        val userRank: Int?,
        val userRankSuffix: String?,
        val userSchoolName: String?
    ) : CoachingIndicatorUIState()
}
