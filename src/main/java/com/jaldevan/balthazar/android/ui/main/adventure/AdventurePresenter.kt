/*
 * Drives the adventure screen by loading a library book's chapter progressions off the UI thread
 * and turning each into a 0 to 3 star score and a reachability flag. It then works out the highest
 * reached quiz index and compares it with the level stored by adventureLevelManager. A rise goes
 * through onLevelChanged, which may reveal a new story page, and the result is pushed to the view.
 * The click handlers later read the fields filled by a load (items, lastQuizUnlocked,
 * userStarsCount, parentAdventureCategory), so they reflect the last completed load.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import android.util.Log

import androidx.core.util.Pair

import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdventurePresenter(private val analyticsManager: IAnalyticsManager,
                         private val exerciseProgressionsService: ExerciseProgressionsService,
                         private val contentDatasource: ILibraryBookContentDatasource,
                         private val libraryBookService: LibraryService,
                         private val adventureLevelManager: AdventureLevelManager,
                         private val contentLockedManager: ContentLockedManager) : BaseCoroutinePresenter<AdventureMvp.IView>(), AdventureMvp.IPresenter,
        ContentScreenViewModel {

    private lateinit var libraryBookId: String

    /**
     * One-based quiz index: 0 before any load, and ADVENTURE_QUIZ_COUNT + 1 (16) once the whole
     * adventure counts as done.
     */
    private var lastQuizUnlocked = 0
    private var userStarsCount = 0
    private var memberIdForProgressions: String? = null
    /**
     * Position i - 1 holds quiz i with its star count, in the order the progression map was
     * iterated.
     */
    private var items: MutableList<Pair<CategoryMemberProgression, Int>> = mutableListOf()
    private var parentAdventureCategory: Category? = null

    init {
        // Must be assigned before onLevelChanged below reads it, because reading an unassigned
        // lateinit property throws.
        libraryBookId = ""
        analyticsManager.sendPage(AnalyticsPage.ADVENTURE)
        onLevelChanged(lastQuizUnlocked)
    }

    override fun loadData(adventureCategory: Category?) {
        // Falls back to an empty id when no book is currently displayed.
        libraryBookId = libraryBookService.getCurrentLibraryBookDisplayed() ?: ""

        // If uiScope is null nothing is loaded. The background block also fills
        // memberIdForProgressions and parentAdventureCategory, and onDataLoaded runs only after it
        // returns.
        uiScope?.launch {
            val resultByChapter = withContext(dispatcherBackground) {
                memberIdForProgressions = getMemberIdForQuizProgressions(adventureCategory)
                // Kept for onQuizClicked, which hands it to SharedSessionBundle.
                parentAdventureCategory = adventureCategory ?: contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.ADVENTURE, libraryBookId)

                return@withContext exerciseProgressionsService.getAdventureProgressionByChapter(libraryBookId,
                        adventureCategory, memberIdForProgressions)
            }

            onDataLoaded(resultByChapter)
        }
    }

    /**
     * Rebuilds items, star total and lastQuizUnlocked from scratch on every load. It persists any
     * change of level and tells the view which index to show, whether the level just rose and
     * whether a story page was revealed.
     */
    private fun onDataLoaded(resultByChapter: Map<String, CategoryMemberProgression>) {
        lastQuizUnlocked = 0
        userStarsCount = 0
        val lastLevelUnlocked = adventureLevelManager.getLastLevelUnlocked(libraryBookId)
        items = mutableListOf()

        var i = 1
        // stars of the previous quiz; the first quiz is always reachable
        var previousScore = 3
        var chapterProgression: CategoryMemberProgression? = null
        for (entry in resultByChapter) {
            chapterProgression = entry.value
            val score = getStarsCount(chapterProgression)
            // True when the previous quiz earned at least 2 stars or this chapter has a correct
            // answer. For scores 3, 2, 0, 0 with no correct answers in quiz 4, the flag is true
            // for quizzes 1 to 3, false for quiz 4, and lastQuizUnlocked ends at 3.
            val lockForContent = previousScore >= MIN_STARS_TO_UNLOCK_NEXT_QUIZ || chapterProgression.exercisesItemsCorrectCount > 0
            // Also forced true for every index below the stored level, so levels already reached
            // stay set even if progress data regresses.
            chapterProgression.isLocked = lockForContent || i < lastLevelUnlocked

            items.add(Pair(chapterProgression, score))
            userStarsCount += score
            if (lockForContent)
                lastQuizUnlocked = i
            i++
            previousScore = score
        }

        // A stored 16 is kept as is. Otherwise the state reaches 16 only when quiz 15 is reached
        // and the last chapter iterated is finished with at least 2 stars.
        if (lastLevelUnlocked == ADVENTURE_QUIZ_COUNT + 1) {
            lastQuizUnlocked = lastLevelUnlocked
        } else if (lastQuizUnlocked == ADVENTURE_QUIZ_COUNT && chapterProgression != null && chapterProgression.isCategoryFinished && getStarsCount(chapterProgression) >= MIN_STARS_TO_UNLOCK_NEXT_QUIZ) {
            lastQuizUnlocked = ADVENTURE_QUIZ_COUNT + 1
        }

        Log.w("TEST", "last quiz unlocked by progression = $lastQuizUnlocked")
        var storyPageChanged = false
        // A higher level goes through onLevelChanged, which persists it. A lower level is written
        // back directly, with no story check.
        val hasLevelJustChanged = if (lastQuizUnlocked > lastLevelUnlocked) {
            storyPageChanged = onLevelChanged(lastQuizUnlocked)
            true
        } else {
            if (lastQuizUnlocked != lastLevelUnlocked)
                adventureLevelManager.setLastLevelUnlocked(lastQuizUnlocked, libraryBookId)
            false
        }

        // While the stored level is negative and fewer than 3 quizzes are reached, -1 is passed
        // instead of the index.
        view?.displayMixedQuizList(items,
                if (lastLevelUnlocked < 0 && lastQuizUnlocked < 3) -1 else lastQuizUnlocked,
                hasLevelJustChanged,
                storyPageChanged)
    }

    /**
     * Works from the field lastQuizUnlocked rather than the argument. It shows a story page only
     * if that level maps to a later page than the one last displayed for this book, and always
     * stores the level.
     */
    override fun onLevelChanged(last: Int): Boolean {
        val lastStoryPageUnlocked = adventureLevelManager.getLastStoryPageForLevel(lastQuizUnlocked)
        val lastStoryPageDisplayed = adventureLevelManager.getLastStoryPageDisplayed(libraryBookId)

        val storyPageChanged = if(lastStoryPageUnlocked > lastStoryPageDisplayed) {
            adventureLevelManager.setLastStoryPageDisplayed(lastStoryPageUnlocked, libraryBookId)
            view?.displayStoryForLevelUnlocked(adventureLevelManager.getLastStoryPageForLevel(lastQuizUnlocked))

            // The finished event fires only once, since the page is saved as displayed just above.
            if (lastStoryPageUnlocked == ADVENTURE_QUIZ_COUNT + 1) {
                // last story page unlocked: the adventure is finished
                analyticsManager.sendAction(AnalyticsAction.CAHIER_ADVENTURE_FINISHED, null)
            }
            true
        } else {
            false
        }
        adventureLevelManager.setLastLevelUnlocked(lastQuizUnlocked, libraryBookId)

        return storyPageChanged
    }

    /**
     * Unfinished chapters score 0. For finished ones, 40 gives 1 star, 79.9 gives 2 and 80 gives
     * 3.
     */
    private fun getStarsCount(chapterProgression: CategoryMemberProgression): Int {
        return if (chapterProgression.isCategoryFinished) {
            when {
                chapterProgression.getScoreOver100() <= 40f -> 1
                chapterProgression.getScoreOver100() < 80f -> 2
                else -> 3
            }
        } else {
            0
        }
    }

    override fun onProgressionButtonClicked() {
        // An item whose progression is null counts as not finished.
        val finishedQuizCount = items.count { it.first?.isCategoryFinished ?: false }
        view?.showProgression(userStarsCount, finishedQuizCount)

        analyticsManager.sendAction(AnalyticsAction.CAHIER_ADVENTURE_CLICK_PROGRESSION, null)
    }

    override fun onStoryButtonClicked() {
        view?.showStories(adventureLevelManager.getLastStoryPageForLevel(lastQuizUnlocked))
        analyticsManager.sendAction(AnalyticsAction.CAHIER_ADVENTURE_CLICK_STORY, null)
    }

    override fun onQuizClicked(chapterCategory: Category?, index: Int, quizFinished: Boolean) {
        chapterCategory?.let {chapterCat ->
            val chapterLockedStatus = contentLockedManager.getCategoryLockedStatus(chapterCat, ContentType.CHAPTER)
            // Any status other than LOCKED opens the quiz. LOCKED instead offers the purchase
            // dialog with the chapter's vendor id.
            if (chapterLockedStatus.first != ContentLockStatus.LOCKED) {
                SharedSessionBundle.setTempDisciplineOpened(parentAdventureCategory)
                val chapterChildren = contentDatasource.getCategoryChildren(chapterCat)
                var exerciseId: String? = null

                // The exercise is either the chapter's first child or the first exercise inside
                // the first child category that holds one.
                if (chapterChildren.firstOrNull() is Exercise) {
                    // exercises are directly attached to chapter
                    exerciseId = (chapterChildren.firstOrNull() as? Exercise)?.id
                } else {
                    val exerciseCategoryContainer = chapterChildren.firstOrNull { chapterChild ->
                        chapterChild is Category && chapterChild.childList.any { it.type == ContentChildType.EXERCISE }
                    }
                    if (exerciseCategoryContainer != null) {
                        exerciseId = (exerciseCategoryContainer as? Category)?.childList?.find { it.type == ContentChildType.EXERCISE }?.id
                    }
                }

                // When no exercise is found, nothing is launched and no analytics are sent.
                exerciseId?.let { exoId ->
                    if (quizFinished) {
                        view?.launchAdventureExerciseResults(chapterCat, exoId, index)
                    } else {
                        view?.launchAdventureExerciseQuiz(chapterCat, exoId, index)
                    }

                    AnalyticsUtils.trackStartAdventureQuizEvent(analyticsManager, chapterCat.title)
                }
            } else {
                view?.displayPurchaseToUnlockedQuizDialog(libraryBookService.getProductVendorIdForCategory(chapterCat))
            }
        }
    }

    override fun onLockedQuizClicked(chapterCategory: Category?, index: Int) {
        // Only the quiz right after the last reached one can get the low-score message. With
        // lastQuizUnlocked 3, clicking index 4 checks items[2], the entry for quiz 3.
        if(index == lastQuizUnlocked + 1) {
            if(lastQuizUnlocked >= 1) {
                val prevQuiz = items[lastQuizUnlocked - 1]
                if(prevQuiz.first?.isCategoryFinished == true) {
                    if(prevQuiz.second < MIN_STARS_TO_UNLOCK_NEXT_QUIZ) {
                        view?.showPreviousQuizInsufficientScore()
                        return
                    }
                }
            }
            view?.showPreviousQuizNotFinished()

        } else {
            view?.showPreviousQuizNotFinished()
        }
    }

    companion object {
        /**
         * Stars a quiz needs for the next one to count as reached.
         */
        private const val MIN_STARS_TO_UNLOCK_NEXT_QUIZ = 2
        /**
         * Also used plus one (16) as the marker for a finished adventure and its last story page.
         */
        const val ADVENTURE_QUIZ_COUNT = 15
    }
}
