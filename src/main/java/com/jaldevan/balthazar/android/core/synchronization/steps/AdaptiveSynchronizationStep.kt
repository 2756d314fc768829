/*
 * Fetches the adaptive next steps for chapters from the network and writes them to static content
 * storage in a later save phase. startStep only keeps the response in responseList and signals
 * completion whether the call succeeds or fails; saveStep then stores the list if one was
 * received.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import kotlinx.coroutines.CoroutineScope

class AdaptiveSynchronizationStep(
        listener: SynchronizationStepListener? ,
        private val networkManager : NetworkManager ,
        private val staticContentManager: IStaticContentManager) : BaseSynchronizationStep(listener) , ISynchronizationStep{

    private var responseList : List<ApiChapterAdaptive>? = null

    override fun getStepId(): String = "STEP_ADAPTIVE"

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    override fun startStep(coroutineScope: CoroutineScope?) {
        networkManager.getAdaptiveNextSteps(object: NetworkCallback<List<ApiChapterAdaptive?>> {
            override fun onSuccess(list: List<ApiChapterAdaptive?>) {
                // Null entries are dropped before the list is kept for saveStep.
                responseList = list?.filterNotNull()
                dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                // A failure still completes the step so the synchronization goes on; responseList
                // is left untouched, so nothing new is saved.
                dispatchStepCompleted()
            }
        })
    }

    override fun saveStep() {
        responseList?.apply {
            staticContentManager.storeChapterAdaptiveList(this)
        }
    }



}
