/*
 * Builds the quiz list for one category, pairing each quiz with the member's progression counts,
 * and passes it to the view. loadData stores the parent category, then on the UI scope shows
 * progress, computes one AnnalsQuizListItem per quiz on the background dispatcher through
 * QuizProgressionsService, hides progress and displays the result. onQuizClicked reuses the
 * category stored by the latest loadData call, so it is null until loadData has run.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnnalsQuizListPresenter(private val quizProgressionsService: QuizProgressionsService):
    BaseCoroutinePresenter<AnnalsQuizListMvp.IView>(),
    AnnalsQuizListMvp.IPresenter,
    ContentScreenViewModel {

    private var memberIdForProgressions: String? = null
    private var parentCategory: Category? = null

    override fun loadData(parentCategory: Category?, quizList: List<Quiz>?) {
        this.parentCategory = parentCategory
        // A null or empty list is displayed as empty straight away, with no progress indicator and
        // no background work.
        if (quizList == null || quizList.isEmpty()) {
            view?.displayQuizList(listOf())
            return
        }
        // If uiScope is null the launch is skipped, and the view never receives a list for a
        // non-empty input.
        uiScope?.launch {
            view?.showProgress()
            val quizWithProgressionList = withContext(dispatcherBackground) {
                // This field is written on the background dispatcher and is overwritten on every
                // non-empty load.
                memberIdForProgressions = getMemberIdForQuizProgressions(parentCategory)
                quizList.map { quiz ->
                    val contentProgression= quizProgressionsService.getCategoryContentProgressionForQuiz(
                        chapterCategory = parentCategory,
                        quiz = quiz,
                        forMemberId = memberIdForProgressions
                    )
                    AnnalsQuizListItem(
                        quiz = quiz,
                        numberOfContentCompleted = contentProgression.numberOfContentCompleted(),
                        numberOfContentCorrect = contentProgression.numberOfContentCorrect,
                        numberOfContentTotal = contentProgression.numberOfContentTotal
                    )
                }.toList()
            }
            // Progress is hidden before the list is shown, and only after every quiz's progression
            // has been looked up.
            view?.hideProgress()
            view?.displayQuizList(quizWithProgressionList)
        }
    }

    override fun onQuizClicked(currentItem: Quiz?) {
        // The category comes from the most recent loadData call, not from the clicked item.
        view?.launchQuizScreen(parentCategory, currentItem)
    }
}
