/*
 * A synchronization step that fetches library boxes and stores them in the library database, gated
 * by libraryFeatureEnabled. When the flag is false, startStep dispatches completion at once, sends
 * no request and leaves responseList null. Otherwise it requests the library; on success it keeps
 * the result and dispatches completion through onGetLibraryCallCompleted, and on error it
 * dispatches failure. saveStep passes responseList to storeLibraryBoxes without a null check. The
 * step is blocking, with id STEP_LIBRARY_V2 and priority 90.
 */
package com.jaldevan.balthazar.android.library.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.library.database.IDBLibraryManager
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.network.ILibraryNetworkService
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class LibraryBoxSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val networkService: ILibraryNetworkService,
    private val databaseManager: IDBLibraryManager,
    private val libraryFeatureEnabled: Boolean
) : BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Null until a successful response arrives. It stays null when the feature is disabled.
     */
    private var responseList: List<LibraryBox>? = null

    override fun getStepId(): String {
        return "STEP_LIBRARY_V2"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun getStepPriority(): Int {
        return 90
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        if (!libraryFeatureEnabled) {
            Timber.i("FEATURE : Library is disabled, skip request...")
            // initStepDebugInfo is not called on this skipped path. Only completion is reported.
            dispatchStepCompleted()
        } else {
            initStepDebugInfo()
            networkService.getLibrary(
                object : NetworkCallback<List<LibraryBox>> {
                    override fun onSuccess(response: List<LibraryBox>) {
                        // Stored before completion is dispatched, so a saveStep that follows
                        // completion sees the response.
                        responseList = response
                        onGetLibraryCallCompleted()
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
    }

    private fun onGetLibraryCallCompleted() {
        dispatchStepCompleted()
    }

    override fun saveStep() {
        // Unlike LibraryBooksSynchronizationStep, this has no null guard. A null responseList, as
        // left by a disabled feature or before any success, is passed straight to
        // storeLibraryBoxes, and its handling of null decides the outcome.
        databaseManager.storeLibraryBoxes(responseList)
    }

    override fun isBlockingStep(): Boolean {
        return true
    }

    override fun needMediasAllExceptContent(): Boolean {
        return true
    }
}
