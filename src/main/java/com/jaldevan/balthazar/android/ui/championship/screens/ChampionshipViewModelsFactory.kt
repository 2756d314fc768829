/*
 * Builds the two championship view models, passing each the championship service and the other
 * services it needs. Any other class is rejected.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class ChampionshipViewModelsFactory : BaseViewModelFactory() {

    /**
     * This is resolved lazily on first create, from the optional CHAMPIONSHIP feature, and cast to
     * IChampionshipService.
     */
    private val championshipService: IChampionshipService by lazy {
        ServiceProvider.getOptionalFeatureService<Any>(FeatureOptional.CHAMPIONSHIP) as IChampionshipService
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // userSessionManager, coachingStatsService and libraryService are not declared here and
        // come from BaseViewModelFactory.
        val viewModel: BaseViewModel = when {
            modelClass == ChampionshipHomeViewModel::class.java -> {
                ChampionshipHomeViewModel(
                    championshipService,
                    userSessionManager
                )
            }
            modelClass == ChampionshipViewModel::class.java -> {
                ChampionshipViewModel(
                    championshipService,
                    coachingStatsService,
                    userSessionManager,
                    libraryService
                )
            }
            else -> {
                // Any class other than the two championship view models ends here.
                throw IllegalArgumentException("Unknown view model class!")
            }
        }
        // Each branch builds exactly the class it compared modelClass against, so the unchecked
        // cast matches T.
        return viewModel as T
    }
}
