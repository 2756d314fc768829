/*
 * Declares the annals quiz list contract: the presenter loads a category's quizzes and handles row
 * clicks, and the view shows progress, lists the rows and opens the chosen quiz.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface AnnalsQuizListMvp {
    interface IView : Mvp.IView {
        fun showProgress()
        fun hideProgress()
        fun displayQuizList(quizList: List<AnnalsQuizListItem>)
        fun launchQuizScreen(parentCategory: Category?, quiz: Quiz?)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(parentCategory: Category?, quizList: List<Quiz>?)
        fun onQuizClicked(currentItem: Quiz?)
    }
}
