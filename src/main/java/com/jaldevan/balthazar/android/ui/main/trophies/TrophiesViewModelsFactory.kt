/*
 * Creates the view model of the trophy unlock dialog. The trophy service comes from the optional
 * feature services, and !! throws if the trophies feature has no service. Any other class throws
 * IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock.TrophyUnlockedViewModel

class TrophiesViewModelsFactory : BaseViewModelFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The class is compared for equality, so only TrophyUnlockedViewModel itself is matched.
        return if (modelClass == TrophyUnlockedViewModel::class.java) {
            TrophyUnlockedViewModel(
                ServiceProvider.getOptionalFeatureService<ITrophyService>(FeatureOptional.TROPHIES)!!
            ) as T
        } else {
            throw IllegalArgumentException("Unknown view model class!")
        }
    }
}
