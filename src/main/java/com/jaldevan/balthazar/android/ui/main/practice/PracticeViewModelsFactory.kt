/*
 * Builds the two practice view models from their class tokens. It passes each one the shared
 * content datasource and a lock manager. PracticeViewModel also gets the library service. The lock
 * manager is looked up once per factory and shared by all the models it creates. Any other class
 * is rejected with an IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.main.practice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.practice.list.PracticeListViewModel

class PracticeViewModelsFactory : BaseViewModelFactory() {
    /**
     * Resolved on the first create call. If the provider returns another type, that call throws
     * ClassCastException.
     */
    private val contentLockedManager: ContentLockedManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val viewModel: BaseViewModel = if (modelClass == PracticeViewModel::class.java) {
            PracticeViewModel(libraryBookContentDatasource, contentLockedManager, libraryService)
        } else if (modelClass == PracticeListViewModel::class.java) {
            PracticeListViewModel(libraryBookContentDatasource, contentLockedManager)
        } else {
            throw IllegalArgumentException("Unknown view model class!")
        }
        // The unchecked cast holds because each branch builds exactly the class that was compared
        // against modelClass.
        @Suppress("UNCHECKED_CAST") // due to cast to generic T class
        return viewModel as T
    }
}
