/*
 * Presenter for the screen shown after an adaptive quiz. It loads the chapter's adaptive score
 * and, separately, picks at most one other quiz of the same chapter to recommend, then routes
 * clicks to the matching page. Both loads launch on uiScope, do their work on Dispatchers.IO and
 * then pass results back to the view. loadData must run first, because it stores the chapter that
 * onSecondaryQuizRecommandationClicked opens.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

import com.jaldevan.balthazar.android.core.adaptive.AdaptiveHelper
import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiAdaptiveNextCategory
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.utils.AppEventsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.LocalDate

class AdaptiveNextPresenter(val contentDatasource: ILibraryBookContentDatasource, private val contentProgressionManager: IContentProgressionManager, private val appEventManager: AppEventsManager) : BaseCoroutinePresenter<AdaptiveNextMvp.IView>(), AdaptiveNextMvp.IPresenter {
    /**
     * Set by loadData; until then a recommendation click does nothing.
     */
    private var parentCategory: Category? = null

    override fun loadData(chapterCategory: Category, quizType: ContentType?) {
       this.parentCategory = chapterCategory
        uiScope?.launch {
            val  adaptiveScore = withContext(Dispatchers.IO){
                try {
                    AdaptiveHelper.getAdaptiveScore(contentDatasource, contentProgressionManager, chapterCategory, quizType)
                } catch (e: Exception) {
                    // Any failure while computing the score becomes null, and that null is still
                    // passed to the view.
                    null
                }
            }

            view?.displayAdaptiveResult(adaptiveScore)

        }
        // Starts a second coroutine that runs alongside the score load, so the two results can
        // reach the view in either order.
        try {
                getSecondaryQuizRecommandation(chapterCategory, quizType)

        }catch (e: Exception) {

        }
    }

    override fun onNextCategoryClicked(adaptiveNextCategory: ApiAdaptiveNextCategory?) {
        // A null id does nothing. An unknown category shows the not-available message. Category
        // types other than chapter, essential or annals are silently ignored.
        adaptiveNextCategory?.categoryId?.let { nextCategoryId ->
            val nextCategory = contentDatasource.getCategoryById(nextCategoryId)
            nextCategory?.let { nextCategory ->
                if (ContentType.CHAPTER.apiValue() == adaptiveNextCategory?.categoryType) {
                    view?.openChapterPage(nextCategory)
                } else if (ContentType.ESSENTIAL.apiValue() == adaptiveNextCategory?.categoryType || ContentType.ANNALS.apiValue() == adaptiveNextCategory?.categoryType) {
                    view?.openEssentialOrAnnalPage(nextCategory)
                }
            } ?: kotlin.run {
                view?.onCategoryNotAvailable()
            }
        }
    }

    private fun getSecondaryQuizRecommandation(chapterCategory: Category, quizType: ContentType?){
        uiScope?.launch {
            val secondaryQuizRecommandationList = withContext(Dispatchers.IO) {
                otherQuizRecommended(chapterCategory, quizType)
            }
            // An empty list leaves the view untouched.
            if (secondaryQuizRecommandationList.isNotEmpty()) {
                view?.displayOtherQuizzesRecommandations(secondaryQuizRecommandationList)
            }
        }
    }

    private fun otherQuizRecommended(chapterCategory: Category, quizType: ContentType?): List<Pair<ContentType,String>> {

        // Quizzes with no content type are also treated as EXERCISE, so they match this default.
        val currentQuizType = quizType ?: ContentType.EXERCISE

        // get the quizzes of the chapter, except the current quiz type
        val quizzes = contentDatasource.getCategoryQuizzesChildren(chapterCategory).map {
            (it.contentType ?: ContentType.EXERCISE) to it
        }.toMap().filterKeys {
            // toMap keeps only the last quiz for each type if a chapter has duplicates.
            it != currentQuizType
        }

        val result = mutableListOf<Pair<ContentType,String>>()

        // Retrieve last quiz finished event, with its associated score; a quiz never finished is recommended first
        val secondaryQuizScores = mutableMapOf<ContentType, Pair<AppEvent, Float>>()
        quizzes.forEach {(quizType, quiz) ->
            appEventManager.getLastQuizFinishedEventWithScore(quiz.id).let { lastEventWithScore ->
                if (lastEventWithScore == null)  {
                    result.add((quizType to (quiz.title ?: "")))
                    // The first never-finished quiz, in the map's insertion order, is returned
                    // immediately, ahead of any dated or scored quiz.
                    return result
                } else if (lastEventWithScore.second >= 0) {
                    // Negative scores are left out of the map, so they count neither as
                    // never-finished nor as scored.
                    secondaryQuizScores[quizType] = lastEventWithScore
                }
            }
        }

        if (result.isEmpty() && secondaryQuizScores.isNotEmpty()) {
            // For example, a quiz last finished 40 days ago qualifies. One finished exactly 31
            // days ago does not, because isBefore is strict.
            val olderThanSecondaryQuizRecommandation = LocalDate().minusDays(31)
            // take the first quiz last finished more than 31 days ago
            secondaryQuizScores.entries.firstOrNull {
                val eventDate = it.value.first.eventDate
                eventDate != null && LocalDate(eventDate).isBefore(olderThanSecondaryQuizRecommandation)
            }?.let {
                result.add(it.key to (quizzes[it.key]?.title ?: ""))
                return result
            }
            // otherwise take the quiz with the lowest score below 1
            secondaryQuizScores.entries.filter { it.value.second >= 0 && it.value.second < 1 }.minBy { it.value.second }?.let {
                result.add(it.key to (quizzes[it.key]?.title ?: ""))
                return result
            }
        }

        // Holds at most one entry, or none when every other quiz is recent and scored 1 or higher.
        return result
    }

    override fun onSecondaryQuizRecommandationClicked(secondaryQuizType: ContentType) {
        // Opens the chosen quiz type under the chapter stored by loadData.
        parentCategory?.let {
            view?.openSecondaryQuizPage(it, secondaryQuizType)
        }
    }
}
