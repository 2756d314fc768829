/*
 * Builds the coaching and home view models by matching the requested class exactly and passing
 * each constructor the services it needs. Optional-feature services and the progressions service
 * are held in lazy fields, so each is resolved through ServiceProvider on first use and then
 * reused by this factory instance. The other dependencies come from get helpers that are called
 * again on every create. Any class not listed throws IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.coaching.charts.CoachingStatsChartsViewModel
import com.jaldevan.balthazar.android.ui.main.coaching.details.CoachingDetailsPerLibraryBookViewModel
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalViewModel
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorsComposeViewModel
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorsV2ViewModel
import com.jaldevan.balthazar.android.ui.main.coaching.results.CoachingResultsViewModel
import com.jaldevan.balthazar.android.ui.main.home.HomeV2ViewModel

class CoachingViewModelsFactory : BaseViewModelFactory() {

    /**
     * Resolved only when a branch that needs it runs; for example, creating
     * CoachingIndicatorsComposeViewModel touches rankingService but no other lazy field. If
     * ServiceProvider returns null for the feature, !! throws NullPointerException at that first
     * access, not when the factory is built.
     */
    private val rankingService by lazy { ServiceProvider.getOptionalFeatureService<IRankingService>(FeatureOptional.RANKING)!! }
    private val businessService by lazy { ServiceProvider.getOptionalFeatureService<IBusinessService>(FeatureOptional.BUSINESS)!! }
    private val trophyService by lazy { ServiceProvider.getOptionalFeatureService<ITrophyService>(FeatureOptional.TROPHIES)!! }
    private val challengeService by lazy { ServiceProvider.getOptionalFeatureService<IChallengeService>(FeatureOptional.CHALLENGE)!! }
    /**
     * Unlike the fields above, this uses a core-service lookup and a cast, so a service of another
     * type fails with ClassCastException on first access.
     */
    private val progressionsV2Service by lazy { ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_V2) as ProgressionsV2Service }
    private val gamingService by lazy { ServiceProvider.getOptionalFeatureService<IGamingService>(FeatureOptional.GAMING)!! }

    /**
     * The final cast to T is unchecked; it holds because each branch builds an instance of exactly
     * the class that was matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {

        // Typed as BaseViewModel, so every branch must yield a subclass of it for this to compile.
        val viewModel: BaseViewModel =
            when {
                // Comparison uses equality on Class objects, so a subclass of a listed view model
                // does not match and falls through to the exception.
                modelClass == HomeViewModel::class.java -> {
                    // The ads and shared-preferences services are fetched from ServiceProvider and
                    // cast on each creation instead of being held in a lazy field.
                    HomeViewModel(getUserSessionManager(),
                        getLibraryService(),
                        this.businessService,
                        getCoachingStatsService(),
                        trophyService,
                        challengeService,
                        ServiceProvider.getCoreService(FeatureCore.ADS) as AdsService,
                        ServiceProvider.getCoreService(FeatureCore.SHARED_PREFS) as SharedPreferencesUtils,
                        getAppConfigurationsService(),
                        getAppEventsService())
                }

                modelClass == HomeV2ViewModel::class.java -> {
                    HomeV2ViewModel(getLibraryBookContentDatasource(),
                        getLibraryService(),
                        ServiceProvider.getCoreService(FeatureCore.ADS) as AdsService,
                        getAppEventsService(),
                        businessService,
                        getUserSessionManager(),
                        getExerciseProgressionsService(),
                        getSharedPreferencesUtils(),
                        gamingService)
                }

                modelClass == CoachingIndicatorsComposeViewModel::class.java -> {
                    CoachingIndicatorsComposeViewModel(getLibraryService(), getCoachingStatsService(),
                        rankingService, getAppEventsService(), getUserSessionManager(), getAnalyticsService())
                }

                modelClass == CoachingIndicatorsV2ViewModel::class.java -> {
                    CoachingIndicatorsV2ViewModel(getCoachingStatsService(), getUserSessionManager(), getLibraryService())
                }

                modelClass == CoachingStatsChartsViewModel::class.java -> {
                    CoachingStatsChartsViewModel(getCoachingStatsService(), getAnalyticsService())
                }

                modelClass == CoachingDetailsPerLibraryBookViewModel::class.java -> {
                    CoachingDetailsPerLibraryBookViewModel(getCoachingStatsService(), getLibraryService())
                }

                modelClass == CoachingResultsViewModel::class.java -> {
                    CoachingResultsViewModel(getExerciseProgressionsService(), getLibraryBookContentDatasource(),
                        getLibraryService(), getAppEventsService(), progressionsV2Service)
                }

                // Resolves none of the lazy fields, so it does not depend on any optional feature
                // being registered.
                modelClass == CoachingGoalViewModel::class.java -> CoachingGoalViewModel(getAnalyticsService(), getProfilingService(), getCoachingStatsService())
                else -> throw IllegalArgumentException("Unknown view model class!")
            }

        // A single cast at the end replaces one per branch; the caller receives the instance typed
        // as the requested class.
        return viewModel as T
    }

}
