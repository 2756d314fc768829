/*
 * Runs synchronization of per-user data as a single shared service. It builds a list of steps,
 * with the progressions step first and then the steps added by each non-null module provider, and
 * runs them through the base service on a Main-dispatcher coroutine scope that is recreated on
 * every start. It reports that no periodic synchronization is needed and saves no date, but treats
 * every step as needed. Step results are saved by launching onto that scope. The final result
 * reports 100% and completion unless a step save failed.
 */
package com.jaldevan.balthazar.android.core.synchronization

import android.content.Context
import android.content.SharedPreferences
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.progressionsV2.synchronization.ProgressionV2SynchronizationStep
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Synchronization service dedicated to user-specific data
 */
class UserDataSynchronizationService private constructor(context: Context, networkManager: NetworkManager,
                                                              private val userSessionManager: UserSessionManager,
                                                              private val progressionV2Service: ProgressionsV2Service,
                                                              private vararg val moduleStepsProviders:IDataModule?)
    : BaseSynchronizationService(networkManager, null, context), SynchronizationStepListener {


    /**
     * A new Job is created on each start and becomes the parent of uiScope, so cancelling it
     * cancels every coroutine launched there, including pending step saves.
     */
    var job: Job? = null
    /**
     * Null until the first start. While it is null, asyncSaveStepResult launches nothing because
     * of the safe call.
     */
    var uiScope: CoroutineScope? = null

    companion object {

        /**
         * Set by the first getInstance call and never cleared here; startedInstance returns it.
         */
        private var sInstance: UserDataSynchronizationService? = null

        /** The instance once the app has set it up, else null. */
        fun startedInstance(): UserDataSynchronizationService? = sInstance

        /**
         * After the first call, later calls return the existing instance and ignore their
         * arguments. The application context is stored rather than the context passed in.
         */
        fun getInstance(context: Context, networkManager: NetworkManager, userSessionManager: UserSessionManager, progressionV2Service: ProgressionsV2Service, vararg  moduleStepsProviders: IDataModule?): UserDataSynchronizationService {
            if (sInstance == null) {
                sInstance = UserDataSynchronizationService(context.applicationContext, networkManager, userSessionManager, progressionV2Service, *moduleStepsProviders)
            }
            return sInstance!!
        }

    }

    /**
     * The incoming flag and scope are ignored: a fresh Job and Main scope are made, and the base
     * start always gets true. So the false passed by startPendingPostDataSynchronization has no
     * effect.
     */
    override fun start(verifySynchroNeededForEachStep: Boolean, coroutineScope: CoroutineScope?) {
        job = Job()
        uiScope = CoroutineScope(Dispatchers.Main + job!!)
        super.start(true, uiScope)
    }


    override fun isSynchronizationNeeded(): Boolean {
        //No needed for user data
        return false
    }

    /**
     * Always true, whatever the step, so no step counts as up to date.
     */
    override fun isSynchronizationNeededForStep(step: ISynchronizationStep): Boolean {
        return true
    }

    override fun saveLastSynchronizationDate() {
        // Nothing to do
    }

    /**
     * Only calls the no-op date save, so nothing is persisted when a synchronization completes.
     */
    override fun afterSynchronizationCompleted() {
        saveLastSynchronizationDate()
    }

    /**
     * Saves run on the Main dispatcher through uiScope. If start has not run yet, uiScope is null
     * and the save is silently skipped.
     */
    override fun asyncSaveStepResult(synchroStep: BaseSynchronizationStep) {
        uiScope?.launch{
            doAsyncSaveStepResult(synchroStep)
        }
    }

    /**
     * The outcome depends only on stepSavingFailed. On success, progress is pushed to 100 before
     * completion is reported. On failure, the failure is reported with a null error.
     */
    override fun asyncSaveFinalResult() {
        if (!stepSavingFailed) {
            if (synchronizationCallback != null) {
                synchronizationCallback!!.onSynchronizationProgressChanged(100)
            }
            onSynchronizationCompleted()
        } else {
            onSynchronizationFailed(null)
        }
    }

    override fun getSharedPreferencesSource(context: Context): SharedPreferences? {
        return null
    }

    /**
     * Acts only when no synchronization type is set. If nothing is in progress, the steps are
     * reset and replaced by the post-only list. Otherwise the current list is kept. The callback
     * is cleared first, so no earlier caller receives progress.
     */
    fun startPendingPostDataSynchronization() {
        if (currentSynchroType == null) {
            synchronizationCallback = null
            if (!synchronizationInProgress) {
                resetSteps()
                stepList = buildPostStepsOnly(this)
            }

            currentSynchroType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
            start(false, uiScope)
        }
    }

    /**
     * The base result is returned unchanged. Cancelling the job also cancels saves still pending
     * in uiScope, and an exception from cancel is only logged.
     */
    override fun stopCurrentSynchronizationBeforeNewSynchronization(): Boolean {
        val synchronizationStopped = super.stopCurrentSynchronizationBeforeNewSynchronization()
        try {
            job?.cancel()
        } catch (e: Exception) {
            Timber.e("Error stopping running synchronization")
        }
        return synchronizationStopped
    }

    /**
     * Clears the step list in place and resets the type and progress flag, which lets
     * startPendingPostDataSynchronization run again.
     */
    override fun invalidateLastSynchronization() {
        if (stepList != null) {
            stepList!!.clear()
        }
        currentSynchroType = null
        synchronizationInProgress = false
    }

    /**
     * The progressions step comes first, then each provider's steps are appended in provider
     * order, skipping null providers. Every step receives true.
     */
    internal fun buildAllUserDataSteps(listener: SynchronizationStepListener): MutableList<BaseSynchronizationStep> {
        val builtSteps = ArrayList<BaseSynchronizationStep>()
        builtSteps.add(ProgressionV2SynchronizationStep(listener, networkManager, progressionV2Service, userSessionManager, true))
        for (feature in moduleStepsProviders) {
            feature?.addUserDataSynchronizationStepsForFeature(builtSteps, listener, true)
        }
        return builtSteps
    }

    /**
     * Same order and providers as buildAllUserDataSteps; the only difference is that false is
     * passed to every step.
     */
    private fun buildPostStepsOnly(synchroStepListener: SynchronizationStepListener): MutableList<BaseSynchronizationStep> {
        val builtSteps = ArrayList<BaseSynchronizationStep>()
        builtSteps.add(ProgressionV2SynchronizationStep(synchroStepListener, networkManager, progressionV2Service, userSessionManager, false))
        for (feature in moduleStepsProviders) {
            feature?.addUserDataSynchronizationStepsForFeature(builtSteps, synchroStepListener, false)
        }
        return builtSteps
    }

}
