/*
 * Supplies a random quiz made of questions the user has already answered, taking its data sources
 * from the shared QuizPresenter. With no discipline, it draws from a library book: the one named
 * in the quiz data, or else the book currently displayed. With a discipline, it draws from that
 * discipline only. Both branches pass the same numeric arguments, 5 and 10, and return the data
 * source's list unchanged.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.QuizContent
import com.jaldevan.balthazar.android.content.service.getRandomQuestionsAlreadyAnswered
import com.jaldevan.balthazar.android.content.service.getRandomQuestionsAlreadyAnsweredForDiscipline
import com.jaldevan.balthazar.android.core.model.content.ContentType

internal class QuizRandomQuestionsProvider(private val disciplineForQuizPerso: Category?,
                                           private val quizPresenter: QuizPresenter,
                                           private val contentType: ContentType
) : () -> List<QuizContent> {

    /**
     * The contentType constructor parameter reaches only the library book branch; the discipline
     * branch takes no content type.
     */
    override fun invoke(): List<QuizContent> {
        val randomQuiz =
                if (disciplineForQuizPerso == null) {
                    quizPresenter.lbContentDataSource.getRandomQuestionsAlreadyAnswered(
                            quizPresenter.quizData.forLibraryBookId
                                    ?: quizPresenter.libraryService.getCurrentLibraryBookDisplayed(),
                            5,
                            10,
                            contentType,
                            quizPresenter.quizProgressionService
                    )
                } else {
                    quizPresenter.lbContentDataSource.getRandomQuestionsAlreadyAnsweredForDiscipline(
                            disciplineForQuizPerso,
                            5,
                            10,
                            quizPresenter.quizProgressionService
                    )
                }
        return randomQuiz
    }

}
