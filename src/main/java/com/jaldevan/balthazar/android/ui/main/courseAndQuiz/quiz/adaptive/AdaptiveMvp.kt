/*
 * Declares the view and presenter contract for the adaptive quiz screen, built on the shared Mvp
 * base interfaces. The presenter takes fragment lifecycle events, requests to load a chapter or a
 * quiz, and user choices of challenge, next category, secondary quiz or level. The view receives
 * synchronization progress, adaptive results for a level group, other quiz suggestions, error
 * notices and navigation requests.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface AdaptiveMvp {

    interface IView: Mvp.IView {

        fun onCategoryNotAvailable()

        fun setSynchronizationDialogProgress(progressPercentage: Int)
        fun onDownloadLibraryBookFailed()

        fun toggleSynchronizationDialog(show: Boolean)

        fun navigateToDestination(destination: NavigableDestination)

        /**
         * All inputs are nullable or flags, so the view must cope with a missing result, level
         * group or category.
         */
        fun displayAdaptiveResult(
            result: AdaptiveResult?,
            forIRTLevelGroup: AdaptiveIRTLevelGroup?,
            displayBestNextStepsIfAvailable: Boolean,
            chapterCategory: Category?,
            displayScore: Boolean
        )

        /**
         * Each pair couples a content type with a string, and the list is passed through as given.
         */
        fun displayOtherQuizzesRecommandations(otherQuizRecommanded: List<Pair<ContentType, String>>)

        fun openQuizPage(
            parentCategory: Category,
            quizType: ContentType?,
        )

        fun launchChallengeQuiz(challengeId: String)

        fun launchSubscriptionPage(productPageId: String?)

    }

    interface IPresenter : Mvp.IPresenter<IView> {

        fun onFragmentResumed()
        fun onFragmentPaused()

        fun onResumedFromRecommendation()

        /**
         * Loads a whole chapter and records where the request came from, while loadDataForQuiz
         * below targets one quiz type in the chapter.
         */
        fun loadDataForChapter(
            chapterCategory: Category,
            fromOrigin: AdaptiveRecommendationsOrigin
        )

        fun onPageClosed()

        fun onChallengeClicked(challenge: BestChallengeRecommended)

        fun loadDataForQuiz(chapterCategory: Category, quizType: ContentType, displayQuizScore: Boolean)

        fun onSecondaryQuizRecommandationClicked(secondaryQuizType: ContentType)

        fun onNextCategoryClicked(adaptiveNextCategory: BestCategoryRecommended, type: ApiAdaptiveChapter.AdaptiveNextStepType)

        /**
         * Its signature fits the onLevelSelected callback that
         * AdaptiveIRTLevelTabsViewGroup.refreshWithLevelSelected expects, so the tab buttons can
         * report a level straight to the presenter.
         */
        fun onIRTLevelSelected(level: AdaptiveIRTLevelGroup)

    }
}
