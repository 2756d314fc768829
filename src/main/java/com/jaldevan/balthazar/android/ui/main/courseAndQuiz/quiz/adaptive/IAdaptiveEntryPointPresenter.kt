/*
 * Declares the contract for a presenter of the adaptive entry point: it is attached to and
 * detached from an IAdaptiveEntryPointView, answers queries on unlock state and the current
 * session, and builds an AdaptiveResult for a discipline category and chapter with a given origin.
 * It also handles user actions on essentials, annals, category and challenge recommendations and
 * on IRT level groups. The view contract declares the matching outputs, such as the locked popin,
 * navigation and a synchronisation dialog.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.content.model.Category

/**
 * Handles logic related to Adaptive mode and refresh model to send right feedback to its view.
 */
interface IAdaptiveEntryPointPresenter {

    fun attachViewToDelegate(view: IAdaptiveEntryPointView)

    fun detachViewFromDelegate()

    fun isAdaptiveUnlocked(): Boolean

    fun checkAdaptiveSession(): Boolean

    fun getAdaptiveSessionId(): String?

    fun loadAdaptiveRecommendations(disciplineCategory: Category,
                                   chapter: Category,
                                   origin: AdaptiveRecommendationsOrigin): AdaptiveResult?

    fun onPageWithAdaptivePausedOrClosed()

    fun onEssentialOrAnnalClicked(category: Category)

    fun onAdaptiveRecommendationClicked(bestRecommended: BestCategoryRecommended)

    fun onChallengeRecommendationClicked(bestChallengeRecommended: BestChallengeRecommended)

    fun onAnotherIRTLevelSelectedByUser(adaptiveResult: AdaptiveResult,
                                        currentIRTLevelSelected: AdaptiveIRTLevelGroup)

    fun trackRecommendationViewedAppEvent(selectedIRTLevelGroup: AdaptiveIRTLevelGroup?)

    fun openCategory(bestRecommended: BestCategoryRecommended, syncLibraryBookIfMissing: Boolean)
}
