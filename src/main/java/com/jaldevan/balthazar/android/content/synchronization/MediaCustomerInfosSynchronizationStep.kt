/*
 * Hands a library book's customer-infos medias to the base class's download routine without any
 * network call of its own. startStep takes the stored medias for libraryBookId, filtered by the
 * CUSTOMER_INFOS source value, unless fetchMediasListFirst is set, and then goes straight to
 * filterForceSyncAndLaunchDownload. saveStep is empty, so this step stores no media list itself.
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

class MediaCustomerInfosSynchronizationStep(
    listener: SynchronizationStepListener?,
    networkManager: NetworkManager,
    storageManager: IContentManager,
    nomadPlusManager: INomadPlusManager,
    private var userSynchroContent: UserSynchroContent,
    mode: Int
) : BaseMediaSynchronizationStep(listener, networkManager, storageManager, nomadPlusManager, mode) {

    /**
     * Copied once at construction; reassigning userSynchroContent later would change neither this
     * id nor getStepId.
     */
    private var libraryBookId: String? = userSynchroContent.libraryBookId


    override fun getStepId(): String {
        // Including the book id keeps the ids of several customer-infos steps apart, one per
        // library book.
        return "STEP_MEDIAS_CUSTOMER_INFOS_$libraryBookId"
    }

    /**
     * STEP CALL METHODS
     */

    override fun startStep(coroutineScope:CoroutineScope?) {
        // Specific method call for customer_infos
        if (!fetchMediasListFirst) {
            fullMediasList = storageManager.getMediasListForSource(libraryBookId, SynchroSource.CUSTOMER_INFOS.value).toMutableList()
        }
        onMediaListReady(userSynchroContent)
    }

    /**
     * MEDIAS LIST
     */

    private fun onMediaListReady(userSynchroContent: UserSynchroContent) {
        // The first flag is true only for MAIN_CONTENT content; the type is read from the field
        // while unlockedByProductId comes from the parameter, which is the same object at the only
        // call site.
        this.filterForceSyncAndLaunchDownload(
            UserSynchroContentType.MAIN_CONTENT == this.userSynchroContent.type, true,
            libraryBookId,
            userSynchroContent.unlockedByProductId
        )
    }

    override fun saveStep() {}

}
