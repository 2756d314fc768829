/*
 * Wraps a recommended chapter category with its recommendation score and mutable progress figures,
 * which default to zero or false. The chapter is exposed through the shared adaptiveCateogry
 * property.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveNextCategory

/**
 * Only bestChapter and recommandationScore are fixed; the other fields are vars, so callers can
 * fill them in after construction.
 */
data class BestChapterRecommended(
        val bestChapter: ApiAdaptiveNextCategory,
        val recommandationScore: Float,
        var chapterCompletion : Float = 0.0f,
        var chapterScore : Float = 0.0f,
        var chapterTotalCorrect : Int = 0,
        var chapterTotalQuestions : Int = 0,
        var isChapterWithStarsPath : Boolean = false,
        var isPopularChapter : Boolean = false,
        var isPopularChapterNotFromRecommendations : Boolean = false): BestCategoryRecommended {

    /**
     * Returns bestChapter itself, so both names refer to the same object.
     */
    override val adaptiveCateogry: ApiAdaptiveNextCategory
        get() = bestChapter
}
