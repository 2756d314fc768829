/*
 * Pushes locally pending favorite additions and deletions to the server, then optionally downloads
 * the full list. startStep reads the pending items and fires one network call per item. Each
 * reply, success or failure, decrements a shared counter through internalDispatch. When the last
 * reply arrives, the step either completes at once if any item failed or goes on to
 * onPostFavoritesCompleted. A downloaded list is kept in responseList until saveStep writes it to
 * the database.
 */
package com.jaldevan.balthazar.android.memberData.favorites.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.memberData.favorites.database.DBFavoritesManager
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope

/**
 * An implementation for synchronizing favorite data
 */
class FavoriteSynchronizationStep(listener: SynchronizationStepListener?,
                                  private val networkManager: NetworkManager,
                                  private val dbManager: DBFavoritesManager,
                                  private val getFavoritesAfterPost: Boolean) : BaseSynchronizationStep(listener) {

    companion object {
        const val STEP_FAVORITES = "STEP_FAVORITES"
    }

    /**
     * Snapshot of the pending items taken when the step starts.
     */
    private var itemsToSynchronizeList: List<FavoriteToSynchronize>? = null

    /**
     * Replies still outstanding; every success, abort and error path decrements it exactly once.
     */
    private var count: Int = 0
    /**
     * Set by any failure not treated as an abort; skips the follow-up download.
     */
    private var hadAnError: Boolean = false

    /**
     * Set only by a successful download, with null entries removed.
     */
    private var responseList: List<Favorite>? = null

    override fun getStepId(): String {
        return STEP_FAVORITES
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    /**
     * count is set before the loop because the abort path decrements synchronously. Example: three
     * items (a delete with no id, a delete with an id, an add) give count 3. The first drops to 2
     * at once and the two network replies bring it to 0.
     */
    override fun startStep(coroutineScope: CoroutineScope?) {
        itemsToSynchronizeList = dbManager.getFavoritesToSynchronize()
        if (itemsToSynchronizeList.isNullOrEmpty()) {
            onPostFavoritesCompleted()
        } else {
            count = itemsToSynchronizeList!!.size
            for (item in itemsToSynchronizeList!!) {
                if (item.delete) {
                    // A delete without a server id needs no request; its pending record is just
                    // dropped.
                    if (item.id == null) {
                        onRemoveFavoriteAbort(item)
                    } else {
                        networkManager.removeFavorite(item, RemoveFavoriteNetworkCallback(this, item))
                    }
                } else {
                    networkManager.addFavorite(item, AddFavoriteNetworkCallback(this, item))
                }
            }
        }
    }

    /**
     * Example: count 2 goes to 1 and returns. At 0, a recorded error still reports completion, not
     * failure. Failed items keep their pending records, since no error path removes them.
     */
    private fun internalDispatch() {
        count--
        if (count > 0) return
        if (hadAnError) {
            dispatchStepCompleted()
            return
        }

        onPostFavoritesCompleted()
    }

    /**
     * Delete paths pass true as the last argument and add paths pass false.
     */
    private fun onRemoveFavoriteSuccess(item: FavoriteToSynchronize) {
        dbManager.removeFavoriteToSynchronize(item.contextId, item.contentType, true)
        internalDispatch()
    }

    private fun onRemoveFavoriteAbort(item: FavoriteToSynchronize) {
        dbManager.removeFavoriteToSynchronize(item.contextId, item.contentType, true)
        internalDispatch()
    }

    private fun onRemoveFavoriteError() {
        hadAnError = true
        internalDispatch()
    }

    /**
     * Stores the server's id, then clears the pending record keyed by the response's contextId and
     * contentType rather than the original item's.
     */
    private fun onAddFavoriteSuccess(response: ApiFavorite?) {
        dbManager.updateFavoriteId(response)
        dbManager.removeFavoriteToSynchronize(response!!.contextId, response.contentType, false)
        internalDispatch()
    }

    private fun onAddFavoriteAbort(item: FavoriteToSynchronize) {
        dbManager.removeFavoriteToSynchronize(item.contextId, item.contentType, false)
        internalDispatch()
    }

    /**
     * Response code 400 drops the pending record without setting the error flag. Any other error
     * keeps the record and marks the step.
     */
    private fun onAddFavoriteError(favorite: FavoriteToSynchronize, error: Error?) {
        if (error != null && 400 == error.responseCode) {
            // the abort path already counts this item as done
            onAddFavoriteAbort(favorite)
        } else {
            hadAnError = true
            internalDispatch()
        }
    }

    /**
     * With the flag off, the step completes right after posting. With it on, a download failure
     * fails the step with the server error, and response time is forwarded.
     */
    private fun onPostFavoritesCompleted() {
        if (getFavoritesAfterPost) {
            initStepDebugInfo()
            networkManager.getFavorite(object : NetworkCallback<List<Favorite>?> {
                override fun onSuccess(response: List<Favorite>?) {

                    responseList = response
                            ?.filterNotNull()

                    dispatchStepCompleted()
                }

                override fun onError(error: Error) {
                    dispatchStepFailed(error)
                }

                override fun onResponseTimeAvailable(responseTime: Long) {
                    onStepCallResponseReceived(responseTime)
                }
            })
        } else {
            dispatchStepCompleted()
        }
    }

    /**
     * Writes only when a download ran and returned a list; a null response leaves stored favorites
     * untouched.
     */
    override fun saveStep() {
        if (getFavoritesAfterPost) {
            responseList?.let { dbManager.storeFavorites(it) }
        }
    }

    /**
     * The step is held weakly; if it is gone when the reply arrives, the reply is ignored and
     * nothing is written. The item is held strongly for the error path.
     */
    private class AddFavoriteNetworkCallback(caller: FavoriteSynchronizationStep, private val item: FavoriteToSynchronize) : NetworkCallback<ApiFavorite?> {
        private val callerWeak = WeakReference(caller)

        override fun onSuccess(response: ApiFavorite?) {
            callerWeak.get()?.onAddFavoriteSuccess(response)
        }

        override fun onError(error: Error) {
            callerWeak.get()?.onAddFavoriteError(item, error)
        }
    }

    private class RemoveFavoriteNetworkCallback(caller: FavoriteSynchronizationStep, private val item: FavoriteToSynchronize) : NetworkCallback<Void?> {
        private val callerWeak = WeakReference(caller)

        override fun onSuccess(response: Void?) {
            callerWeak.get()?.onRemoveFavoriteSuccess(item)
        }

        override fun onError(error: Error) {
            val caller = callerWeak.get() ?: return
            // A 404 on delete is treated like an abort: the pending record is dropped and no error
            // is recorded.
            if (error != null && 404 == error.responseCode) {
                caller.onRemoveFavoriteAbort(item)
            } else {
                caller.onRemoveFavoriteError()
            }
        }
    }
}
