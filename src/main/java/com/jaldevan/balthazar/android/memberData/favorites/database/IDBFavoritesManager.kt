/*
 * Defines the local favorites store: replacing the stored list, adding a favorite, flagging one
 * for removal, checking membership, listing visible and pending favorites, settling pending
 * changes, applying server ids and wiping everything.
 */
package com.jaldevan.balthazar.android.memberData.favorites.database

import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite

interface IDBFavoritesManager {
    fun storeFavorites(favoriteList: List<Favorite>)

    fun addFavorite(favorite: Favorite?)

    fun isFavorite(contextId: String, contentType:String): Boolean

    fun removeFavorite(favorite: Favorite?)

    fun getFavoritesToSynchronize(): List<FavoriteToSynchronize>

    /**
     * forDeletion selects between deleting the matching rows and only clearing their pending flag.
     */
    fun removeFavoriteToSynchronize(contextId: String?, contentType:String?, forDeletion: Boolean)

    fun getFavorites(): List<Favorite>

    fun updateFavoriteId(apiFavorite: ApiFavorite?)

    fun deleteStoredData()
}
