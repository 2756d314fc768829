/*
 * Uploads the pending app events in batches and removes each batch from local storage once the
 * server accepts it. startStep splits the event ids into chunks, posts one request per chunk and
 * counts outstanding callbacks in chunkSize, completing only when that count reaches zero. Failed
 * chunks stay stored for a later run; saveStep has nothing to do because deletion happens in the
 * callbacks.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBDynamicContentManager
import kotlinx.coroutines.CoroutineScope

import kotlin.math.min

import timber.log.Timber

class AppEventsToSynchronizeStep(
        listener: SynchronizationStepListener? ,
        private val networkManager: NetworkManager ,
        private val dynamicContentManager: IDynamicContentManager
    ) : BaseSynchronizationStep(listener) {

    /**
     * Number of chunk requests still awaiting a callback; reset at the start of each run.
     */
    private var chunkSize = 0
    override fun getStepId(): String = "STEP_APP_EVENTS_TO_SYNCHRONIZE"

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun startStep(coroutineScope: CoroutineScope?) {
        try {
            val map = dynamicContentManager.appEventsToSynchronize

            //No pending app events to synchronize
            if (map == null || map.isEmpty()){
                dispatchStepCompleted()
                return
            }
            chunkSize = 0;
            var apiLimit = networkManager.getMultiAppEventsLimit()
            // A limit below 1 from the network manager falls back to 500.
            if (apiLimit < 1){
                apiLimit = 500
            }
            // at most 500 events per request
            val maxItems = min(500 , apiLimit)
            // Example: 1,200 ids with a limit of 300 give four chunks of 300; with the 500
            // fallback they give 500, 500 and 200.
            val partition = map.keys.toList().chunked(maxItems)
            // Set before any request is posted, so callbacks count down from the full number of
            // chunks.
            chunkSize = partition.size
            if (chunkSize > 0){
                for (chunk in partition) {
                    val smallerMap = map.filterKeys { chunk.contains(it) }
                    val eventList = smallerMap.values.map { DBDynamicContentManager.toStored(it) }
                    networkManager.postAppEventsList(eventList, object : NetworkCallback<Void?> {
                        override fun onSuccess(result: Void?) {
                            // successfully sent the list of events !

                            // delete the "chunked" ids from the manager
                            dynamicContentManager.deleteAppEventsToSynchronize(chunk.toList())
                            onCalledCompletedForChunk()
                        }

                        override fun onError(error: Error) {
                            Timber.e("Could not send pending app events ! Go to next synchro steps...")
                            // The chunk's events stay stored, but the chunk still counts as
                            // finished so the step can complete.
                            onCalledCompletedForChunk()
                        }
                    })
                }//for
            }else
                dispatchStepCompleted()//No pending app events to synchronize
        }catch (ex: Exception){
            Timber.e("Could not send pending app events ! Go to next synchro steps...")
            dispatchStepCompleted()
        }
    }

    private fun onCalledCompletedForChunk() {
        chunkSize--
        if(chunkSize == 0){
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {
    }//saveStep()
}
