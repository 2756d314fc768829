/*
 * Prepares and launches media downloads for one adaptive library book, reusing the list state and
 * download routine of the media step base class. startStep takes the media list from local storage
 * unless fetchMediasListFirst is set, and falls back to a network request when the list is empty.
 * Either way, the list ends up in fullMediasList and is handed to the base class's filtering and
 * download routine. The step is marked non-blocking, and saveStep writes the full list back under
 * the exercises media source.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import kotlinx.coroutines.CoroutineScope

class MediaAdaptiveSynchronizationStep(listener: SynchronizationStepListener?,
                                       networkManager: NetworkManager,
                                       storageManager: IContentManager,
                                       private val adaptiveLibraryBookForStorage: String,
                                       mode: Int):
        BaseMediaSynchronizationStep(listener, networkManager, storageManager, null, mode) {

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun startStep(coroutineScope: CoroutineScope?) {

        // With fetchMediasListFirst set, storage is not read, and fullMediasList keeps whatever
        // the base class holds.
        if (!fetchMediasListFirst) {
            // A null result from storage becomes an empty list, which then triggers the network
            // fetch below.
            fullMediasList = (storageManager.getMediasList(adaptiveLibraryBookForStorage) ?: ArrayList()).toMutableList()
        }

        // Example: with no stored media for the book, the list is empty and is requested from the
        // network. With three stored entries, the request is skipped and downloads start directly.
        if (fullMediasList.isEmpty()) {
            fetchMediaList()

        } else {
            onMediaListReady()
        }

    }

    private fun fetchMediaList() {
        initStepDebugInfo(adaptiveLibraryBookForStorage)

        networkManager.getMediaListForLibraryBook(object : NetworkCallback<List<Media>?> {
            override fun onSuccess(response: List<Media>?) {
                // Null entries are dropped and a null response becomes an empty list, so
                // onMediaListReady still runs after any successful response.
                val mediaList: List<Media> = response?.filterNotNull() ?: emptyList()
                fullMediasList = mediaList.toMutableList()
                onMediaListReady()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }

            override fun onResponseTimeAvailable(responseTime: Long) {
                onStepCallResponseReceived(responseTime)
            }

        }, adaptiveLibraryBookForStorage, false)
    }

    private fun onMediaListReady() {
        filterForceSyncAndLaunchDownload(false, false, adaptiveLibraryBookForStorage, null)
    }

    /**
     * Marks this step as non-blocking for the synchronization run.
     */
    override fun isBlockingStep(): Boolean {
        return false
    }

    override fun saveStep() {
        // Writes the whole list, whether it came from storage or from the network.
        storageManager.storeMediaList(fullMediasList, adaptiveLibraryBookForStorage, MediaSource.EXERCISES.value)
    }

    override fun getStepId(): String {
        return "STEP_MEDIAS_ADAPTIVE"
    }

}
