/*
 * Builds the search screen's view model on request, taking its services from the base factory's
 * getters and from the service provider. The library content and locked-content services are
 * fetched lazily on first use and then kept for the factory's life. A new SearchContentManager is
 * built for each view model created.
 */
package com.jaldevan.balthazar.android.ui.search

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.search.SearchContentManager
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

/**
 * View models factory for the search.
 */
class SearchViewModelsFactory(private val context: Context) : BaseViewModelFactory() {
    /**
     * The cast throws ClassCastException if the provider returns another type for this feature.
     */
    private val libraryBookContentService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
    }
    private val contentLockedManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        if (modelClass == SearchViewModel::class.java) {
            return SearchViewModel(
                getLibraryBookContentDatasource(),
                getLibraryService(),
                SearchContentManager(getLibraryService(), libraryBookContentService, getAppConfigurationsService()),
                getSynchronizationService(),
                getAppConfigurationsService(),
                contentLockedManager,
                getAppEventsService(),
                getExerciseProgressionsService()
            ) as T
        }
        // Any class other than SearchViewModel is rejected, subclasses included, because the match
        // uses class equality.
        throw IllegalArgumentException("Unknown view model class!")
    }

}
