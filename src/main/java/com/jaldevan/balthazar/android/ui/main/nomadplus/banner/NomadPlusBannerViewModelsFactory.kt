/*
 * Builds only the Nomad+ unlock banner view model, giving it the Nomad+ service and the user
 * session manager that BaseViewModelFactory holds.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.banner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

/**
 * View models factory for the Nomad+ unlock banner.
 */
class NomadPlusBannerViewModelsFactory : BaseViewModelFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        if (modelClass == NomadPlusUnlockBannerViewModel::class.java) {
            return NomadPlusUnlockBannerViewModel(nomadPlusService, userSessionManager) as T
        }
        // Any other class ends here, a subclass of the banner view model included, since the check
        // above compares classes for equality.
        throw IllegalArgumentException("Unknown view model class!")
    }
}
