/*
 * Defines what the chapter-path leave dialog and its presenter expect of each other. The view
 * calls loadData once with the chapter category, which may be null. The presenter replies with
 * recommendations, level tabs and the quit button. onQuitButtonClicked and level selection come
 * back from the view, and the presenter ends the flow with closePage, which also finishes the
 * host, or closeDialog. Both sides extend the adaptive entry-point contracts shared with other
 * screens.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.chapter.dialog

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChapterRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestEssentialRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestLevelRecommendations
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointPresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointView

interface ChapterPathLeaveMvp {

    interface IView : Mvp.IView, IAdaptiveEntryPointView {

        fun displayChapterTitle(chapterTitle: String)

        fun closePage()

        fun closeDialog()

        /**
         * Every recommendation argument except the list of next steps is nullable, so
         * implementations must accept a missing map, level, essential or challenge.
         */
        fun displayAdaptiveRecommendations(
            displayMultiLevels: Boolean,
            mapRecommendationsByLevel: Map<AdaptiveIRTLevelGroup, BestLevelRecommendations>?,
            userIRTLevelGroup: AdaptiveIRTLevelGroup?,
            topBestNextStepsRecommended: MutableList<BestChapterRecommended>,
            currentIRTLevelGroup: AdaptiveIRTLevelGroup?,
            bestEssential: BestEssentialRecommended?,
            bestChallengeRecommended: BestChallengeRecommended?,
        )

        fun displayButtonQuit()
    }

    interface IPresenter : Mvp.IPresenter<IView>, IAdaptiveEntryPointPresenter {

        fun loadData(chapterCategory: Category?)

        fun onQuitButtonClicked()

        /**
         * Receives the level group chosen on the level tabs that displayAdaptiveRecommendations
         * set up.
         */
        fun onIRTLevelSelected(level: AdaptiveIRTLevelGroup)
    }
}
