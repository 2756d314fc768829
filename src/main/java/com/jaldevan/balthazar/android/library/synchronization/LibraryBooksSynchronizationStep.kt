/*
 * A synchronization step that fetches the library book list from the network and writes it to the
 * library database afterwards. startStep sends the request. On success it keeps the result in
 * responseList and dispatches completion; on error it dispatches failure. Response times are
 * forwarded through onStepCallResponseReceived. saveStep persists only what onSuccess stored, so
 * it has an effect only after a successful startStep. The step is blocking and of type
 * SYNCHRO_TYPE_EDITO, with id STEP_LIBRARY_BOOKS and priority 70.
 */
package com.jaldevan.balthazar.android.library.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.library.database.IDBLibraryManager
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.network.ILibraryNetworkService
import kotlinx.coroutines.CoroutineScope

class LibraryBooksSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val networkService: ILibraryNetworkService,
    private val databaseManager: IDBLibraryManager
) : BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Carries the last successful response from startStep to saveStep. It stays null until
     * onSuccess runs and is not cleared after saving.
     */
    private var responseList: List<LibraryBook>? = null

    override fun getStepId(): String {
        return "STEP_LIBRARY_BOOKS"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun getStepPriority(): Int {
        return 70
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        initStepDebugInfo()
        networkService.getLibraryBooksList(
            object : NetworkCallback<List<LibraryBook>> {
                override fun onSuccess(response: List<LibraryBook>) {
                    // The response is stored before completion is dispatched, so any saveStep that
                    // follows completion finds it.
                    responseList = response
                    dispatchStepCompleted()
                }

                override fun onError(error: Error) {
                    dispatchStepFailed(error)
                }

                override fun onResponseTimeAvailable(responseTime: Long) {
                    onStepCallResponseReceived(responseTime)
                }
            }
        )
    }

    /**
     * Does nothing while responseList is null, which means no success has arrived. An empty list
     * is still passed to storeLibraryBooks.
     */
    override fun saveStep() {
        responseList?.let {
            databaseManager.storeLibraryBooks(it)
        }
    }

    override fun isBlockingStep(): Boolean {
        return true
    }

    override fun needMediasAllExceptContent(): Boolean {
        return true
    }
}
