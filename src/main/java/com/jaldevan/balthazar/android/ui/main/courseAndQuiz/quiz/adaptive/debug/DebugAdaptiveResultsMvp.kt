/*
 * Pairs the debug view and presenter contracts: the presenter takes a chapter category and
 * optional quiz type, and the view renders either raw next-steps chapter data or a computed
 * adaptive result, each possibly null.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.debug

import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface DebugAdaptiveResultsMvp {

    interface IView: Mvp.IView {
        fun displayAdaptiveNextStepsData(adaptiveNextStepsData: ApiAdaptiveChapter?)
        fun displayAdaptiveResult(result: AdaptiveResult?)
    }

    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadData(chapterCategory: Category, quizType: ContentType?)
    }

}
