/*
 * Holds one computed adaptive outcome, either for a whole chapter or for a single quiz, together
 * with per-level next-step recommendations, the essential and challenge picks, IRT results and
 * score totals. The getters read mapBestRecommendationsByLevel, which is keyed by level group.
 * They read it for one requested level, for the user's levelGroup, or flattened across all levels.
 * Each returns an empty list or null when the map or the entry is missing.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import java.util.Date

data class AdaptiveResult(
    val adaptiveInfo: ApiAdaptiveChapter?,
    val isResultForChapter: Boolean = false,   // when true, result is for chapter
    val levelGroup: AdaptiveIRTLevelGroup?,
    val mapBestRecommendationsByLevel: Map<AdaptiveIRTLevelGroup, BestLevelRecommendations>?,
    val displayMultiLevelsEnabled: Boolean = false,

    val bestEssential: BestEssentialRecommended?,
    val bestChallengeRecommended: BestChallengeRecommended?,
    val chapterIRTResult: IRTChapterResult?,
    val singleExerciseIRTResult: IRTExerciseResult?,
    val finishedDate: Date?,
    val finishedCorrectPercent: Float,
    val totalCorrectAnswers: Int,
    val totalQuestions: Int,
    val inStarsPath: Boolean,

    val origin: AdaptiveRecommendationsOrigin
) {

    /** The adaptive session's history when the result was built (the older adaptive page lists it). */
    var sessionHistory: List<AdaptiveHistoryEntry> = emptyList()

    /**
     * Concatenates each level's top list in the map's iteration order, so the result can mix
     * several levels.
     */
    fun getTopBestRecommendationsFromAllLevels(): List<BestChapterRecommended> {
        return mapBestRecommendationsByLevel?.values?.map { it.topBestNextStepsRecommended }?.flatten()?.toList() ?: emptyList()
    }

    /**
     * A null level falls back to the user's own levelGroup rather than yielding nothing.
     */
    fun getTopBestRecommendationsForLevel(level: AdaptiveIRTLevelGroup?): List<BestChapterRecommended> {
        if (level == null) return getTopBestRecommendationsForUserLevel()
        return mapBestRecommendationsByLevel?.get(level)?.topBestNextStepsRecommended ?: emptyList()
    }

    /**
     * Unlike the list getter, a null level finds no entry here and the result is null.
     */
    fun getFirstNotRecommendedForLevel(levelGroup: AdaptiveIRTLevelGroup?): BestChapterRecommended? {
        return mapBestRecommendationsByLevel?.get(levelGroup)?.firstBestNextStepNotRecommended
    }

    fun getTopBestRecommendationsForUserLevel(): List<BestChapterRecommended> {
        return mapBestRecommendationsByLevel?.get(levelGroup)?.topBestNextStepsRecommended ?: emptyList()
    }


    fun getFirstNotRecommendedForUserLevel(): BestChapterRecommended? {
        return mapBestRecommendationsByLevel?.get(levelGroup)?.firstBestNextStepNotRecommended
    }


}
