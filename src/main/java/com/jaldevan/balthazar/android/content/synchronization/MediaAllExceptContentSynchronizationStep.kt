/*
 * Synchronizes the medias that no single library book owns. startStep first looks in storage under
 * the association app id, or under a fixed key when that id is null, and calls the network only
 * when the resulting list is empty. Both paths end in onMediaListReady, which hands fullMediasList
 * to the base class's filter-and-download routine. saveStep writes fullMediasList back under the
 * same key that startStep reads from, so both must keep the same fallback rule. A network error
 * ends the step through dispatchStepFailed instead.
 */
package com.jaldevan.balthazar.android.content.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class MediaAllExceptContentSynchronizationStep(
    listener: SynchronizationStepListener?,
    networkManager: NetworkManager,
    storageManager: IContentManager,
    nomadPlusManager: INomadPlusManager,
    private val appIdToUseForAssociationMedias: String?,
    mode: Int
) : BaseMediaSynchronizationStep(
    listener,
    networkManager,
    storageManager,
    nomadPlusManager,
    mode
) {

    /**
     * FAKE_LIBRARY_BOOK_ID_ALL_EXCEPT_CONTENT is the storage key that startStep and saveStep use
     * whenever appIdToUseForAssociationMedias is null.
     */
    companion object {
        private const val LOG_TAG = "MediaAllExceptContentSynchronizationStep"

        /**
         * Special Fake LibraryBookId for fake AllExceptContent book
         */
        private const val FAKE_LIBRARY_BOOK_ID_ALL_EXCEPT_CONTENT = "allExceptContent"
    }

    override fun getStepId(): String {
        return "STEP_MEDIAS_ALL_EXCEPT_CONTENT"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEDIA_ALL_EXCEPT_CONTENT
    }

    /**
     * STEP CALL METHODS
     */

    override fun startStep(coroutineScope:CoroutineScope?) {
        log(LOG_TAG, "startStep")
        // Specific method call for AllExceptContent, we need a firstAppId for Associated app
        if (!fetchMediasListFirst) {
            // Storage returning null becomes an empty mutable list, so the emptiness check below
            // decides alone whether a fetch happens; with a null association app id the list
            // stored under "allExceptContent" is read.
            fullMediasList = (storageManager.getMediasList(appIdToUseForAssociationMedias ?: FAKE_LIBRARY_BOOK_ID_ALL_EXCEPT_CONTENT) ?: ArrayList()).toMutableList()
        }
        // Whatever fullMediasList holds here counts, including a list the base class filled when
        // fetchMediasListFirst is set; only an empty one goes to the network.
        if (fullMediasList.isEmpty()) {
            fetchMediaListForAllExceptContent()
        } else {
            onMediaListReady()
        }
    }

    /**
     * MEDIAS LIST
     */
    private fun fetchMediaListForAllExceptContent() {
        initStepDebugInfo(FAKE_LIBRARY_BOOK_ID_ALL_EXCEPT_CONTENT)
        // The step goes on only from inside this callback, either into onMediaListReady or into
        // dispatchStepFailed.
        networkManager.getMediaListForAllExceptContent(object : NetworkCallback<List<Media>?> {
            override fun onSuccess(response: List<Media>?) {
                // Null entries and a null response are dropped, so an empty server answer still
                // reaches onMediaListReady with an empty list rather than failing.
                fullMediasList = (response?.filterNotNull() ?: emptyList()).toMutableList()
                Timber.i("Medias list for allExceptContent =  " + fullMediasList.size)
                onMediaListReady()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }

            override fun onResponseTimeAvailable(responseTime: Long) {
                onStepCallResponseReceived(responseTime)
            }
        })
    }

    private fun onMediaListReady() {
        // Unlike the per-book steps, this passes no library book id and no unlocking product id,
        // and its first flag is always false.
        this.filterForceSyncAndLaunchDownload(false, true,
            null, null)
    }

    /**
     * Uses the same null fallback as startStep, so a later run reads back exactly what is stored
     * here.
     */
    override fun saveStep() {
        // Specific call for AllExceptContent, we need firstAppId for Associated app
        storageManager.storeMediaList(fullMediasList, appIdToUseForAssociationMedias ?: FAKE_LIBRARY_BOOK_ID_ALL_EXCEPT_CONTENT)
    }

}
