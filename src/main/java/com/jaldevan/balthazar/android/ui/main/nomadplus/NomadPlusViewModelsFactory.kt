/*
 * Creates the two NomadPlus view models for the ViewModel framework. Each receives the
 * userSessionManager inherited from BaseViewModelFactory, and the parent-email screen also
 * receives the network manager.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent.ChildSendEmailToParentViewModel
import com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails.NomadPlusSubscriptionDetailsViewModel

class NomadPlusViewModelsFactory() : BaseViewModelFactory() {

    /**
     * Looked up from ServiceProvider on first use, so the network service is only fetched when a
     * ChildSendEmailToParentViewModel is created.
     */
    private val networkManager: NetworkManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val result: BaseViewModel
        // Classes are compared for exact equality, so subclasses do not match and fall through to
        // the exception, as does any other class.
        if (modelClass == NomadPlusSubscriptionDetailsViewModel::class.java) {
            result = NomadPlusSubscriptionDetailsViewModel(
                    userSessionManager = userSessionManager)
        } else if (modelClass == ChildSendEmailToParentViewModel::class.java) {
            result = ChildSendEmailToParentViewModel(
                    networkManager = networkManager,
                    userSessionManager = userSessionManager)
        } else {
            throw IllegalArgumentException("Unknown view model class!")
        }
        // The cast is unchecked, but the branch taken already matched modelClass, so the instance
        // built there is of type T.
        return result as T
    }

}
