/*
 * Builds the ranking screens' view models for the ViewModel framework, passing each constructor
 * the ranking service plus whichever shared services from the base factory it needs.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

class RankingViewModelsFactory: BaseViewModelFactory() {

    /**
     * Resolved on first use, so the lookup runs only when a view model is first created; the !!
     * throws a NullPointerException there if the provider returns null for the feature.
     */
    private val rankingService: IRankingService by lazy {
        ServiceProvider.getOptionalFeatureService<IRankingService>(FeatureOptional.RANKING)!!
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return when (modelClass) {
            RankingViewModel::class.java -> {
                RankingViewModel(getAnalyticsService(), rankingService, getAppEventsService()) as T
            }

            RankingTabsViewModel::class.java -> {
                RankingTabsViewModel(rankingService, getCoachingStatsService()) as T
            }

            else -> {
                throw IllegalArgumentException("Unknown view model class!")
            }
        }
    }
}
