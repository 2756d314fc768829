/*
 * Builds RankingViewModel for the ranking screen and rejects every other ViewModel class. It
 * combines its own ranking service with the content and events services inherited from
 * BaseViewModelFactory.
 */
package com.jaldevan.balthazar.android.ui.main.ranking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

class RankingViewModelsFactory : BaseViewModelFactory() {

    private val rankingService : IRankingService by lazy {
        // Resolved on the first create call only. The !! throws if no service is registered for
        // FeatureOptional.RANKING.
        ServiceProvider.getOptionalFeatureService<IRankingService>(FeatureOptional.RANKING)!!
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return if (modelClass == RankingViewModel::class.java) {
            RankingViewModel(
                rankingService,
                libraryBookContentDatasource,
                appEventsService
            ) as T
        } else {
            // Any class other than RankingViewModel, including subclasses, ends here.
            throw IllegalArgumentException("Unknown view model class!")
        }
    }
}
