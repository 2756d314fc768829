/*
 * Contract between the quiz answers screen and its presenter. The presenter offers three loads
 * that match the fragment's three argument cases, and the view receives every result through a
 * single display call.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.answers

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface QuizAnswersResultsMvp {

    interface IView: Mvp.IView {
        /**
         * The defaults let callers pass only the questions and the Int answer lists keyed by
         * question id, which means no stars, not a parent in a child library book, and the quiz
         * not finished.
         */
        fun displayQuestionsWithAnswers(
            questions: List<Question>,
            answersByQuestionId: Map<String, List<Int>>,
            starsByQuestionsIdMap: Map<String, Int> = emptyMap(),
            isParentInChildLibraryBook: Boolean = false,
            isQuizFinished: Boolean = false,
        )
    }

    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadQuestionsAndAnswers(
            category: Category?,
            forQuizOnly: Quiz?,
            forQuizType: ContentType?,
            inParentTestMode: Boolean,
        )
        /**
         * The ids may be null when the fragment's arguments did not hold them.
         */
        fun loadQuestionsAndAnswersForTemporaryQuiz(questionIds: List<String>?)
        /**
         * Both values come straight from the fragment's arguments, and either may be null.
         */
        fun loadQuestionsAndAnswersForChallenge(
            challengeId: String?,
            questionIds: List<String>?
        )
    }

}
