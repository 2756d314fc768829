/*
 * Media step for MyFuture V2: when the inherited fetchMediasListFirst is false, it loads the
 * stored medias tagged with the MYFUTURE_V2 source for realAppId into fullMediasList. It then
 * passes them to the inherited filterForceSyncAndLaunchDownload without thumbnails and outside the
 * current school year. It saves nothing and is non-blocking.
 */
package com.jaldevan.balthazar.android.business.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep

import kotlinx.coroutines.CoroutineScope

/**
 * Unlike the careers and school basket media steps, this constructor takes realAppId before mode,
 * so positional calls must follow this order.
 */
class MediaMyFutureV2SynchronizationStep(
    listener : SynchronizationStepListener?,
    mainNetworkManager: NetworkManager,
    dbMediaManager: IContentManager,
    private val realAppId: String?,
    mode: Int
) : BaseMediaSynchronizationStep(listener, mainNetworkManager, dbMediaManager, null, mode) {

    override fun getStepId(): String {
        return "STEP_MEDIAS_MYFUTURE_V2"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_BUSINESS
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        // When fetchMediasListFirst is true, fullMediasList keeps whatever it already holds.
        if (!fetchMediasListFirst) {
            fullMediasList = storageManager.getMediasListForSource(realAppId, SynchroSource.MYFUTURE_V2.value).toMutableList()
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
