/*
 * Posts every app event still pending in the local database to the server in chunks, as a
 * synchronization step that saves nothing. startStep reads the pending map of ID to event, splits
 * its IDs into chunks and posts each chunk. Each callback, success or error, decrements chunkSize,
 * and the step completes when that count reaches zero. Only chunks posted successfully are marked
 * synchronized in the database, so failed ones stay pending for a later run. The shown code never
 * dispatches a failure: a disabled flag, an empty map or an exception all complete the step at
 * once.
 */
package com.jaldevan.balthazar.android.appEvents.synchronization

import com.jaldevan.balthazar.android.appEvents.database.IDBAppEventsManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Upper bound on events per POST, also used when the remote limit is below one.
 */
private const val MAX_APP_EVENTS_PER_POST = 500

class AppEventsToSynchronizeStep(listener: SynchronizationStepListener?,
                                 private val networkManager: NetworkManager,
                                 private val dbManager: IDBAppEventsManager,
                                 private val userSessionManager: UserSessionManager) : BaseSynchronizationStep(listener) {

    /**
     * Counts chunks whose post has not called back yet; it is set to the full count before any
     * post starts, so callbacks cannot reach zero early.
     */
    private var chunkSize = 0

    override fun getStepId(): String {
        return "STEP_APP_EVENTS_POST"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    override fun isStepWithSave(): Boolean {
        return false
    }

    override fun isStepDisabledByRemoteConfiguration(): Boolean {
        return userSessionManager.isForceOfflineAppEventsEnabled()
    }

    public override fun startStep(coroutineScope: CoroutineScope?) {
        if (isStepDisabledByRemoteConfiguration()) {
            Timber.w("forceOfflineAppEvents = true on /profile, ignore this step and continue synchronization")
            dispatchStepCompleted()
            return
        }
        try {
            val appEventsMap = dbManager.getAppEventsToSynchronize()
            if (!appEventsMap.isNullOrEmpty()) {
                chunkSize = 0
                val remoteLimit = networkManager.getMultiAppEventsLimit()
                // For example, a remote limit of 0 gives 500, 200 gives 200, and 800 is capped to
                // 500 on the next line; 1200 pending IDs with a limit of 500 become chunks of 500,
                // 500 and 200.
                val multiAppEventsLimit = if (remoteLimit < 1) MAX_APP_EVENTS_PER_POST else remoteLimit
                val appEventsLimit = Math.min(MAX_APP_EVENTS_PER_POST, multiAppEventsLimit)
                val chunks = appEventsMap.keys.toList().chunked(appEventsLimit)
                chunkSize = chunks.size
                if (chunkSize > 0) {
                    for (chunk in chunks) {
                        val chunkedAppEvents = appEventsMap.filterKeys { id -> chunk.contains(id) }
                        networkManager.postAppEventsList(chunkedAppEvents.values.toList(), object : NetworkCallback<Void?> {
                            override fun onSuccess(response: Void?) {
                                dbManager.onAppEventsSynchronized(chunk.toList())
                                onCalledCompletedForChunk()
                            }

                            // Errors still count the chunk as done.
                            override fun onError(error: Error) {
                                Timber.e("Could not send pending app events ! Go to next synchro steps...")
                                onCalledCompletedForChunk()
                            }
                        })
                    }
                } else {
                    dispatchStepCompleted()
                }
            } else {
                dispatchStepCompleted()
            }
        } catch (e: Exception) {
            Timber.e("Could not send pending app events ! Go to next synchro steps...")
            dispatchStepCompleted()
        }
    }

    private fun onCalledCompletedForChunk() {
        chunkSize--
        if (chunkSize == 0) {
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {
        // nothing to do
    }
}
