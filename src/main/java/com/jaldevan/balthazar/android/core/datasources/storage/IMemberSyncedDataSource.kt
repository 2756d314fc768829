/*
 * Declares storage for member data that can be synced: a favorites list with add, remove and a
 * membership check by category, plus daily coaching stats read per app id and saved with an option
 * to sync immediately.
 */
package com.jaldevan.balthazar.android.core.datasources.storage

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats

interface IMemberSyncedDataSource {

    /** Favoris */
    fun getFavoriteList(): List<Favorite>

    fun addFavorite(favorite: Favorite?)

    fun removeFavorite(favorite: Favorite?)

    fun isFavorite(category: Category?): Boolean

    /** Stats coaching */
    fun getCoachingDayStats(appId: String?): List<CoachingDayStats>

    fun saveCoachingDayStats(dayStats: CoachingDayStats?, syncNow: Boolean)

}
