/*
 * Fetches the post list for one adaptive library book and later writes it to storage under that
 * same book identifier. startStep asks the network manager for posts, keeps the result in
 * responseList, and reports completion, failure or response time to the base step. saveStep needs
 * a successful fetch before it to have anything to store. It stores the held list once and then
 * clears it, so a second call without a new fetch does nothing.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope

class PostAdaptiveSynchronizationStep(
        listener: SynchronizationStepListener?,
        private val networkManager: NetworkManager,
        private val storageManager: IContentManager,
        private val adaptiveLibraryBookForStorage:String
) : BaseSynchronizationStep(listener) {
    private var responseList: List<Post>? = null

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    override fun startStep(coroutineScope: CoroutineScope?) {
        initStepDebugInfo(adaptiveLibraryBookForStorage)
        networkManager.getPostList(object : NetworkCallback<List<Post?>?> {
            override fun onSuccess(result: List<Post?>?) {
                // Null entries are dropped. A null result leaves responseList null, so saveStep
                // then stores nothing.
                responseList = result?.filterNotNull()
                dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }

            override fun onResponseTimeAvailable(timeInMillis: Long) {
                onStepCallResponseReceived(timeInMillis)
            }
        }, adaptiveLibraryBookForStorage, false)
    }

    override fun saveStep() {
        responseList?.let {
            storageManager.storePostList(it, adaptiveLibraryBookForStorage)
            responseList = null
        }
    }

    override fun getStepId(): String = "STEP_POSTS_ADAPTIVE"

}
