/*
 * Declares what a view model must offer to show adaptive recommendations. It exposes a LiveData
 * holding the latest AdaptiveResult and a session id, and it loads recommendations for a
 * discipline and chapter. It also declares click and tracking handlers for category, challenge,
 * essential or annal items, and a hook that posts navigation destinations. Implementers supply all
 * the behaviour, since the interface holds no state of its own.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.adaptive

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category

interface ViewModelWithAdaptiveRecommendations {

    /**
     * Typed as MutableLiveData, so any holder of this interface can set or post a new result, not
     * only the implementer.
     */
    val adaptiveResultState: MutableLiveData<AdaptiveResult>

    val adaptiveSessionId: String

    fun checkAdaptiveSession(): Boolean
    /**
     * Suspending, so callers must run it inside a coroutine or another suspend function.
     */
    suspend fun loadAdaptiveRecommendations(disciplineCategory: Category, chapter: Category, origin: AdaptiveRecommendationsOrigin)
    fun isAdaptiveUnlocked(): Boolean

    fun trackRecommendationViewedAppEvent(selectedIRTLevelGroup: AdaptiveIRTLevelGroup)
    fun onAdaptiveRecommendationClicked(bestRecommended: BestCategoryRecommended)
    fun onChallengeRecommendationClicked(bestChallengeRecommended: BestChallengeRecommended)
    fun openCategory(bestRecommended: BestCategoryRecommended, syncLibraryBookIfMissing: Boolean)

    fun postNavigationDestinationFromAdaptive(destination: NavigableDestination)

    fun onPageWithAdaptivePausedOrClosed()
    fun onAnotherIRTLevelSelectedByUser(adaptiveResult: AdaptiveResult, currentIRTLevelSelected: AdaptiveIRTLevelGroup)
    fun onEssentialOrAnnalClicked(category: Category)

}
