/*
 * Runs a non-blocking business synchronization step that downloads media stored under the story
 * basket source for realAppId. When the base class flag fetchMediasListFirst is false, startStep
 * loads that list from storage into fullMediasList. In either case it then hands off to the base
 * class's filterForceSyncAndLaunchDownload. saveStep writes nothing.
 */
package com.jaldevan.balthazar.android.business.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep

import kotlinx.coroutines.CoroutineScope

class MediaStoryBasketSynchronizationStep(
    listener: SynchronizationStepListener?,
    mainNetworkManager: NetworkManager,
    dbMediaManager: IContentManager,
    mode: Int,
    private val realAppId: String?
) : BaseMediaSynchronizationStep(listener, mainNetworkManager, dbMediaManager, null, mode) {

    override fun getStepId(): String {
        return "STEP_MEDIAS_STORY_BASKET"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_BUSINESS
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        // The list is only read from storage here when the base class is not set to fetch it
        // first; otherwise fullMediasList is left untouched.
        if (!this.fetchMediasListFirst) {
            this.fullMediasList = this.storageManager.getMediasListForSource(this.realAppId, SynchroSource.STORY_BASKET.value).toMutableList()
        }
        onMediaListReady()
    }

    /*
     * Application module layer
     */

    override fun isBlockingStep(): Boolean {
        return false
    }

    /*
    * Internals
    */

    private fun onMediaListReady() {
        // realAppId serves as the library book id, with no current-school-year filter and no
        // thumbnail downloads.
        this.filterForceSyncAndLaunchDownload(
            isForCurrentSchoolYear = false,
            downloadThumbnails = false,
            libraryBookId = this.realAppId,
            null
        )
    }

    override fun saveStep() {
        // Nothing to save
    }
}
