/*
 * Runs one synchronization step that downloads the category list for a library book and later
 * writes it to storage under the AI_CHAPTERS source value. startStep fetches inside a coroutine
 * and keeps the result in categoriesList. saveStep persists that list and then clears it. saveStep
 * therefore only has data once a successful fetch has finished.
 */
package com.jaldevan.balthazar.android.ai.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Fetches categories from the AI Chapters API and stores them with the
 * [SynchroSource.AI_CHAPTERS] source, separate from the main content.
 */
class AICategorySynchronizationStep(
    listener: SynchronizationStepListener?,
    private val networkManager: NetworkManager,
    private val storageManager: IContentManager,
    private val libraryBookId: String?
) : BaseSynchronizationStep(listener) {

    /**
     * The book id makes each book's step id distinct. A null id is interpolated as the text
     * "null", giving "STEP_CATEGORIES_AI_null".
     */
    override fun getStepId(): String = "STEP_CATEGORIES_AI_$libraryBookId"

    override fun isBlockingStep(): Boolean = false

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    private var categoriesList: List<Category>? = null

    override fun startStep(coroutineScope: CoroutineScope?) {
        // With a null scope nothing is launched, so neither completion nor failure is dispatched.
        coroutineScope?.launch {
            initStepDebugInfo(libraryBookId)
            when (val result = networkManager.getCategoryListSuspend(libraryBookId, false, true)) {
                is NetworkResult.Success -> {
                    // The list is stored before completion is dispatched, so anything reacting to
                    // completion already sees the data saveStep will write.
                    categoriesList = result.value
                    onStepCallResponseReceived(result.responseTime)
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> dispatchStepFailed(result.error)
            }
        }
    }

    override fun saveStep() {
        log(LOG_TAG, "saveStep")
        // Passes the list even when it is null, for example when no fetch succeeded. Clearing it
        // afterwards releases the data, and a second call stores null.
        storageManager.storeCategoryList(categoriesList, libraryBookId, SynchroSource.AI_CHAPTERS.value)
        categoriesList = null
    }

    companion object {
        private const val LOG_TAG = "AICategorySynchronizationStep"
    }
}
