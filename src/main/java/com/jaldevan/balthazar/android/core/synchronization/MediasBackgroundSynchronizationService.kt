/*
 * Runs a background download of medias after another synchronization and builds a new step list on
 * every request. The list holds one media step per allowed library book, an optional step for all
 * medias except the content, and then the media steps of each data module. Each run gets a new Job
 * and a Main-dispatcher scope in which step results are saved, and stopping cancels that Job.
 * Every step counts as needed, so a request is refused only while another run is in progress.
 */
package com.jaldevan.balthazar.android.core.synchronization

import android.content.Context
import android.content.SharedPreferences

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.synchronization.MediaAllExceptContentSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.MediaLibraryBookContentSynchronizationStep
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Downloads, in background, the medias of the user's library books (and, when enabled, the medias
 * of everything but the content), after a synchronization of SynchronizationService. Media steps
 * of the data modules are added too. Mode 2 is the background mode of the media steps.
 */
class MediasBackgroundSynchronizationService(
    context: Context,
    networkManager: NetworkManager,
    private val databaseContentManager: IContentManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val nomadPlusManager: INomadPlusManager,
    private val libraryService: LibraryService,
    private val appConfigurationsService: IAppConfigurationService?,
    private vararg val dataModulesStepsProvider: IDataModule
) : BaseSynchronizationService(networkManager, null, context.applicationContext), SynchronizationStepListener {

    companion object {
        /**
         * This preferences file is returned by getSharedPreferencesSource and cleared by
         * invalidateLastSynchronization.
         */
        private const val MEDIAS_BACKGROUND_SYNCHRONIZATION_PREFERENCES = "medias_background_synchronization"
        private const val BACKGROUND_MEDIA_STEP_MODE = 2
    }

    /**
     * Replaced on each start. Cancelling it stops the coroutines launched in uiScope.
     */
    var job: Job? = null
    var uiScope: CoroutineScope? = null

    /**
     * Does nothing while a background media synchronization runs; the library books the user has
     * not opened lately are skipped (isLibraryBookSyncAllowedInBackground).
     */
    fun startMediasContentSynchronizationInBackground(
        userContentList: List<UserSynchroContent>?,
        previousSynchroType: SynchronizationType?,
        syncMediasAllExceptContent: Boolean
    ) {
        // A request made during a run is dropped, not queued.
        if (synchronizationInProgress) return
        log("start medias synchronization in background (after ${previousSynchroType?.value})")

        val steps = ArrayList<BaseSynchronizationStep>()
        // A null list adds no book steps. Each allowed entry adds one step, in list order.
        userContentList?.forEach { userContent ->
            if (isLibraryBookSyncAllowedInBackground(libraryService, appConfigurationsService, userContent)) {
                steps.add(MediaLibraryBookContentSynchronizationStep(this, networkManager, databaseContentManager,
                    nomadPlusManager, userContent, BACKGROUND_MEDIA_STEP_MODE))
            }
        }
        // Added after the book steps, for the book chosen by
        // getLibraryBookIdForAllExceptContentMedias.
        if (syncMediasAllExceptContent) {
            steps.add(MediaAllExceptContentSynchronizationStep(this, networkManager, databaseContentManager,
                nomadPlusManager, getLibraryBookIdForAllExceptContentMedias(userContentList), BACKGROUND_MEDIA_STEP_MODE))
        }
        // Module steps come last. Each module appends to the same list, with this service as
        // listener.
        for (dataModule in dataModulesStepsProvider) {
            dataModule.addMediasBackgroundSynchronizationStepsForFeature(steps, this)
        }

        // Overwrites what a previous run left: no callback, this step list, the all-medias type
        // and background mode.
        synchronizationCallback = null
        stepList = steps
        currentSynchroType = SynchronizationType.SYNCHRO_TYPE_MEDIAS_ALL
        currentSynchroMode = SynchronizationMode.BACKGROUND
        start(false, null)
    }

    /**
     * The medias other than the content are those of the main library book of the user.
     */
    fun getLibraryBookIdForAllExceptContentMedias(userContentList: List<UserSynchroContent>?): String? {
        // Only the first MAIN_CONTENT entry is looked at. If its libraryBookId is null, or the
        // list is null or has no such entry, the book currently displayed is read from
        // preferences, even when a later MAIN_CONTENT entry has an id.
        return userContentList?.firstOrNull { it.type == UserSynchroContentType.MAIN_CONTENT }?.libraryBookId
            ?: sharedPreferencesUtils.getCurrentLibraryBookDisplayed()
    }

    override fun start(verifySynchroNeededForEachStep: Boolean, coroutineScope: CoroutineScope?) {
        // A new Job is made for each run because a cancelled Job cannot run new coroutines. The
        // coroutineScope argument is ignored in favour of uiScope.
        job = Job()
        uiScope = CoroutineScope(Dispatchers.Main + job!!)
        super.start(verifySynchroNeededForEachStep, uiScope)
    }

    /**
     * Only calls the empty saveLastSynchronizationDate, so a completed run stores no global date.
     */
    override fun afterSynchronizationCompleted() {
        saveLastSynchronizationDate()
    }

    override fun asyncSaveStepResult(synchroStep: BaseSynchronizationStep) {
        // Runs on the Main dispatcher under the current Job, so a stop also cancels saves that
        // have not started yet.
        uiScope?.launch {
            doAsyncSaveStepResult(synchroStep)
        }
    }

    override fun asyncSaveFinalResult() {
        // Any failed step save makes the whole run a failure, reported with a null error.
        if (!stepSavingFailed) {
            onSynchronizationCompleted()
        } else {
            onSynchronizationFailed(null)
        }
    }

    override fun getSharedPreferencesSource(context: Context): SharedPreferences? {
        return context.getSharedPreferences(MEDIAS_BACKGROUND_SYNCHRONIZATION_PREFERENCES, Context.MODE_PRIVATE)
    }

    override fun stopCurrentSynchronizationBeforeNewSynchronization(): Boolean {
        // Both stops are stored before they are combined. Written inline, || would skip the super
        // call whenever the media steps had been stopped.
        val mediaStepsStopped = stopCurrentMediaStepsSynchronization()
        val synchronizationStopped = super.stopCurrentSynchronizationBeforeNewSynchronization()
        try {
            job?.cancel()
        } catch (e: Exception) {
            Timber.e("Error stopping running medias synchronization")
        }
        currentSynchroType = null
        // True if either stop found something to stop.
        return mediaStepsStopped || synchronizationStopped
    }

    override fun invalidateLastSynchronization() {
        invalidateAllStepsSynchronizationDate(getSharedPreferencesSource(context))
    }

    override fun saveLastSynchronizationDate() {
        // The date of each step is saved by saveStepSynchronizationDate
    }

    /**
     * Media steps look at the files themselves: they always run.
     */
    override fun isSynchronizationNeededForStep(step: ISynchronizationStep): Boolean {
        return true
    }

    /**
     * Needed whenever no run is in progress.
     */
    override fun isSynchronizationNeeded(): Boolean {
        return !synchronizationInProgress
    }
}
