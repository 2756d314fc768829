/*
 * Declares the contract between the adaptive next-steps screen and its presenter. The view asks
 * for data with loadData and forwards row taps through the two click methods. The presenter
 * replies by filling the screen through the display methods, or by asking the view to open a
 * chapter, quiz or essential/annal page or to report an unavailable category.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

import com.jaldevan.balthazar.android.core.adaptive.AdaptiveHelper
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiAdaptiveNextCategory
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface AdaptiveNextMvp {
    interface IView : Mvp.IView {
        fun displayAdaptiveResult(result: AdaptiveHelper.AdaptiveResult?)
        fun displayOtherQuizzesRecommandations(otherQuizRecommanded: List<Pair<ContentType, String>>)
        fun openChapterPage(category: Category)
        fun openSecondaryQuizPage(parentCategory: Category, secondaryQuizType: ContentType)
        fun openEssentialOrAnnalPage(category: Category)
        fun onCategoryNotAvailable()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        /**
         * A null quizType means the screen was given no secondary quiz type.
         */
        fun loadData(chapterCategory: Category, quizType: ContentType?)
        fun onNextCategoryClicked(adaptiveNextCategory: ApiAdaptiveNextCategory?)
        fun onSecondaryQuizRecommandationClicked(secondaryQuizType: ContentType)
    }
}
