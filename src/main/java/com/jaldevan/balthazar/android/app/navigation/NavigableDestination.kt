package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType

/**
 * Closed set of navigation targets; each singleton object carries no arguments, while data classes
 * bring the values the target needs, so two destinations with equal fields compare equal.
 */
interface NavigableDestination {
    object AdInterstitial : NavigableDestination
    object ActionRequestDialog : NavigableDestination
    object ActivateNotificationsSettings : NavigableDestination
    data class AdClick(val customAd: INomadAd?) : NavigableDestination
    data class AIChapter(val chapterCategory: Category?) : NavigableDestination
    /**
     * Only the chapter id is passed here, so nullable; taskId and libraryBookId default to null
     * when the chapter is opened without a task or library book.
     */
    data class AIChapterById(val chapterCategoryId: String?, val taskId: String? = null, val libraryBookId: String? = null) : NavigableDestination
    object AIChaptersListButton : NavigableDestination
    data class AISubChaptersMixed(
        val fromAIChapterCategory: Category?,
        val subChapterTitle: String?,
        val relatedSubChapterIds: List<String>
    ) : NavigableDestination
    object AIChapterIntro : NavigableDestination
    data class AIChaptersList(val forDisciplineId: String? = null) : NavigableDestination
    object AIChapterChat : NavigableDestination
    data class AIChapterBanner(
        val placement: ContentType,
        val forDisciplineCategory: Category? = null,
        val checkIfMainContent: Boolean = true,
    ) : NavigableDestination
    data class AboutPage(val category: Category) : NavigableDestination
    data class AdaptiveRecommendationsForChapter(
        val parentCategory: Category?,
        val fromOriginEnumValue: String,
    ) : NavigableDestination

    data class AdaptiveRecommendationsForQuiz(
        val parentCategory: Category?,
        val quizType: ContentType?,
        val displayScore: Boolean,
    ) : NavigableDestination

}
