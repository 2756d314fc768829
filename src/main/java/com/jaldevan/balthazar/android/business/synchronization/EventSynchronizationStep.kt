/*
 * Fetches the event list from the business network service during a business-type synchronization
 * and writes it to storage when the step is saved. startStep sends the request. On success it
 * keeps the non-null events in eventsList and reports completion. Errors and response times go to
 * the base step's dispatch methods. saveStep then stores whatever eventsList holds. When
 * myFutureFeatureEnabled is false, startStep reports completion without any request, so eventsList
 * stays null.
 */
package com.jaldevan.balthazar.android.business.synchronization

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.network.IBusinessNetworkService
import com.jaldevan.balthazar.android.business.storage.IDBBusinessManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class EventSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val networkManager: IBusinessNetworkService,
    private val storageManager: IDBBusinessManager,
    private val myFutureFeatureEnabled: Boolean
): BaseSynchronizationStep(listener), ISynchronizationStep {
    
    /**
     * Carries the filtered events from the success callback to saveStep, and is null until a
     * successful response arrives.
     */
    private var eventsList: List<Event>? = null
    
    override fun getStepId(): String = "STEP_EVENTS"
    
    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_BUSINESS
    
    override fun needMediasAllExceptContent(): Boolean {
        return true
    }
    
    override fun startStep(coroutineScope: CoroutineScope?) {
        if (!myFutureFeatureEnabled) {
            Timber.i("FEATURE : My Future is disabled, skip request...")
            dispatchStepCompleted()
            return
        }
        
        initStepDebugInfo()
        
        networkManager.getEventList(object: NetworkCallback<List<Event?>> {
            override fun onSuccess(response: List<Event?>) {
                response?.let {
                    // Null entries are dropped, so a response of [a, null, b] is kept as [a, b].
                    this@EventSynchronizationStep.eventsList = it.filterNotNull()
                }
                dispatchStepCompleted()
            }
            
            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }
            
            override fun onResponseTimeAvailable(responseTime: Long) {
                onStepCallResponseReceived(responseTime)
            }
        })
    }
    
    override fun saveStep() {
        // Passes eventsList as it is, which is null if the request was skipped or never succeeded.
        storageManager.storeEventList(eventsList)
    }
}
