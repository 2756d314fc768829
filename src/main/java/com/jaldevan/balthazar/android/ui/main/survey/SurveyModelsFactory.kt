/*
 * Builds the survey screens' view models from services supplied by the base factory. It matches
 * the exact requested class and throws IllegalArgumentException for any other.
 */
package com.jaldevan.balthazar.android.ui.main.survey

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager

/**
 * The context is only needed by SurveyResultsViewModel (its debug mode manager).
 */
class SurveyModelsFactory(private val context: Context? = null) : BaseViewModelFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return when (modelClass) {
            SurveyListViewModel::class.java -> SurveyListViewModel(
                libraryBookContentDatasource,
                libraryService,
                exerciseProgressionsService
            ) as T
            SurveyResultsViewModel::class.java -> SurveyResultsViewModel(
                exerciseProgressionsService,
                DebugModeManager.getInstance(context!!)
            ) as T
            else -> throw IllegalArgumentException("Unknown view model class!")
        }
    }
}
