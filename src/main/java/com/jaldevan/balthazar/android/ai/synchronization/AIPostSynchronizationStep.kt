/*
 * Fetches the post list for one library book inside a coroutine, holds it in memory, and writes it
 * to storage only when saveStep runs. startStep launches on the given scope. On Success it keeps
 * the list in responseList, reports the response time and dispatches completion. A GenericError
 * dispatches failure with its error. saveStep then hands the held list to storePostList, tagged
 * with the AI chapters source, and clears it, so it must follow a successful startStep.
 */
package com.jaldevan.balthazar.android.ai.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AIPostSynchronizationStep(listener: SynchronizationStepListener?,
                                private val networkManager: NetworkManager,
                                private val storageManager: IContentManager,
                                private val libraryBookId: String?): BaseSynchronizationStep(listener) {

    companion object {
        private const val LOG_TAG = "AIPostSynchronizationStep"
    }

    /**
     * Shared between startStep and saveStep; null before a successful fetch and again after each
     * save.
     */
    private var responseList: List<Post>? = null

    override fun getStepId(): String {
        // A null libraryBookId is rendered as the text "null", giving "STEP_POSTS_AI_null".
        return "STEP_POSTS_AI_$libraryBookId"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        // With a null scope nothing is launched, so the step dispatches neither completion nor
        // failure.
        coroutineScope?.launch {
            initStepDebugInfo(libraryBookId)
            when (val result = networkManager.getPostListSuspend(libraryBookId, false, true)) {
                is NetworkResult.Success -> {
                    responseList = result.value
                    onStepCallResponseReceived(result.responseTime)
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> dispatchStepFailed(result.error)
            }
        }
    }

    override fun saveStep() {
        log(LOG_TAG, "saveStep")
        storageManager.storePostList(responseList, libraryBookId, SynchroSource.AI_CHAPTERS.value)
        // Cleared after storing, so a second saveStep passes null rather than the same list again.
        responseList = null
    }

    override fun isBlockingStep(): Boolean {
        return false
    }
}
