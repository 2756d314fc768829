/*
 * Runs a synchronization made of steps and reports its progress, failure or completion to one
 * callback. start filters and orders stepList and launches the steps. Each step reports back
 * through the listener overrides. Completed steps are saved through the subclass's
 * asyncSaveStepResult, and doAsyncSaveStepResult is the shared save routine. Once no savable step
 * is left unsaved, asyncSaveFinalResult runs. Each step's last synchronization time is stored in
 * the subclass's SharedPreferences, keyed by step id, and that time drives the per-step interval
 * checks.
 */
package com.jaldevan.balthazar.android.core.synchronization

import android.content.Context
import android.content.SharedPreferences

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.appEvents.createSynchroEndedEvent
import com.jaldevan.balthazar.android.content.synchronization.ContentDatabaseCleaningStep
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.core.utils.printIfNotEmpty
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.user.model.UserSynchroContent

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.joda.time.DateTime
import org.joda.time.Days

import timber.log.Timber

import java.util.Date

abstract class BaseSynchronizationService(val networkManager: NetworkManager,
                                          val appEventsService: AppEventsService?,
                                          val context: Context):
        SynchronizationStepListener, ISynchronizationStepDateManager {

    /**
     * Step saving in doAsyncSaveStepResult switches to this IO dispatcher.
     */
    val dispatcherBackground: CoroutineDispatcher = Dispatchers.IO

    protected var synchronizationInProgress: Boolean = false
    protected var synchroStartTime: Long = 0
    protected var currentSynchroMode: SynchronizationMode? = null
    /**
     * Null after resetSteps and emptied after onSynchronizationCompleted; every reader goes
     * through safe calls, so both states mean no steps.
     */
    protected var stepList: MutableList<BaseSynchronizationStep>? = null
    protected var remaningStepsCount: Int = 0
    /**
     * Set to null after the first completion or failure notice, so each callback is notified at
     * most once.
     */
    protected var synchronizationCallback: ISynchronizationCallback? = null
    protected var currentSynchroType: SynchronizationType? = null
    /**
     * Reset on each start; set to true only when saving a blocking step throws.
     */
    protected var stepSavingFailed: Boolean = false

    companion object {
        /**
         * Global switch for log() and for the per-step timing dump written on completion.
         */
        var VERBOSE = true
    }

    protected fun log(message: String) {
        if (VERBOSE) Timber.i(javaClass.simpleName + "-> " + message)
    }

    open fun start(verifySynchroNeededForEachStep: Boolean, coroutineScope: CoroutineScope?) {
        val initialStepCount = stepList?.size
        stepSavingFailed = false

        //step with synchro interval
        if (verifySynchroNeededForEachStep) {
            // Every step must also implement ISynchronizationStep, or this cast throws; steps
            // whose interval has not elapsed are dropped before counting.
            stepList?.removeAll { !isSynchronizationNeededForStep(it as ISynchronizationStep) }
        }

        //remaining disabled step
        stepList?.removeAll { it.isStepDisabledByRemoteConfiguration() }

        //order step by priority
        if (stepList?.size ?: 0 > 1){
            // Higher priority first; steps are launched in this order in the loop below.
            stepList?.sortByDescending { it.getStepPriority() }
        }

        remaningStepsCount = stepList?.size ?: 0
        // If any step is not a ContentDatabaseCleaningStep, all steps, cleaning ones included, are
        // started. A list holding only cleaning steps, none of them savable after completion, goes
        // straight to the final save without starting them. An empty list, or only cleaning steps
        // with at least one savable, completes at once.
        if (remaningStepsCount > 0 && stepList?.filter { it !is ContentDatabaseCleaningStep }?.isNotEmpty() == true){
            log("(re)start synchronization for $remaningStepsCount steps... (original synchro requested had $initialStepCount steps)")
            synchronizationInProgress = true
            synchroStartTime = System.currentTimeMillis()
            stepList?.forEach { it.startStep(coroutineScope) }
        } else if (remaningStepsCount > 0 && stepList?.none { it.canSaveStepAfterCompleted() } == true){
            log("start synchro for only remaining $remaningStepsCount ContentDatabaseCleaningSteps")
            asyncSaveFinalResult()
        } else {
            onSynchronizationCompleted()
        }
    }

    /**
     * Returns true whenever a non-empty step list existed, even if stopping threw. resetSteps
     * detaches the step listeners first, so steps that finish later no longer call back here.
     */
    open fun stopCurrentSynchronizationBeforeNewSynchronization(): Boolean {
        var stopSynchroRequired = false
        if ((stepList?.size ?: 0) > 0){
            try {
                Timber.w("stop current synchronization for steps %s", stepList?.size)
                resetSteps()
                networkManager.cancelAllQueuedRequests()
            } catch (e: Exception){
                Timber.e("Error stopping running synchronization")
            }
            stopSynchroRequired = true
        }
        return stopSynchroRequired
    }

    /**
     * Progress uses size+1 as the total, so it never reaches 100 here. With 4 steps and 1 still
     * running: total 5, completed 5-2 = 3, giving 60%. With all done it reports 80%. An empty list
     * gives 0% and no division by zero.
     */
    override fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep) {
        if (stepList != null){
            remaningStepsCount = getStepsNotCompletedCount()
            val globalStepsCount = stepList?.size?.plus(1) ?: 0
            val stepsCompletedCount = globalStepsCount - (remaningStepsCount+1)
            val synchroProgressionPercent = stepsCompletedCount*100/globalStepsCount
            synchronizationCallback?.onSynchronizationProgressChanged(synchroProgressionPercent)
        }

        if (synchroStep.canSaveStepAfterCompleted()){
            asyncSaveStepResult(synchroStep)
        }
    }

    // Saves the step on the background dispatcher; a failing save only stops the synchronization for blocking steps
    protected suspend fun doAsyncSaveStepResult(synchroStep: BaseSynchronizationStep) {
        // Steps whose non-blocking request failed, or that are disabled remotely, are marked saved
        // without saving, so they cannot hold back checkIfLastStepSaved. Only really saved steps
        // get a new synchronization date.
        val success = withContext(dispatcherBackground) {
            var stepSaved = true
            try {
                val stepDisabledByRemoteConfiguration = synchroStep.isStepDisabledByRemoteConfiguration()
                if (!synchroStep.nonBlockingStepRequestFailed && !stepDisabledByRemoteConfiguration){
                    synchroStep.onSaveStepStarted()
                    synchroStep.saveStep()
                    synchroStep.onStepEnded()
                }
                synchroStep.isStepResultSaved = true
                if (!stepDisabledByRemoteConfiguration && !synchroStep.nonBlockingStepRequestFailed){
                    saveStepSynchronizationDate(synchroStep)
                }
            } catch (e: Exception){
                Timber.w("Error saving result for step ${synchroStep.getStepId()}")
                // A non-blocking step that throws still counts as saved and the synchronization
                // goes on; a blocking step makes the save fail.
                stepSavingFailed = synchroStep.isBlockingStep()
                synchroStep.isStepResultSaved = !stepSavingFailed
                stepSaved = synchroStep.isStepResultSaved
            }
            stepSaved
        }

        if (success){
            log("saved step result for ${synchroStep.getStepId()}, success = $success")
            checkIfLastStepSaved()
        } else {
            // Queued requests are cancelled before reporting, so no further step results arrive
            // for this failed run.
            networkManager.cancelAllQueuedRequests()
            onSynchronizationFailed(Error("SYNCHRONISATION_SAVE_RESULT", "Error saving result for step ${synchroStep.getStepId()}"))
        }
    }

    override fun onSynchronizationStepProgressChanged(stepProgressPercent: Int) {
    }

    /**
     * One failed step ends the whole synchronization; the callback is cleared so later step events
     * notify nobody.
     */
    override fun onSynchronizationStepFailed(error: Error?) {
        synchronizationInProgress = false
        networkManager.cancelAllQueuedRequests()
        log("onSynchronizationStepFailed : $error")

        synchronizationCallback?.onSynchronizationFailed(error)
        synchronizationCallback = null
    }

    /**
     * Order matters: the callback, then the subclass hook, then timing data and event tracking.
     * stepList is cleared only after these have read it.
     */
    protected fun onSynchronizationCompleted() {
        synchronizationInProgress = false
        log("onSynchronizationCompleted")
        synchronizationCallback?.onSynchronizationCompleted()
        synchronizationCallback = null

        afterSynchronizationCompleted()

        // Combines the debug info of top-level steps and their sub-steps; steps returning null are
        // skipped.
        val stepDebugInfoList = (stepList?.mapNotNull { it.getStepDebuggingInfo() } ?: emptyList()).plus(
                (stepList?.flatMap { it.getSubSteps() }?.mapNotNull { it.getStepDebuggingInfo() } ?: emptyList()))
        if (VERBOSE) {
            // Slowest steps are logged first.
            stepDebugInfoList
                    .sortedByDescending { it.stepExecutionDurationInMs }
                    .forEach { log("[STEP] ${it.stepId} :  ${it.stepExecutionDurationInMs} ms " +
                            "(Request = ${it.stepResponseTime} ms" +
                            " / Save = ${it.stepSaveDurationInMs} ms)  " +
                            "${it.forLibraryBookId?.let { id -> id.printIfNotEmpty { value -> "(libraryBookId = $value)" } } ?: ""}") }
        }

        appEventsService?.let {
            // The same debug list, the current mode and the start time feed the synchro-ended
            // event; pending events are then sent.
            it.trackAppEvent(it.createSynchroEndedEvent(stepDebugInfoList, currentSynchroMode, synchroStartTime))
            it.syncPendingAppEventsAsync()
        }

        stepList?.clear()
        currentSynchroType = null
    }

    /**
     * Unlike completion, this leaves stepList and currentSynchroType as they are.
     */
    protected fun onSynchronizationFailed(error: Error?) {
        synchronizationInProgress = false
        log("onSynchronizationFailed")
        synchronizationCallback?.onSynchronizationFailed(error)
        synchronizationCallback = null
    }

    abstract fun afterSynchronizationCompleted()

    abstract fun asyncSaveFinalResult()

    abstract fun asyncSaveStepResult(synchroStep: BaseSynchronizationStep)

    /**
     * Called after each successful step save. Only steps that can save after completion and have a
     * save are counted. With 3 such steps, the final save runs after the third is saved.
     */
    private fun checkIfLastStepSaved() {
        val remaningStepsToSave = getStepsNotSavedCount()
        if (remaningStepsToSave == 0){
            asyncSaveFinalResult()
        }
    }

    /**
     * The return inside forEach leaves the method after the first media step stopped without
     * error. If forceStopStep throws, the next media step is tried. Returns false when there is no
     * media step or every stop threw.
     */
    protected fun stopCurrentMediaStepsSynchronization(): Boolean {
        stepList?.filterIsInstance<BaseMediaSynchronizationStep>()?.forEach {
            try {
                Timber.w("stop current medias synchronization")
                it.forceStopStep()
                return true
            } catch (e: Exception){
                Timber.e("Error stopping medias synchronization")
            }
        }
        return false
    }

    abstract fun getSharedPreferencesSource(context: Context): SharedPreferences?

    protected fun resetSteps(){
        Timber.w("stop reset steps")
        stepList?.forEach {
            it.listener = null
        }
        stepList = null
        synchronizationInProgress = false
        remaningStepsCount = 0
    }

    private fun getStepsNotSavedCount(): Int {
        return stepList?.filter { !it.isStepResultSaved && it.canSaveStepAfterCompleted() && it.isStepWithSave() }?.count() ?: 0
    }

    private fun getStepsNotCompletedCount(): Int {
        return stepList?.filter { !it.isStepCompleted }?.count() ?: 0
    }

    /**
     * Stays true after steps finish until onSynchronizationCompleted clears currentSynchroType.
     */
    fun inSynchronizationInProgress(): Boolean {
        return synchronizationInProgress || currentSynchroType != null
    }

    override fun saveStepSynchronizationDate(step: ISynchronizationStep) {
        // Stores epoch milliseconds under the step id, written asynchronously through apply.
        getSharedPreferencesSource(context)?.edit()?.putLong(step.getStepId(), System.currentTimeMillis())?.apply()
    }

    abstract fun invalidateLastSynchronization()

    abstract fun saveLastSynchronizationDate()

    /**
     * A last date of 0 or less always counts as needed. Example: last = 1000, interval = 500: now
     * = 1400 gives false, now = 1500 gives true.
     */
    internal fun isSynchronizationNeeded(lastSynchronizationDate: Long, intervalBetweenSynchronizationInMs: Long): Boolean {
        val now = System.currentTimeMillis()
        if (lastSynchronizationDate > 0){
            val synchronizationAllowed = (now - lastSynchronizationDate) >= intervalBetweenSynchronizationInMs
            return synchronizationAllowed
        } else {
            return true
        }
    }

    internal fun invalidateAllStepsSynchronizationDate(sharedPreferencesSource: SharedPreferences?) {
        // Removes every key in the given preferences, not only step dates, and writes
        // synchronously through commit.
        sharedPreferencesSource?.edit()?.clear()?.commit()
    }

    override fun invalidateStepsSynchronizationDate(stepIds: List<String>?) {
        // Each id opens its own editor; a null list does nothing.
        stepIds?.forEach { getSharedPreferencesSource(context)?.edit()?.remove(it)?.apply() }
    }

    override fun getLastSynchronizationDateForStep(step: ISynchronizationStep): Date? {
        // A missing key reads as 0 and returns null, so a stored 0 is treated as never
        // synchronized.
        val globalLastSynchronizationTimestamp = getSharedPreferencesSource(context)?.getLong(step.getStepId(), 0) ?: 0
        if (globalLastSynchronizationTimestamp > 0){
            return Date(globalLastSynchronizationTimestamp)
        } else {
            return null
        }
    }

    protected fun isLibraryBookSyncAllowedInForeground(userContentToSync: UserSynchroContent,
                                                       isSynchroForMissingLibraryBook: Boolean = false): Boolean{
        // Secondary books, meaning those not in foreground synchronization, are skipped unless the
        // run is for a missing library book.
        if (!userContentToSync.inForegroundSynchronization() && !isSynchroForMissingLibraryBook){
            log("Ignoring secondary LB ${userContentToSync.libraryBookId} (${userContentToSync.name}) for foreground synchronization")
            return false
        }
        return true
    }

    protected fun isLibraryBookSyncAllowedInBackground(libraryService: LibraryService,
                                                       appConfigurationsService: IAppConfigurationService?,
                                                       userContentToSync: UserSynchroContent): Boolean{
        var isSynchroAllowed = true
        // A null value or a value of 0 or less from the configuration becomes null, which lifts
        // the active-days limit.
        val contentSynchroLibraryBookActiveDays =
                appConfigurationsService?.getAppConfiguration()?.contentSynchroLibraryBookActiveDays.takeIf { it ?: 0 > 0 }

        // Foreground books, or a missing limit, always allow synchronization.
        if (!userContentToSync.inForegroundSynchronization() && contentSynchroLibraryBookActiveDays != null){
            val contentLastOpenedDate = libraryService.getUserContentLastOpenedDate(userContentToSync.libraryBookId)
            if (contentLastOpenedDate == null){
                // A book never opened is skipped only if it was never downloaded either; a
                // downloaded but unopened book is allowed.
                if (libraryService.getUserContentLastDownloadDate(userContentToSync.libraryBookId) == null){
                    isSynchroAllowed = false
                    log("Ignoring secondary LB ${userContentToSync.libraryBookId} (${userContentToSync.name}) for background synchronization (not downloaded yet by user)")
                }
            } else {
                try {
                    // Compares calendar days, not hours. With a limit of 7, a book last opened 8
                    // days ago is skipped, while one opened 7 days ago is allowed. If this check
                    // throws, the book stays allowed.
                    if (Days.daysBetween(DateTime(contentLastOpenedDate).toLocalDate(), DateTime.now().toLocalDate()).days > contentSynchroLibraryBookActiveDays){
                        isSynchroAllowed = false
                        log("Ignoring secondary LB ${userContentToSync.libraryBookId} (${userContentToSync.name}) for background synchronization because not opened by the user in the last $contentSynchroLibraryBookActiveDays days")
                    }
                } catch (e: Exception){
                    Timber.e("Error evaluating LB sync for contentSynchroLibraryBookActiveDays")
                }
            }
        }
        return isSynchroAllowed
    }

    /**
     * Overload without arguments, left to subclasses; it is separate from the interval helper
     * above.
     */
    abstract fun isSynchronizationNeeded(): Boolean
}
