/*
 * Passes a library book's exercise medias to the base class's download routine. startStep reads
 * the stored medias for libraryBookId under the EXERCISES source value when fetchMediasListFirst
 * is false, and otherwise keeps the list already held. It never calls the network. Because
 * saveStep does nothing, this step persists no media list of its own.
 */
package com.jaldevan.balthazar.android.content.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import kotlinx.coroutines.CoroutineScope

class MediaExercisesSynchronizationStep(
    listener: SynchronizationStepListener?,
    networkManager: NetworkManager,
    storageManager: IContentManager,
    nomadPlusManager: INomadPlusManager,
    private var userSynchroContent: UserSynchroContent,
    mode: Int
) :
    BaseMediaSynchronizationStep(listener, networkManager, storageManager, nomadPlusManager, mode) {

    /**
     * Taken from userSynchroContent when the step is built and not refreshed afterwards.
     */
    private var libraryBookId: String? = userSynchroContent.libraryBookId


    override fun getStepId(): String {
        return "STEP_MEDIAS_EXERCISES_$libraryBookId"
    }

    /**
     * STEP CALL METHODS
     */

    override fun startStep(coroutineScope:CoroutineScope?) {
        // Specific method call for exercises
        if (!fetchMediasListFirst) {
            // An empty result is passed on as is; unlike the library-book step, no fetch follows
            // an empty list.
            fullMediasList = storageManager.getMediasListForSource(libraryBookId, SynchroSource.EXERCISES.value).toMutableList()
        }
        onMediaListReady(userSynchroContent)
    }

    /**
     * MEDIAS LIST
     */

    private fun onMediaListReady(userSynchroContent: UserSynchroContent) {
        // For example, a MAIN_CONTENT item sends true as the first flag and any other type sends
        // false, together with the book id and the unlocking product id.
        this.filterForceSyncAndLaunchDownload(
            UserSynchroContentType.MAIN_CONTENT == this.userSynchroContent.type, true,
            libraryBookId,
            userSynchroContent.unlockedByProductId
        )
    }

    override fun saveStep() {}

}
