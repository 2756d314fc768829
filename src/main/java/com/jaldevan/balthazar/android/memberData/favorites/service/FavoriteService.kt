/*
 * Keeps the member's favorites in a local database and pushes each change to the server. Adding or
 * removing a favorite writes through DBFavoritesManager and then starts a fresh
 * FavoriteSynchronizationStep with no listener. That step's network callbacks reach it only
 * through weak references, so the service holds each step in a list until the step reports
 * completion. When favorites are enabled, the same step type is also handed to the app-wide
 * synchronization run, with its listener and download option.
 */
package com.jaldevan.balthazar.android.memberData.favorites.service

import android.content.Context

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.memberData.favorites.database.DBFavoritesManager
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.synchronization.FavoriteSynchronizationStep
import com.jaldevan.balthazar.android.user.service.UserSessionManager

/**
 * isFavoritesEnabledForApp only gates addUserDataSynchronizationStepsForFeature; the immediate
 * push after addFavorite or removeFavorite runs either way.
 */
class FavoriteService private constructor(private val appContext: Context,
                                          private val userSessionManager: UserSessionManager,
                                          private val networkManager: NetworkManager,
                                          private val isFavoritesEnabledForApp: Boolean) : IFavoriteService {
    companion object {

        /**
         * Once created, the instance is reused and the arguments of later getInstance calls are
         * ignored.
         */
        private var sInstance: FavoriteService? = null

        fun getInstance(context: Context,
                        userSessionManager: UserSessionManager,
                        networkManager: NetworkManager,
                        isFavoritesEnabledForApp: Boolean): FavoriteService {
            if (sInstance == null) {
                // Stores the application context rather than the one passed in, so the long-lived
                // instance does not hold an Activity or similar short-lived context.
                sInstance = FavoriteService(context.applicationContext, userSessionManager, networkManager, isFavoritesEnabledForApp)
            }
            return sInstance!!
        }
    }

    /**
     * Created on first use rather than in the constructor.
     */
    private val dbFavoritesManager: DBFavoritesManager by lazy {
        DBFavoritesManager.getInstance(appContext, userSessionManager)
    }

    /**
     * Steps started by sendFavorites are held here so they stay reachable until their network
     * replies arrive; completed ones are released at the next send.
     */
    private val sentFavoriteSteps = ArrayList<FavoriteSynchronizationStep>()

    override fun deleteStoredData() {
        dbFavoritesManager.deleteStoredData()
    }

    /**
     * Only entries whose contentType is "chapter" are returned; other stored favorites are
     * skipped. For example, three stored rows, one with another type, give a two-item list. An
     * empty database gives an empty list.
     */
    override fun getFavoriteList(): List<Favorite> {
        val favoriteList = dbFavoritesManager.getFavorites()
        val favoriteListWithCategories = ArrayList<Favorite>()
        for (item in favoriteList) {
            if ("chapter" == item.contentType) {
                favoriteListWithCategories.add(item)
            }
        }
        return favoriteListWithCategories
    }

    /**
     * A null favorite is ignored: nothing is written and no sync starts.
     */
    override fun addFavorite(favorite: Favorite?) {
        if (favorite == null) return
        dbFavoritesManager.addFavorite(favorite)
        sendFavorites()
    }

    /**
     * The removal is recorded locally first, then the pending change is pushed by sendFavorites.
     */
    override fun removeFavorite(favorite: Favorite?) {
        if (favorite == null) return
        dbFavoritesManager.removeFavorite(favorite)
        sendFavorites()
    }

    /**
     * Looks up by category id with content type "chapter", the same type getFavoriteList keeps. A
     * null category or null id gives false.
     */
    override fun isFavorite(category: Category?): Boolean {
        if (category == null) return false
        val categoryId = category.id ?: return false
        return dbFavoritesManager.isFavorite(categoryId, "chapter")
    }

    /**
     * Each call builds a new step with getFavoritesAfterPost false, so it only posts pending
     * changes and never downloads or stores the server list.
     */
    private fun sendFavorites() {
        val step = FavoriteSynchronizationStep(null, networkManager, dbFavoritesManager, false)
        // The list is only read or changed inside this lock.
        synchronized(sentFavoriteSteps) {
            // Steps already completed are released.
            sentFavoriteSteps.removeAll { it.isStepCompleted }
            sentFavoriteSteps.add(step)
        }
        // The step is started after it is added, so it is already held when its network replies
        // arrive. No coroutine scope is given.
        step.startStep(null)
    }

    /**
     * Adds exactly one step, or none when the list is null or the feature is disabled. The
     * listener and getDataAfterPost are passed through, so this run can also download the list for
     * saveStep.
     */
    override fun addUserDataSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?,
                                                           getDataAfterPost: Boolean) {
        if (synchroStepList == null || !isFavoritesEnabledForApp) return
        synchroStepList.add(FavoriteSynchronizationStep(listener, networkManager, dbFavoritesManager, getDataAfterPost))
    }
}
