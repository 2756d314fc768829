/*
 * Asks the server which kinds of content a library book needs to resynchronize, sending the last
 * synchronization date of each content step, and then runs only the matching sub-steps. startStep
 * fetches the list, onShouldSyncFetched or onShouldSyncError fills subSteps, and
 * doStartSubStepsSynchronization starts them with this object as their listener. Outstanding
 * sub-step ids are tracked in subStepsRemainingIds; this step completes when that set empties and
 * fails as soon as any sub-step fails. saveStep persists the server's list to SharedPreferences
 * and then saves each sub-step that was queued.
 */
package com.jaldevan.balthazar.android.content.synchronization

import android.content.SharedPreferences
import android.text.TextUtils
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import java.util.Date

/**
 * Each value is matched against the entries of the server's response, and each match queues one or
 * two sub-steps in onShouldSyncFetched.
 */
private const val SHOULD_SYNC_CATEGORIES = "category"
private const val SHOULD_SYNC_POSTS = "post"
private const val SHOULD_SYNC_QUIZZES = "exercise"
private const val SHOULD_SYNC_MEDIAS = "medias"
private const val SHOULD_SYNC_CUSTOMER_INFOS = "customerInfo"

/**
 * saveStep appends libraryBookId to one of these prefixes, so regular and AI-chapter results for
 * the same book are stored under separate keys.
 */
