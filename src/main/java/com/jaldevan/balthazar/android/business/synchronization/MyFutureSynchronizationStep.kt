/*
 * Downloads the My Future data during a business synchronization, stores it, and recomputes a
 * shared-preferences flag that says whether there is content to show. startStep first resets that
 * flag. It then either completes at once, when myFutureFeatureEnabled is false, or requests the
 * data and keeps a non-null response in myFutureResponse. saveStep writes that response, reads the
 * stored version back to work out the flag, and then clears myFutureResponse.
 */
package com.jaldevan.balthazar.android.business.synchronization

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.network.IBusinessNetworkService
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture
import com.jaldevan.balthazar.android.business.storage.IDBBusinessManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class MyFutureSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val networkManager: IBusinessNetworkService,
    private val storageManager: IDBBusinessManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val myFutureFeatureEnabled: Boolean
): BaseSynchronizationStep(listener), ISynchronizationStep {
    
    /**
     * Set only by a non-null success response, and cleared at the end of saveStep.
     */
    private var myFutureResponse: ApiMyFuture? = null
    
    override fun getStepId(): String = "STEP_MY_FUTURE_V1"
    
    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_BUSINESS
    
    override fun needMediasAllExceptContent(): Boolean {
        return true
    }
    
    override fun getStepPriority(): Int {
        return 70
    }
    
    override fun startStep(coroutineScope: CoroutineScope?) {
        // The reset runs before the feature check, so a disabled feature still leaves the flag
        // reset.
        sharedPreferencesUtils.resetHasMyFuture()
    
        if (!myFutureFeatureEnabled) {
            Timber.i("FEATURE : My Future is disabled, skip request...")
            dispatchStepCompleted()
            return
        }
    
        initStepDebugInfo()
    
        networkManager.getMyFuture(object: NetworkCallback<ApiMyFuture?> {
            override fun onSuccess(response: ApiMyFuture?) {
                if(null != response){
                    myFutureResponse = response
                    dispatchStepCompleted()
                } else {
                    // A null body counts as a failure, and dispatchStepFailed gets null because
                    // there is no Error to pass.
                    dispatchStepFailed(null)
                }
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
        storageManager.storeMyFuture(myFutureResponse)
    
        // An exception while reading back leaves the preference unchanged; the response has
        // already been written by then.
        try {
            // Check if "my future" has content other than library books, and sponsors are available
            val hasMyFuture: Boolean
            val myFutureVersion = storageManager.readMyFuture()
            // A missing stored version or null children gives an empty list, which makes the flag
            // false.
            val myFutureChildItems = myFutureVersion?.safeChildren?.filterIsInstance<MyFutureBox>() ?: emptyList()
            // True only if at least one MyFutureBox child has a type whose apiValue is not
            // "libraryBook" and the sponsors map is non-empty. For example, two boxes that are
            // both of type libraryBook give false. A box with a null type has a null apiValue, so
            // it counts as not libraryBook.
            hasMyFuture = myFutureChildItems.isNotEmpty() && myFutureChildItems.any { myFutureChildItem ->
                myFutureChildItem.type?.apiValue != "libraryBook"
            } && !storageManager.getSponsorsMap().isEmpty()
            sharedPreferencesUtils.setHasMyFuture(hasMyFuture)
        } catch (exception: Exception) {
            // Nothing to do
        }
        // Clearing the field means a later saveStep with no new success stores null.
        myFutureResponse = null
    }
}
