/*
 * Builds the three Parcoursup view models, which all share the Parcoursup data service and the app
 * events service. The form view model also gets the session, profiling, Nomad+ and debug services.
 * The two services looked up here are fetched lazily, when a view model that uses them is first
 * created, and are then reused for the life of the factory.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.parcoursup.service.ParcoursupDataService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.ParcoursupAcceptanceFormViewModel
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.ParcoursupFormationDetailsViewModel
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results.ParcoursupAcceptanceResultsViewModel

/**
 * View models factory for the Parcoursup screens (form, results, formation details).
 */
class ParcoursupViewModelsFactory : BaseViewModelFactory() {

    /**
     * The !! throws a NullPointerException on first use when the optional Parcoursup feature
     * provides no service, so creating any of the three view models then fails.
     */
    private val parcoursupService by lazy {
        ServiceProvider.getOptionalFeatureService<ParcoursupDataService>(FeatureOptional.PARCOURSUP_DATA)!!
    }

    /**
     * The cast throws a ClassCastException if the debug mode core service is not a
     * DebugModeManager, and only the form view model triggers this lookup.
     */
    private val debugModeManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.DEBUG_MODE) as DebugModeManager
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The branches compare classes for equality, so a subclass of a listed view model falls to
        // the else branch.
        return when (modelClass) {
            ParcoursupAcceptanceFormViewModel::class.java -> ParcoursupAcceptanceFormViewModel(
                parcoursupService,
                appEventsService,
                userSessionManager,
                profilingService,
                nomadPlusService,
                debugModeManager
            ) as T
            ParcoursupAcceptanceResultsViewModel::class.java ->
                ParcoursupAcceptanceResultsViewModel(parcoursupService, appEventsService) as T
            ParcoursupFormationDetailsViewModel::class.java ->
                ParcoursupFormationDetailsViewModel(parcoursupService, appEventsService) as T
            else -> throw IllegalArgumentException("Unknown view model class!")
        }
    }
}
