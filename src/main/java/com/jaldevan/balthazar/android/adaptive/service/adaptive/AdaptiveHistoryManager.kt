/*
 * Keeps an in-memory, ordered log of assessed quizzes and chapters, plus the recommendations the
 * user clicked. Each add method reads current progress from QuizProgressionsService and computes
 * the ratio of correct to completed content. It then attaches the chapter's display level from
 * DBAdaptiveManager and the matching clicked recommendation. Both lists live only in this instance
 * and are emptied together by clearHistory.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive

import com.jaldevan.balthazar.android.adaptive.database.DBAdaptiveManager
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveNextCategory
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveHistoryEntry
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import timber.log.Timber

/**
 *   Keeps the history of the recommended categories clicked
 *   and of the quizzes and chapters assessed
 */
class AdaptiveHistoryManager(private val appEventsManager: AppEventsService,
                             private val quizProgressionsService: QuizProgressionsService,
                             val dbAdaptiveManager: DBAdaptiveManager) {

    /**
     * Ordered log that getHistory returns; an add is skipped when its contentId equals the last
     * entry's.
     */
    private val entryList = ArrayList<AdaptiveHistoryEntry>()
    /**
     * Clicked recommendations in click order; they are searched when an entry is built, so a click
     * enriches only entries added after it.
     */
    private val recommendationClickedHistoryList = ArrayList<BestCategoryRecommended>()


    internal fun onRecommendationClicked(recommendation: BestCategoryRecommended) {
        recommendationClickedHistoryList.add(recommendation)
    }

    internal fun addQuizToHistory(parentChapterCategory: Category, firstQuizForType: Quiz, quizType: ContentType?) {
        // A quiz without an id adds nothing.
        if (firstQuizForType.id != null) {
            // Retrieve global status of quiz and progression in the chapter
            val categoryProgression = quizProgressionsService.getCategoryContentProgressionForQuizType(parentChapterCategory, quizType, null)
            // Float division: 7 correct of 10 completed gives 0.7, while 0 completed gives 0/0,
            // which is NaN and does not throw.
            val correctScore = categoryProgression.numberOfContentCorrect * 1f / categoryProgression.numberOfContentCompleted()
            // A null quizType is stored as EXERCISE, although the progression lookup above was
            // made with null.
            val entry = AdaptiveHistoryEntry(firstQuizForType.id ?: "", firstQuizForType, quizType ?: ContentType.EXERCISE, correctScore, categoryProgression.numberOfContentCorrect, categoryProgression.numberOfContentCompleted(),
                    parentChapterCategory, getDisplayLevelFromAdaptiveChapter(parentChapterCategory), getAdaptiveNextForCategory(parentChapterCategory), null)

            // Only the last entry is compared, so adding A then A keeps one entry, but A, B, A
            // keeps three.
            if (entryList.lastOrNull()?.contentId != entry.contentId)
                entryList.add(entry)
        }
    }

    internal fun addChapterToHistory(parentChapterCategory: Category) {
        val categoryProgressions = quizProgressionsService.getCategoryContentProgressionByQuizType(parentChapterCategory, forMemberId = null)
        // Only quiz types that are finished and have completed content count: 3 of 4 and 1 of 2
        // give 4 of 6, a score of about 0.67; with none left, the score is NaN.
        val correctAnswers = categoryProgressions.filter { it.numberOfContentCompleted() > 0 && it.isFinished() }
        val correctScoreGlobal : Int = correctAnswers.sumOf { it.numberOfContentCorrect }
        val completedCounter: Int = correctAnswers.sumOf { it.numberOfContentCompleted() }
        val correctScore = correctScoreGlobal * 1f / completedCounter
        val entryChapter = AdaptiveHistoryEntry(parentChapterCategory.id ?: "", null, null, correctScore, correctScoreGlobal, completedCounter,
                parentChapterCategory, getDisplayLevelFromAdaptiveChapter(parentChapterCategory), getAdaptiveNextForCategory(parentChapterCategory))
        if (entryList.lastOrNull()?.contentId != entryChapter.contentId) {
            entryList.add(entryChapter)
        }
    }

    private fun getDisplayLevelFromAdaptiveChapter(parentChapterCategory: Category): String? {
        parentChapterCategory.id?.let {
            // Null when the category has no id or the database has no adaptive record for it.
            return dbAdaptiveManager.getAdaptiveNextForCategory(it)?.displayLevel
        }
        return null
    }

    private fun getAdaptiveNextForCategory(category: Category): ApiAdaptiveNextCategory? {
        // If the same category was clicked several times, the earliest click wins.
        return recommendationClickedHistoryList.find { it.adaptiveCateogry.categoryId == category.id }?.adaptiveCateogry
    }

    internal fun clearHistory() {
        Timber.i("Clear adaptive history")
        entryList.clear()
        recommendationClickedHistoryList.clear()
    }

    /**
     * Returns the backing list itself, so later adds and clearHistory are visible through the
     * returned reference.
     */
    internal fun getHistory(): List<AdaptiveHistoryEntry> = entryList


}
