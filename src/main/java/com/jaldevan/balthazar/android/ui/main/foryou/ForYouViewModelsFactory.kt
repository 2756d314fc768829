package com.jaldevan.balthazar.android.ui.main.foryou

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

/**
 * Builds the view model of the "For you" tab from the services BaseViewModelFactory provides.
 */
class ForYouViewModelsFactory : BaseViewModelFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return when (modelClass) {
            ForYouViewModel::class.java ->
                ForYouViewModel(coachingStatsService, userSessionManager, sharedPreferencesUtils)
            else -> throw IllegalArgumentException("Unknown view model class!")
        } as T
    }
}
