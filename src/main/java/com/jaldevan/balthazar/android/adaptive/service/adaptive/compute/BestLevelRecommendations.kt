/*
 * Groups a list of chapter recommendations with one further chapter, which may be null.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

data class BestLevelRecommendations(
        val topBestNextStepsRecommended: List<BestChapterRecommended>,
        val firstBestNextStepNotRecommended: BestChapterRecommended?)
