/*
 * Declares the contract between the quiz retry dialog and its presenter. The presenter receives
 * the quiz context and the user's chosen retry mode. It answers by asking the view to list
 * options, open one quiz screen or show the locked-content screen.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.retry

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode

interface QuizRetryOptionsMvp {

    /**
     * Callbacks the presenter drives; each open method ends the retry flow in the dialog
     * implementation.
     */
    interface IView: Mvp.IView {
        fun displayOptions(options: List<QuizRetryMode>)
        fun openRandomQuizPage(parentCategory: Category?)
        fun openTestingOrExamQuizPage(parentCategory: Category?, type: TrainingType)
        fun openAnnalsQuizPage(parentCategory: Category?, annalsQuiz: Quiz?)
        fun openQuizPage(parentCategory: Category?, quizContentType: ContentType?)
        fun openAdventureQuizPage(parentCategory: Category?)
        fun displayLockedScreen(parentCategory: Category?, firstQuizId: String?, productVendorId: String?)
    }

    /**
     * loadOptions should precede onOptionClicked, since clicks come from rows built by
     * displayOptions.
     */
    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadOptions(quizMode: QuizMode?, parentCategory: Category?, quizContentType: ContentType?, annalsQuiz: Quiz?)
        fun onOptionClicked(option: QuizRetryMode)
    }

}
