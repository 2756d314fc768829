/*
 * Creates FavoritesViewModel for the ViewModel provider. It combines the favorites service taken
 * from ServiceProvider with the other dependencies supplied by the BaseViewModelFactory getters.
 */
package com.jaldevan.balthazar.android.ui.main.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

class FavoritesViewModelsFactory : BaseViewModelFactory() {

    /**
     * Looked up once per factory, on first use, and cast to IFavoriteService. The cast throws if
     * the FAVORITES service is of another type.
     */
    private val favoritesService by lazy { ServiceProvider.getCoreService(FeatureCore.FAVORITES) as IFavoriteService }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Only the exact FavoritesViewModel class matches. Any other class reaches the exception
        // below.
        if (modelClass == FavoritesViewModel::class.java) {
            @Suppress("UNCHECKED_CAST")
            return FavoritesViewModel(
                favoritesService,
                getLibraryBookContentDatasource(),
                getLibraryService(),
                getSharedPreferencesUtils(),
                getAppEventsService()
            ) as T
        }

        throw IllegalArgumentException("Unknown view model class!")
    }
}