private const val KEY_SHOULD_SYNC_CONTENT_PREFIX = "SHOULD_SYNC_CONTENT_"
private const val KEY_SHOULD_SYNC_CONTENT_AI_PREFIX = "SHOULD_SYNC_CONTENT_AI_"
class ShouldSyncContentSynchronizationStep(
        listener: SynchronizationStepListener?,
        private val networkManager: NetworkManager,
        private val sharedPreferences: SharedPreferences,
        private val lastSynchronizationDateStepsManager: ISynchronizationStepDateManager,
        private val libraryBookId: String?,
        private val categorySynchronizationStep: BaseSynchronizationStep,
        private val postSynchronizationStep: BaseSynchronizationStep,
        private val exercisesSynchronizationStep: BaseSynchronizationStep,
        private val exercisesMediasSynchronizationStep: BaseSynchronizationStep?,
        private val mediasLibraryBookSynchronizationStep: BaseSynchronizationStep?,
        private val customerInfosSynchronizationStep: BaseSynchronizationStep?,
        private val customerInfosMediasSynchronizationStep: BaseSynchronizationStep?,
        private val forAIChapters: Boolean = false
) : BaseSynchronizationStep(listener), ISynchronizationStep, SynchronizationStepListener {

    private var coroutineScope: CoroutineScope? = null

    /**
     * Holds the ids of started sub-steps that have not yet reported completion; this step
     * completes when the set becomes empty.
     */
    private var subStepsRemainingIds: MutableSet<String> = mutableSetOf()
    private var subSteps: MutableList<BaseSynchronizationStep> = mutableListOf()

    /**
     * Holds the server's list with nulls removed and stays null until a fetch succeeds, so
     * saveStep writes no preference in that case.
     */
    private var result: List<String>? = null

    /**
     * Because the id includes libraryBookId and differs for AI chapters, both variants for one
     * book are tracked as distinct steps.
     */
    override fun getStepId() = if(forAIChapters) {
        "STEP_SHOULD_SYNC_AI_$libraryBookId"
    } else{
        "STEP_SHOULD_SYNC_$libraryBookId"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_SHOULD_SYNC
    }

    override fun getStepPriority(): Int {
        return 95
    }

    override fun isBlockingStep(): Boolean {
        return true
    }

    override fun getSubSteps(): List<BaseSynchronizationStep> {
        return subSteps
    }

    /**
     * Both collections are reset first, so a restart neither reruns nor waits on sub-steps from an
     * earlier run; the scope is kept for sub-steps that start later in the network callback.
     */
    override fun startStep(coroutineScope: CoroutineScope?) {
        this.coroutineScope = coroutineScope

        subSteps = mutableListOf()
        subStepsRemainingIds = mutableSetOf()

        networkManager.checkShouldSyncContent(object : NetworkCallback<List<String>?> {
            override fun onSuccess(response: List<String>?) {
                if (response != null) {
                    Timber.i("/shouldSync content = $response")
                    result = response.filterNotNull()
                    onShouldSyncFetched()
                } else {
                    // A null response is treated like a non-network error, so every available
                    // sub-step runs.
                    onShouldSyncError(null)
                }
            }

            override fun onError(error: Error) {
                onShouldSyncError(error)
            }
        }, libraryBookId,
                getLastSynchronizationDateForStep(categorySynchronizationStep),
                getLastSynchronizationDateForStep(postSynchronizationStep),
                getLastSynchronizationDateForStep(exercisesSynchronizationStep),
                if(customerInfosSynchronizationStep !=null){
                    // When no customer info step exists, null is sent in place of its date.
                    getLastSynchronizationDateForStep(customerInfosSynchronizationStep)
                } else null, forAIChapters)
    }

    /**
     * A step that has never synchronized is sent as Date(0), the epoch, not as null.
     */
    private fun getLastSynchronizationDateForStep(synchroStep: ISynchronizationStep) : Date? {
        val lastSynchroDate = lastSynchronizationDateStepsManager.getLastSynchronizationDateForStep(synchroStep)
        return lastSynchroDate ?: Date(0)
    }

    private fun onShouldSyncError(error: Error?) {
        // An error whose error field is "NETWORK_ERROR", or a 502 response code, fails this step;
        // any other error, including the null passed for a missing response, runs every available
        // sub-step.
        if("NETWORK_ERROR" == error?.error || (error != null && error.responseCode==502)) {
            dispatchStepFailed(error)
        }
        else{
            //ALWAYS PERFORM SYNC IF ERROR
            subSteps.add(categorySynchronizationStep)
            subSteps.add(postSynchronizationStep)
            subSteps.add(exercisesSynchronizationStep)
            exercisesMediasSynchronizationStep?.let { subSteps.add(it) }
            mediasLibraryBookSynchronizationStep?.let { subSteps.add(it) }
            customerInfosSynchronizationStep?.let { subSteps.add(it) }
            customerInfosMediasSynchronizationStep?.let { subSteps.add(it) }
            doStartSubStepsSynchronization()
        }
    }

    /**
     * Optional steps are skipped when they are null. For example, the response ["post", "medias"]
     * with no medias step queues only the post step.
     */
    private fun onShouldSyncFetched() {
        if (result?.contains(SHOULD_SYNC_CATEGORIES)==true) {
            subSteps.add(categorySynchronizationStep)
        }
        if (result?.contains(SHOULD_SYNC_POSTS)==true) {
            subSteps.add(postSynchronizationStep)
        }
        if (result?.contains(SHOULD_SYNC_QUIZZES)==true) {
            subSteps.add(exercisesSynchronizationStep)
            exercisesMediasSynchronizationStep?.let { subSteps.add(it) }
        }
        if (result?.contains(SHOULD_SYNC_MEDIAS)==true) {
            mediasLibraryBookSynchronizationStep?.let { subSteps.add(it) }
        }
        if (result?.contains(SHOULD_SYNC_CUSTOMER_INFOS)==true) {
            customerInfosSynchronizationStep?.let { subSteps.add(it) }
            customerInfosMediasSynchronizationStep?.let { subSteps.add(it) }
        }
        doStartSubStepsSynchronization()
    }

    private fun doStartSubStepsSynchronization() {
        // When nothing is queued, no sub-step callback would ever arrive, so completion is
        // dispatched here.
        if (subSteps.isEmpty()) {
            dispatchStepCompleted()
        } else {
            // The ids are filled before any sub-step starts, so a sub-step that completes inside
            // startStep cannot empty the set early.
            subStepsRemainingIds = subSteps.map { it.getStepId() }.toMutableSet()
            for (step in subSteps) {
                // This routes each sub-step's completion and failure back to this object.
                step.listener = this
                step.startStep(coroutineScope)
            }
        }
    }

    override fun saveStep() {
        result?.let {result ->
            val key = if(forAIChapters) {
                KEY_SHOULD_SYNC_CONTENT_AI_PREFIX + libraryBookId
            } else{
                KEY_SHOULD_SYNC_CONTENT_PREFIX + libraryBookId
            }
            // For example, ["post", "exercise"] is stored as "post,exercise"; commit writes
            // synchronously.
            sharedPreferences.edit().putString(key, TextUtils.join(",", result)).commit()
        }
        for (step in subSteps) {
            step.saveStep()
        }
    }

    override fun onSynchronizationStepProgressChanged(stepProgressPercent: Int) {
    }

    override fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep) {

        // The date is recorded before the completion check, so the next startStep sends the
        // updated date for this sub-step.
        lastSynchronizationDateStepsManager.saveStepSynchronizationDate(synchroStep)

        subStepsRemainingIds.remove(synchroStep.getStepId())
        if (subStepsRemainingIds.isEmpty()) {
            dispatchStepCompleted()
        }
    }

    override fun onSynchronizationStepFailed(error: Error?) {
        // A single sub-step failure fails the whole step; other sub-steps that are already running
        // are not stopped here.
        dispatchStepFailed(error)
    }

}
