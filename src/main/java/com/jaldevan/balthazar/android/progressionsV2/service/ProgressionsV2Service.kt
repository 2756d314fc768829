package com.jaldevan.balthazar.android.progressionsV2.service

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Progressions service.
 */
class ProgressionsV2Service private constructor(
        val userSessionManager: UserSessionManager,
        val appConfigurationService: IAppConfigurationService,
        val networkManager: NetworkManager
) {

    var progressionsProviders: MutableSet<IProgressionsV2Provider> = hashSetOf()

    //list of last IDs that have been sent to the backend, to avoid sending the same data twice.
    var lastSentProgressions: MutableSet<Long> = hashSetOf()

    //to execute the database operations and processing in another thread
    internal val dispatcherDatabaseOperations: CoroutineDispatcher = Dispatchers.IO

    /**
     * Stores the active progressions received from the backend into every provider.
     */
    fun onProgressionsListFetched(allProgressionsFromBackend: List<ProgressionV2?>?) {
        // apply fetched progressions to the different providers
        progressionsProviders.forEach { provider ->
            val filteredActiveProgs = allProgressionsFromBackend?.filterNotNull()?.filter {
                // Only active progressions are stored. A null list stores an empty list, which
                // still goes to every provider.
                it.active
            } ?: emptyList()

            // store this filtered list in the provider
            provider.storeProgressions(filteredActiveProgs)
        }
    }

    /**
     * Save and get the user progressions.
     */
    fun sendAndGetProgressions(coroutineScope: CoroutineScope, onSuccess: () -> Unit = {}, onFailure: (Error) -> Unit = {}) {
        // In forced offline mode nothing is posted or fetched, and onSuccess is called right away.
        if (!userSessionManager.isForceOfflineProgressionsEnabled()) {

            // Pending progressions are posted before the list is fetched, so the fetched list
            // already contains local changes. A failed post skips the fetch.
            syncPendingProgressions({
                networkManager.getProgressionV2List(object : NetworkCallback<List<ProgressionV2>> {
                    override fun onSuccess(response: List<ProgressionV2>) {
                        coroutineScope.launch {
                            // Storing runs on the IO dispatcher; onSuccess runs after that in the
                            // caller's scope.
                            withContext(dispatcherDatabaseOperations) {
                                onProgressionsListFetched(response)
                            }

                            onSuccess.invoke()
                        }
                    }

                    override fun onError(error: Error) {
                        onFailure.invoke(error)
                    }
                })

            }, { error ->
                onFailure.invoke(error)
            })
        } else {
            onSuccess.invoke()
        }
    }

    /**
     * Send the pending user progressions.
     */
    fun syncPendingProgressions(onSuccess: () -> Unit = {}, onFailure: (Error) -> Unit = {}) {
        // An exception here is logged and reported to onFailure.
        try {
            // group all progressions from all providers into one list
            val allProgressionsMap = linkedMapOf<Long, ProgressionV2>()

            // With linkedMapOf, when two providers return the same id, the later provider's
            // progression replaces the earlier one, while the key keeps its first position.
            progressionsProviders.forEach {
                val currProgList = it.getProgressionsToSync()
                allProgressionsMap.putAll(currProgList)
            }

            //filter out those whose ids have already been sent
            val filteredProgressionsList = allProgressionsMap.filterKeys { !lastSentProgressions.contains(it) }
            doSendProgressions(filteredProgressionsList, onSuccess, onFailure)
        } catch (e: Exception) {
            Timber.e("Could not sent progressions v2")
            onFailure.invoke(Error("PROGRESSIONS_V2_NOT_SENT", e.message))
        }
    }

    private fun doSendProgressions(progressionsToSent: Map<Long, ProgressionV2>, onSuccess: () -> Unit, onFailure: (Error) -> Unit) {
        // Empty input, forced offline mode and logged-out users all count as success, so callers
        // go on to their next step without a network call.
        if (progressionsToSent.isEmpty() || userSessionManager.isForceOfflineProgressionsEnabled() || !userSessionManager.isLoggedIn) {
            onSuccess.invoke()
            return
        }

        // Ids go into lastSentProgressions before the post, so a second sync started while this
        // request is in flight skips them. Both callbacks remove them again, so after a failure
        // they are retried on the next sync.
        lastSentProgressions.addAll(progressionsToSent.keys)
        val progressionsToSentList = ArrayList(progressionsToSent.values.filterNotNull())
        // Reached even when every id was filtered out: the ids were still marked as sent above,
        // and this branch never removes them from lastSentProgressions.
        if (progressionsToSentList.isNullOrEmpty()) {
            onSuccess.invoke()
            return
        }

        for (currentProgression in progressionsToSentList) {
            completeForCommonProperties(currentProgression)
        }

        networkManager.postProgressionV2List(progressionsToSentList, object : NetworkCallback<Void?> {
            override fun onSuccess(response: Void?) {
                //notify each provider that these progressions were synchronized
                progressionsProviders.forEach {
                    // Every provider gets the full list of sent ids, not only the ids it supplied,
                    // so a provider has to ignore ids it does not own.
                    it.onProgressionsSynchronized(ArrayList(progressionsToSent.keys))
                }

                lastSentProgressions.removeAll(progressionsToSent.keys)
                onSuccess.invoke()
            }

            override fun onError(error: Error) {
                lastSentProgressions.removeAll(progressionsToSent.keys)
                onFailure.invoke(error)
            }
        })
    }

    /**
     * Remove all the existing local progressions.
     */
    fun deleteAllProgressions() {
        progressionsProviders.forEach {
            it.deleteProgressions()
        }
    }

    /**
     * we can add several providers.
     */
    fun registerProvider(progressionProvider: IProgressionsV2Provider) {
        progressionsProviders.add(progressionProvider)
    }

    /**
     * Fill current progression with common repeated required properties like (user).
     */
    private fun completeForCommonProperties(progressionV2: ProgressionV2?) {
        progressionV2?.let {
            if (TextUtils.isEmpty(progressionV2.member)) {
                progressionV2.member = userSessionManager.getLoggedMemberId()
            }
        }
    }

    companion object {

        @Volatile
        private var sInstance: ProgressionsV2Service? = null

        @Synchronized
        fun getInstance(userSessionManager: UserSessionManager, appConfigurationService: IAppConfigurationService, networkManager: NetworkManager): ProgressionsV2Service {
            return sInstance ?: ProgressionsV2Service(userSessionManager, appConfigurationService, networkManager).also {
                sInstance = it
            }
        }

    }

}
