/*
 * Builds both referral view models, ReferralPresentationViewModel and ReferralCodeInputViewModel,
 * from services. The referral service is looked up as an optional feature from ServiceProvider,
 * lazily, at most once per factory instance. The analytics service is taken from the inherited
 * factory.
 */
package com.jaldevan.balthazar.android.ui.referral.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.referral.service.IReferralService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.referral.screens.code.ReferralCodeInputViewModel

class ReferralViewModelsFactory : BaseViewModelFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>, extras: CreationExtras) : T {
        // The view model is chosen by exact class match, and any other class throws
        // IllegalArgumentException.
        val viewModel: BaseViewModel = when {
            modelClass == ReferralPresentationViewModel::class.java ->
                ReferralPresentationViewModel(referralService!!, analyticsService)
            modelClass == ReferralCodeInputViewModel::class.java ->
                ReferralCodeInputViewModel(referralService!!)
            else ->
                throw IllegalArgumentException("Unknown view model class!")
        }

        // The unchecked cast holds because each branch builds exactly the class that was
        // requested.
        return viewModel as T
    }

    /**
     * The lookup is deferred until the first create call, and its result is reused for every later
     * view model from this factory.
     */
    private val referralService: IReferralService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.REFERRAL) as IReferralService?
    }
}
