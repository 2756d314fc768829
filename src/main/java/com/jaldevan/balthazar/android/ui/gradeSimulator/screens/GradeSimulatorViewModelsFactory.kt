/*
 * Picks the view model to build by comparing the requested class, and passes it services inherited
 * from BaseViewModelFactory. Only the results view model is known; any other class throws
 * IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.gradeSimulator.screens.results.GradeSimulatorResultsViewModel

/**
 * Builds the view models of the grade simulator screens with the shared services of
 * BaseViewModelFactory.
 */
class GradeSimulatorViewModelsFactory : BaseViewModelFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val viewModel: BaseViewModel = when (modelClass) {
            GradeSimulatorResultsViewModel::class.java ->
                GradeSimulatorResultsViewModel(nomadPlusService, appEventsService, userSessionManager)
            else -> throw IllegalArgumentException("Unknown view model class!")
        }
        // The unchecked cast holds because the instance was built for the class that matched
        // modelClass.
        return viewModel as T
    }
}
