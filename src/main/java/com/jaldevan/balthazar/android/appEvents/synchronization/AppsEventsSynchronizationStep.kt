/*
 * Runs a two-phase synchronization. It first posts pending events through an inner
 * AppEventsToSynchronizeStep; then, if getAppEventsAfterPost is set, it fetches the server's
 * events and keeps them in responseList until saveStep writes them to storage. The inner step's
 * completion listener drives the chain, so the fetch starts only after every posted chunk has
 * called back. Because the inner step also completes on post errors, a failed post still leads to
 * a fetch. A failure reported by the inner step or by the fetch is passed on through
 * dispatchStepFailed, and the forced-offline flag skips both the network phases and the save.
 */
package com.jaldevan.balthazar.android.appEvents.synchronization

import com.jaldevan.balthazar.android.appEvents.database.IDBAppEventsManager
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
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
 * Sync pending AppEvents with POST /appevents
 * Then GET /appevents and store the returned ones on device.
 */
class AppsEventsSynchronizationStep(listener: SynchronizationStepListener?,
                                    private val networkManager: NetworkManager,
                                    private val storageManager: IDBAppEventsManager,
                                    private val userSessionManager: UserSessionManager,
                                    private val getAppEventsAfterPost: Boolean) : BaseSynchronizationStep(listener) {

    /**
     * Holds the fetched events between the fetch callback and saveStep; it stays null when nothing
     * was fetched.
     */
    private var responseList: List<AppEvent>? = null

    override fun getStepId(): String {
        return "STEP_APP_EVENTS"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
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
        val appEventsStepToSynchronizePostedEvents: BaseSynchronizationStep = AppEventsToSynchronizeStep(object : SynchronizationStepListener {
            override fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep) {
                // Runs only after every chunk post has called back.
                fetchAppEvents()
            }

            override fun onSynchronizationStepFailed(error: Error?) {
                Timber.e("Could not send pending AppEvents ! Do not GET /appevents")
                // A failure from the inner step skips the fetch and fails this step.
                dispatchStepFailed(error)
            }

            override fun onSynchronizationStepProgressChanged(stepProgressPercent: Int) {
                // Do nothing
            }
        }, networkManager, storageManager, userSessionManager)

        appEventsStepToSynchronizePostedEvents.startStep(coroutineScope)
    }

    private fun fetchAppEvents() {
        if (getAppEventsAfterPost) {
            initStepDebugInfo()
            networkManager.getAppEventsList(object : NetworkCallback<List<AppEvent>?> {
                override fun onSuccess(response: List<AppEvent>?) {
                    responseList = response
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
            // Without the fetch, the step completes right after posting.
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {
        // The offline flag is read again at save time rather than remembered from startStep.
        if (!isStepDisabledByRemoteConfiguration()) {
            if (getAppEventsAfterPost) {
                // A null response stores an empty list.
                storageManager.storeAppsEvents(responseList ?: listOf())
            }
        }
    }
}
