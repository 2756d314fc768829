/*
 * Builds the challenge screens' view models, handing them one shared challenge service and, for
 * the list, the library content datasource inherited from BaseViewModelFactory.
 */
package com.jaldevan.balthazar.android.ui.main.challenge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.main.challenge.unlock.ChallengeUnlockedViewModel

class ChallengeViewModelsFactory: BaseViewModelFactory() {

    /**
     * Resolved on first use and then reused; the !! throws if the optional challenge feature
     * service is not provided.
     */
    private val challengeService: IChallengeService by lazy {
        ServiceProvider.getOptionalFeatureService<IChallengeService>(FeatureOptional.CHALLENGE)!!
    }


    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Matches the exact requested class, so any other class, subclasses included, ends in the
        // exception.
        return when (modelClass) {
            ChallengeListViewModel::class.java -> {
                ChallengeListViewModel(challengeService, libraryBookContentDatasource) as T
            }
            ChallengeUnlockedViewModel::class.java -> {
                ChallengeUnlockedViewModel(challengeService) as T
            }
            else -> {
                throw IllegalArgumentException("Unknown view model class!")
            }
        }
    }
}
