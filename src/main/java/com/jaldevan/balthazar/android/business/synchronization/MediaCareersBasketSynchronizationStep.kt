/*
 * Media step for the careers basket: when the inherited fetchMediasListFirst is false, it loads
 * the stored medias tagged with the CAREERS_BASKET source for realAppId into fullMediasList. It
 * then hands that list to the inherited filterForceSyncAndLaunchDownload without thumbnails and
 * outside the current school year. It persists nothing itself and reports itself as non-blocking.
 */
package com.jaldevan.balthazar.android.business.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep

import kotlinx.coroutines.CoroutineScope

class MediaCareersBasketSynchronizationStep(
    listener : SynchronizationStepListener?,
    mainNetworkManager: NetworkManager,
    dbMediaManager: IContentManager,
    mode: Int,
    private val realAppId: String?
) : BaseMediaSynchronizationStep(listener, mainNetworkManager, dbMediaManager, null, mode) {

    override fun getStepId(): String {
        return "STEP_MEDIAS_CAREERS_BASKET"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_BUSINESS
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        // When fetchMediasListFirst is true, fullMediasList is left as it already stands before
        // the download call.
        if (!fetchMediasListFirst) {
            fullMediasList = storageManager.getMediasListForSource(realAppId, SynchroSource.CAREERS_BASKET.value).toMutableList()
        }
        onMediaListReady()
    }

    private fun onMediaListReady() {
        filterForceSyncAndLaunchDownload(
            isForCurrentSchoolYear = false,
            downloadThumbnails = false,
            realAppId,
            null
        )
    }

    /**
     * Nothing to persist, since the media list was read from storage rather than fetched.
     */
    override fun saveStep() {
    }

    override fun isBlockingStep(): Boolean {
        return false
    }

}
