/*
 * Launches downloads for the media already stored locally for one adaptive library book under the
 * exercises source, using the media step base class. Unlike the general adaptive media step, it
 * makes no network request for the list, overrides no synchronization type and saves nothing.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import kotlinx.coroutines.CoroutineScope

class MediaExercisesAdaptiveSynchronizationStep(listener: SynchronizationStepListener?,
                                       networkManager: NetworkManager,
                                       storageManager: IContentManager,
                                       private val adaptiveLibraryBookForStorage: String,
                                       mode: Int):
        BaseMediaSynchronizationStep(listener, networkManager, storageManager, null, mode) {


    override fun startStep(coroutineScope: CoroutineScope?) {

        if (!fetchMediasListFirst) {
            // When fetchMediasListFirst is set, the stored list is not read, and the base class's
            // fullMediasList is used as it is.
            fullMediasList = storageManager.getMediasListForSource(adaptiveLibraryBookForStorage, MediaSource.EXERCISES.value).toMutableList()
        }

        // Runs even when the list is empty, since there is no fallback fetch here.
        onMediaListReady()
    }

    private fun onMediaListReady() {
        filterForceSyncAndLaunchDownload(false, false, adaptiveLibraryBookForStorage, null)
    }

    override fun saveStep() {
        // nothing to store
    }

    override fun getStepId(): String {
        return "STEP_MEDIAS_EXERCISES_ADAPTIVE"
    }

}
