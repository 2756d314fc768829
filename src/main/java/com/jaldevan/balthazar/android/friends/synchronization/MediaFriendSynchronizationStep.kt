/*
 * Synchronization step for media tied to the friends feature for the app id realAppId, built on
 * BaseMediaSynchronizationStep. When fetchMediasListFirst is false, startStep fills fullMediasList
 * from the stored media list for the FRIENDS source. In both cases it then calls the base class's
 * filterForceSyncAndLaunchDownload. The step is non-blocking and has no save phase.
 */
package com.jaldevan.balthazar.android.friends.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import kotlinx.coroutines.CoroutineScope

class MediaFriendSynchronizationStep(listener: SynchronizationStepListener?,
                                     mainNetworkManager: NetworkManager,
                                     dbMediaManager: IContentManager,
                                     private val realAppId: String?,
                                     mode: Int)
 : BaseMediaSynchronizationStep(listener, mainNetworkManager, dbMediaManager, null, mode) {
    override fun getStepId(): String {
        return "STEP_MEDIAS_FRIENDS"
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        // The coroutine scope is not used here: the stored list is read directly on the thread
        // that calls startStep.
        if (!fetchMediasListFirst) {
            fullMediasList = storageManager.getMediasListForSource(realAppId, SynchroSource.FRIENDS.value).toMutableList()
        }
        onMediaListReady()
    }

    override fun saveStep() {
        // NOTHING
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    override fun isBlockingStep(): Boolean {
        return false
    }

    private fun onMediaListReady() {
        filterForceSyncAndLaunchDownload(false, false, realAppId, null)
    }
 }
