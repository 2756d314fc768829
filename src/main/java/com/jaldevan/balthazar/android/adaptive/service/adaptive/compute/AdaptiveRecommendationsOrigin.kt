/*
 * Lists five possible origins of a set of adaptive recommendations.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

enum class AdaptiveRecommendationsOrigin {
    SINGLE_QUIZ,
    QUIZ_LOW_SCORE_IN_CHAPTER_PATH,
    CHAPTER_PATH_NOT_COMPLETED,
    CHAPTER_PATH_COMPLETED,
    CHAPTER_CONTENT_PAGE
}
