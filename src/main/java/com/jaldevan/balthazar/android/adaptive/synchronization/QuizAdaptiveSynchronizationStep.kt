/*
 * Fetches the adaptive quiz list from the network during synchronization and stores it under the
 * library book key given at construction. startStep issues the request: on success it keeps the
 * non-null quizzes in memory and reports completion, on error it reports failure, and it forwards
 * response times to the base step. saveStep writes whatever list was kept, so it stores something
 * only after a successful fetch whose response was not null.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.network.entities.ApiQuiz
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope

class QuizAdaptiveSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val networkManager: NetworkManager,
    private val storageManager: IContentManager,
    private val adaptiveLibraryBookForStorage: String
) : BaseSynchronizationStep(listener) {

    /**
     * Holds the fetched quizzes between startStep and saveStep; it stays null until a successful
     * fetch with a non-null response.
     */
    private var quizList: List<ApiQuiz>? = null

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun getStepId(): String {
        return "STEP_QUIZ_ADAPTIVE"
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        initStepDebugInfo(adaptiveLibraryBookForStorage)

        networkManager.getQuizListSynchro(object : NetworkCallback<List<ApiQuiz?>?> {
            override fun onSuccess(response: List<ApiQuiz?>?) {
                // Null entries are dropped, so saveStep never receives nulls; a null response
                // leaves quizList null.
                quizList = response?.filterNotNull()
                dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }

            override fun onResponseTimeAvailable(responseTimeMillis: Long) {
                onStepCallResponseReceived(responseTimeMillis)
            }
        }, null, false, true)
    }

    /**
     * Stores nothing when quizList is null, for example when the fetch failed or has not run yet.
     */
    override fun saveStep() {
        quizList?.let {
            storageManager.storeApiQuizList(it, adaptiveLibraryBookForStorage, true)
        }
    }
}
