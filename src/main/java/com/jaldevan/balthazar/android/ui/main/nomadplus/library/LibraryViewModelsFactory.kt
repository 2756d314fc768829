/*
 * Builds the library ViewModels by exact class match, passing each one the services it needs from
 * the inherited fields of BaseViewModelFactory. Any other requested class throws
 * IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item.LibraryItemLeafViewModel
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherViewModel
import com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails.NomadPlusSubscriptionDetailsViewModel

class LibraryViewModelsFactory : BaseViewModelFactory() {

    /**
     * Lazy, so the core service is looked up only when a LibraryBookSwitcherViewModel is first
     * created. A provider entry of another type would fail the cast with ClassCastException at
     * that point.
     */
    private val debugModeManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.DEBUG_MODE) as DebugModeManager
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Equality with the class object means subclasses of these ViewModels fall through to the
        // else branch.
        val viewModel = when {
            modelClass == NomadPlusSubscriptionDetailsViewModel::class.java -> {
                NomadPlusSubscriptionDetailsViewModel(userSessionManager)
            }
            modelClass == LibraryBookSwitcherViewModel::class.java -> {
                LibraryBookSwitcherViewModel(
                    nomadPlusService,
                    libraryService,
                    synchronizationService,
                    analyticsService,
                    debugModeManager
                )
            }
            modelClass == LibraryItemLeafViewModel::class.java -> {
                LibraryItemLeafViewModel(
                    libraryService,
                    nomadPlusService,
                    analyticsService,
                    synchronizationService,
                    profilingService
                )
            }
            modelClass == LibraryNavigationViewModel::class.java -> {
                LibraryNavigationViewModel(
                    libraryService,
                    nomadPlusService,
                    mediasService,
                    analyticsService,
                    appEventsService
                )
            }
            else -> {
                throw IllegalArgumentException("Unknown view model class!")
            }
        }
        // The unchecked cast matches because each branch constructs exactly the class it compared
        // against.
        return viewModel as T
    }
}
