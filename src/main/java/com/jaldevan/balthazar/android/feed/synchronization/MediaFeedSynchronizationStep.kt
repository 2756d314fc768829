/*
 * Prepares the list of media tied to the feed source for realAppId and hands it to the download
 * logic in BaseMediaSynchronizationStep, without forcing resynchronization. The step is
 * non-blocking and stores nothing in saveStep.
 */
package com.jaldevan.balthazar.android.feed.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep

import kotlinx.coroutines.CoroutineScope

class MediaFeedSynchronizationStep(
    listener: SynchronizationStepListener?,
    mainNetworkManager: NetworkManager,
    dbMediaManager: IContentManager,
    private val realAppId: String?,
    mode: Int,
) : BaseMediaSynchronizationStep(
    listener,
    mainNetworkManager,
    dbMediaManager,
    null,
    mode
) {

    override fun getStepId(): String =
        "STEP_MEDIAS_FEED"
    override fun getType(): SynchronizationType =
        SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun startStep(coroutineScope: CoroutineScope?) {
        // When the inherited fetchMediasListFirst flag is false, the list is read from local
        // storage for realAppId and the FEED source; otherwise fullMediasList keeps whatever the
        // base class holds.
        if (!fetchMediasListFirst) {
            fullMediasList = storageManager.getMediasListForSource(realAppId, SynchroSource.FEED.value).toMutableList()
        }
        onMediaListReady()
    }

    private fun onMediaListReady() {
        //FeedSync do not force synchronization
        filterForceSyncAndLaunchDownload(false, false, realAppId, null)
    }

    override fun isBlockingStep() = false

    override fun saveStep() {}
}
