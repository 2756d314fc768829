/*
 * Fetches the post list of one library book and stores it. startStep first refuses to run when
 * root association is not allowed and the book id is missing or equals the multi-app id, then
 * requests the posts. On success it only keeps the result in responseList and completes; saveStep
 * later persists it and clears it. saveStep must therefore follow a successful startStep to store
 * anything, and it does nothing when no response was kept.
 */
package com.jaldevan.balthazar.android.content.synchronization

import android.text.TextUtils
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class PostSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val networkManager: NetworkManager,
    private val storageManager: IContentManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val userContentToSync: UserSynchroContent,
    private val isRootAssociationAllowedForContentSync: Boolean
) : BaseSynchronizationStep(listener) {

    companion object {
        private const val LOG_TAG = "PostSynchronizationStep"
    }

    /**
     * Holds the last successful response between startStep and saveStep; null means there is
     * nothing to store.
     */
    private var responseList: List<Post>? = null

    /**
     * USER SYNCHRO CONTENT FIELDS (which library book id we are synchronizing)
     */
    private var libraryBookId: String? = userContentToSync.libraryBookId


    override fun getStepId(): String {
        return "STEP_POSTS_$libraryBookId"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    /**
     * Marks this step as blocking for the synchronization that runs it.
     */
    override fun isBlockingStep(): Boolean {
        return true
    }

    /**
     * STEP CALL METHODS
     */
    override fun startStep(coroutineScope: CoroutineScope?) {
        log(LOG_TAG, "startStep")

        val userSyncContentLibraryBookId = userContentToSync.libraryBookId
        val userSyncContentApplySegmentation = userContentToSync.applySegmentation

        // Guard example: with root association disallowed and a multi-app id of "ABC", a book id
        // of "abc" fails the step, since the comparison ignores case; a null or empty id fails
        // too. With root association allowed, every id passes.
        if (!isRootAssociationAllowedForContentSync && (TextUtils.isEmpty(libraryBookId)
            || ((userSyncContentLibraryBookId == null
                    || userSyncContentLibraryBookId.equals(
                sharedPreferencesUtils.getMultiAppId(),
                true
            ))))
        ) {
            // no app id: we would synchronize the root, which is not allowed
            Timber.w("no valid libraryBookId for /posts")
            // Fails with a null error, since no network error exists in this case.
            dispatchStepFailed(null)
            return
        }

        initStepDebugInfo(libraryBookId)

        // Posts are requested with the item's book id and segmentation flag, read above into
        // locals.
        networkManager.getPostList(object : NetworkCallback<List<Post?>?> {
            override fun onSuccess(response: List<Post?>?) {
                // A null response leaves responseList null, so saveStep then stores nothing even
                // though the step reported success.
                responseList = response?.filterNotNull()
                dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(
                    error)
            }

            override fun onResponseTimeAvailable(responseTime: Long) {
                onStepCallResponseReceived(responseTime)
            }
        },
            userSyncContentLibraryBookId,
            userSyncContentApplySegmentation
        )
    }

    override fun saveStep() {
        log(LOG_TAG, "saveStep")
        // The local copy lets the null check hold for the store call below even though the
        // property is a var.
        val responseList = this.responseList
        if (null != responseList) {
            storageManager.storePostList(responseList, libraryBookId)
            // Clearing it makes a repeated saveStep a no-op until startStep fetches again.
            this.responseList = null
        }
    }

}
