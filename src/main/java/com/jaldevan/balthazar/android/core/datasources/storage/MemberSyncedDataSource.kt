/*
 * Implements member data storage as a process-wide singleton that delegates persistence to an
 * IDynamicContentManager and uploads to a NetworkManager. Favorites are limited to the "chapter"
 * content type on read and checked under that type. Null inputs are dropped without error. Saving
 * coaching stats always stores them locally first. With syncNow set, every pending entry is
 * posted, and each is removed from the pending list only when its post succeeds.
 */
package com.jaldevan.balthazar.android.core.datasources.storage

import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats

class MemberSyncedDataSource// region Life cycle

private constructor(private val databaseManager: IDynamicContentManager, private val networkManager: NetworkManager) : IMemberSyncedDataSource {

    /** Favoris  */
    override fun getFavoriteList(): List<Favorite> {
        val favoriteList = databaseManager.favoriteList
        // A null list becomes empty, and null entries and favorites of any type other than
        // "chapter" are filtered out.
        return favoriteList?.filter { it != null && it.contentType == "chapter" } ?: emptyList()
    }

    override fun addFavorite(favorite: Favorite?) {
        if (favorite != null) {
            databaseManager.addFavorite(favorite)
        }
    }

    override fun removeFavorite(favorite: Favorite?) {
        if (favorite != null) {
            databaseManager.removeFavorite(favorite)
        }
    }

    override fun isFavorite(category: Category?): Boolean {
        // A null category or a null id answers false without querying storage.
        return if (category != null && category.id != null) {
            databaseManager.isFavorite(category.id!!, "chapter")
        } else false
    }

    /** Stats coaching  */
    override fun getCoachingDayStats(appId: String?): List<CoachingDayStats> {
        val coachingStats = databaseManager.getCoachingStats(appId)
        // A null result becomes an empty list, and null entries are dropped.
        return coachingStats?.filterNotNull() ?: emptyList()
    }

    override fun saveCoachingDayStats(dayStats: CoachingDayStats?, syncNow: Boolean) {
        if (dayStats != null) {
            databaseManager.addCoachingStat(dayStats)

            if (syncNow) {
                // Iterates the whole pending list, not just dayStats, so entries left unsent by
                // earlier saves are retried as well.
                val coachingStatsToSynchronizeList = databaseManager.coachingStatsToSynchronizeList
                for (stats in coachingStatsToSynchronizeList) {
                    networkManager.postCoachingStats(stats, object : NetworkCallback<Void?> {
                        override fun onSuccess(response: Void?) {
                            // Removal happens only on success, so an entry stays pending until the
                            // server accepts it.
                            databaseManager.removeCoachingStatsToSynchronize(stats)
                        }

                        // Errors are ignored, leaving the entry in the pending list for the next
                        // save with syncNow.
                        override fun onError(error: Error) {}
                    })
                }
            }

        }
    }

    // endregion
    companion object {

        // region Attributes
        private var sInstance: MemberSyncedDataSource? = null
        // endregion

        // region Singleton
        fun getInstance(databaseManager: IDynamicContentManager, networkManager: NetworkManager): MemberSyncedDataSource {
            // The first call's managers are kept; arguments passed on later calls are ignored.
            if (sInstance == null) {
                sInstance = MemberSyncedDataSource(databaseManager, networkManager)
            }
            return sInstance as MemberSyncedDataSource
        }
        // endregion
    }

}
