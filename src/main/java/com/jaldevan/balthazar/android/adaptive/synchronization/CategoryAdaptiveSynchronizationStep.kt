/*
 * Downloads the category list for one adaptive library book and stores it through the content
 * manager. startStep records debug info for that book and asks the network manager for its
 * categories. The success callback caches the non-null entries and signals completion. saveStep
 * then writes them under the same book key and drops the cache.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope

class CategoryAdaptiveSynchronizationStep(listener: SynchronizationStepListener?,
                                          private val networkManager: NetworkManager,
                                          private val storageManager: IContentManager,
                                          private val adaptiveLibraryBookForStorage: String?): BaseSynchronizationStep(listener) {

    /**
     * Holds the filtered response between the callback and saveStep. It is null before a success,
     * after a failure and after a save.
     */
    private var responseList: List<Category>? = null

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        initStepDebugInfo(adaptiveLibraryBookForStorage)

        networkManager.getCategoryList(object : NetworkCallback<List<Category>?> {
            override fun onSuccess(response: List<Category>?) {

                // A null response leaves the cache null, so saveStep stores nothing.
                responseList = response?.filterNotNull()

                dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }

            override fun onResponseTimeAvailable(responseTime: Long) {
                onStepCallResponseReceived(responseTime)
            }
        }, adaptiveLibraryBookForStorage, false)

    }

    override fun saveStep() {
        responseList?.let {
            storageManager.storeCategoryList(it, adaptiveLibraryBookForStorage)
            // Clearing the cache here makes a repeated saveStep do nothing, instead of storing the
            // same categories twice.
            responseList = null
        }
    }

    override fun getStepId(): String {
        return "STEP_CATEGORIES_ADAPTIVE"
    }
}
