/*
 * Defines the closed set of data blocks the home screen can receive: trophies, weekly coaching
 * time against a goal, challenges, a grade simulator entry and an ad. Each block is an immutable
 * data class, so a when over HomeUIDataState can cover every case without an else branch.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.main.challenge.ChallengeWithProgressionUIData

sealed class HomeUIDataState {

    data class TrophiesData(
        val trophiesToDisplay: List<Trophy>,
        val unlockedCount: Int,
        val totalTrophiesCount: Int
    ): HomeUIDataState()

    data class CoachingData(
        val totalForThisWeekInMinutes: Long,
        val goalWeekInMinutes: Int,
    ): HomeUIDataState()

    data class ChallengesData(
        val challenges: List<ChallengeWithProgressionUIData>,
        val unlockedCount: Int,
        val totalCount: Int
    ): HomeUIDataState()

    data class GradeSimulatorData(
        val gradeSimulatorId: String,
        val gradeSimulatoButtonLabel: String?
    ): HomeUIDataState()

    /**
     * ad may be null while adType is still set.
     */
    data class AdData(
        val ad: INomadAd?,
        val adType: AdType
    ): HomeUIDataState()
}
