/*
 * Synchronizes the medias of one library book. startStep reads the stored list for libraryBookId
 * unless fetchMediasListFirst is set, and fetches from the network only when the list is empty,
 * passing the book id and its segmentation flag. Both paths meet in onMediaListReady, which calls
 * the base class's filter-and-download routine with the book id and the unlocking product id.
 * saveStep writes fullMediasList under userSynchroContent.libraryBookId, the same value
 * libraryBookId was copied from.
 */
package com.jaldevan.balthazar.android.content.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class MediaLibraryBookContentSynchronizationStep(
    listener: SynchronizationStepListener?,
    networkManager: NetworkManager,
    storageManager: IContentManager,
    nomadPlusManager: INomadPlusManager,
    private var userSynchroContent: UserSynchroContent,
    mode: Int
) : BaseMediaSynchronizationStep(
    listener,
    networkManager,
    storageManager,
    nomadPlusManager,
    mode
) {
    companion object {
        private const val LOG_TAG = "MediaLibraryBookContentSynchronizationStep"
    }

    /**
     * USER SYNCHRO CONTENT FIELD (which library book id we are synchronizing)
     */
    private var libraryBookId: String? = userSynchroContent.libraryBookId


    /**
     * One step id per library book, so steps for different books stay distinct.
     */
    override fun getStepId(): String {
        return "STEP_MEDIAS_$libraryBookId"
    }

    /**
     * STEP CALL METHODS
     */

    override fun startStep(coroutineScope: CoroutineScope?) {
        log(LOG_TAG, "startStep")
        if (!fetchMediasListFirst) {
            // Storage returning null becomes an empty list, which then leads to a network fetch
            // below.
            fullMediasList = (storageManager.getMediasList(libraryBookId) ?: ArrayList()).toMutableList()
        }

        // A book with stored medias is not fetched again here, so changes on the server show up
        // only once the stored list is empty.
        if (fullMediasList.isEmpty()) { // your list is empty, you should fetch fresh list
            fetchMediaListForLibraryBook(userSynchroContent)
        } else {
            onMediaListReady(userSynchroContent)
        }
    }

    /**
     * MEDIAS LIST
     */
    private fun fetchMediaListForLibraryBook(userSynchroContent: UserSynchroContent) {
        initStepDebugInfo(libraryBookId)
        // The server is queried with the item's own libraryBookId and applySegmentation, which are
        // passed after the callback.
        networkManager.getMediaListForLibraryBook(object : NetworkCallback<List<Media>?> {
            override fun onSuccess(response: List<Media>?) {
                // A null response or null entries leave an empty or shorter list; this still
                // continues to onMediaListReady rather than failing.
                fullMediasList = (response?.filterNotNull() ?: emptyList()).toMutableList()
                Timber.i("Medias list for Library Book "+userSynchroContent.name +" :  " + fullMediasList.size)
                // Passes the field rather than the captured parameter; both refer to the same
                // object unless the field is reassigned in between.
                onMediaListReady(this@MediaLibraryBookContentSynchronizationStep.userSynchroContent)
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }

            override fun onResponseTimeAvailable(responseTime: Long) {
                onStepCallResponseReceived(responseTime)
            }
        }, userSynchroContent.libraryBookId, userSynchroContent.applySegmentation)
    }

    private fun onMediaListReady(userSynchroContent: UserSynchroContent) {
        // The first flag is true only when the content type is MAIN_CONTENT.
        this.filterForceSyncAndLaunchDownload(
            UserSynchroContentType.MAIN_CONTENT == this.userSynchroContent.type, true,
            libraryBookId,
            userSynchroContent.unlockedByProductId
        )
    }

    override fun saveStep() {
        log(LOG_TAG, "saveStep")
        // Stored under the book id the list was fetched for, so the next startStep finds it and
        // skips the network call.
        storageManager.storeMediaList(fullMediasList, userSynchroContent.libraryBookId)
    }

}
