/*
 * Contract for the favorites feature: reading, adding and removing favorites and checking a
 * category. It is combined with the shared service, synchronization-step provider and stored-data
 * interfaces.
 */
package com.jaldevan.balthazar.android.memberData.favorites.service

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite

interface IFavoriteService : IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage {

    fun getFavoriteList(): List<Favorite>
    /**
     * Arguments are nullable; FavoriteService treats null as a no-op.
     */
    fun addFavorite(favorite: Favorite?)
    fun removeFavorite(favorite: Favorite?)
    fun isFavorite(category: Category?): Boolean
}
