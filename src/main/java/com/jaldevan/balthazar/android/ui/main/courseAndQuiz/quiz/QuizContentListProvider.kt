/*
 * Builds the list of quiz contents to show for one category, reading from and writing into the
 * shared QuizPresenter. It loads the contents, lets the presenter take the first quiz id from
 * them, and then resolves the retry mode and the progression keyed by that id. The presenter calls
 * must therefore run in this order. Shuffled or incorrect-only retry modes reorder or filter the
 * questions; any other mode keeps the loaded list.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.QuizContent
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.content.service.ContentUtils

internal class QuizContentListProvider(private val quizPresenter: QuizPresenter,
                                       private val category: Category) : () -> List<QuizContent> {

    override fun invoke(): List<QuizContent> {
        val quizContentListToDisplay = ContentUtils.loadQuizContent(quizPresenter.lbContentDataSource,
                category,
                quizPresenter.annalsQuiz,
                quizPresenter.quizContentType)

        quizPresenter.extractRealFirstQuizAndContatenatedIds(quizContentListToDisplay)

        // A temporary retry mode takes precedence; the saved mode for the first quiz is looked up
        // only when no temporary mode is set.
        quizPresenter.quizRetryMode = quizPresenter.quizProgressionService.temporaryQuizRetryMode
                ?: quizPresenter.quizProgressionService.getSavedQuizRetryMode(quizPresenter.firstQuizId)

        // A null first quiz id becomes an empty string here, while the saved retry mode lookup
        // above receives it as it is.
        val quizProgression = quizPresenter.quizProgressionService.getQuizProgression(quizPresenter.firstQuizId
                ?: "", quizPresenter.memberIdForProgressions)
        val filteredQuizContentList = if (QuizRetryMode.SHUFFLED == quizPresenter.quizRetryMode) {
            ContentUtils.shuffleQuestions(quizContentListToDisplay, quizPresenter.quizProgressionService, category)
        } else if (QuizRetryMode.INCORRECT_ANSWERS_ONLY == quizPresenter.quizRetryMode) {
            ContentUtils.filterQuestionsForRetryIncorrect(quizContentListToDisplay, quizPresenter.quizProgressionService, category, quizProgression?.status
            )
        } else {
            null
        }

        // A filter or shuffle that yields null or an empty list falls back to the full loaded
        // list, so the quiz is never emptied by the retry mode.
        return if (filteredQuizContentList.isNullOrEmpty()) quizContentListToDisplay else filteredQuizContentList
    }

}
