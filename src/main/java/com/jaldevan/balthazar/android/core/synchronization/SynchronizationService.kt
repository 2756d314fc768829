/*
 * Runs the app's synchronization passes. Each public start method resets the inherited step state,
 * builds an ordered list of synchronization steps, sets the synchronization type and mode, and
 * then calls start. Steps come from three places: content steps built here for each user content,
 * user data steps, and steps added by the data modules. A step is due when its last saved date,
 * stored under its step id in a dedicated preferences file, is older than a frequency read from
 * the remote app configuration. When a run completes, most run types schedule a background media
 * synchronization two seconds later.
 */
package com.jaldevan.balthazar.android.core.synchronization

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.synchronization.CategorySynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.ContentDatabaseCleaningStep
import com.jaldevan.balthazar.android.content.synchronization.CustomerInfoSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.ExercisesSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.MediaAllExceptContentSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.MediaCustomerInfosSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.MediaExercisesSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.MediaLibraryBookContentSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.MediasExpiredCleaningSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.PostSynchronizationStep
import com.jaldevan.balthazar.android.content.synchronization.ShouldSyncContentSynchronizationStep
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Created only through getInstance. The instance passes itself as the listener to every step it
 * builds. isRootAssociationAllowedForContentSync is passed into each content step.
 * syncMediasAllExceptContent controls whether the media step for everything except content is
 * added, and it is also passed on to the background media service.
 */
class SynchronizationService private constructor(
    context: Context,
    private val userDataSynchronzationService: UserDataSynchronizationService,
    networkManager: NetworkManager,
    private val databaseContentManager: IContentManager,
    private val nomadPlusManager: INomadPlusManager,
    private val libraryService: LibraryService,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val appConfigurationsService: IAppConfigurationService?,
    appEventsService: AppEventsService,
    private val isRootAssociationAllowedForContentSync: Boolean,
    private val syncMediasAllExceptContent: Boolean,
    private vararg val dataModulesStepsProvider: IDataModule
) : BaseSynchronizationService(
    networkManager,
    appEventsService,
    context.applicationContext
), SynchronizationStepListener {

    /**
     * Holds the content list used by the last build. Every lookup of a data module's MAIN_CONTENT
     * library book id reads it, and the delayed media synchronization receives it. It is null
     * until one of the build or start methods sets it.
     */
    private var userContentToSync: List<UserSynchroContent>? = null

    /**
     * Built with the same dependencies as this service. The spread operator forwards the vararg
     * data modules unchanged.
     */
    private var mediasBackgroundSynchronizationService = MediasBackgroundSynchronizationService(
        context,
        networkManager,
        databaseContentManager,
        sharedPreferencesUtils,
        nomadPlusManager,
        libraryService,
        appConfigurationsService,
        *dataModulesStepsProvider
    )

    /**
     * Both stay null until start runs for the first time. Before that, launches in
     * asyncSaveStepResult and asyncSaveFinalResult do nothing.
     */
    var uiScope: CoroutineScope? = null
    var job: Job? = null

    /**
     * The coroutineScope argument is ignored. Each call creates a new Job and a new
     * Main-dispatcher scope, and hands that scope to the base start. Cancelling job therefore
     * affects only the most recent run's coroutines.
     */
    override fun start(verifySynchroNeededForEachStep: Boolean, coroutineScope: CoroutineScope?) {
        job = Job()
        uiScope = CoroutineScope(Dispatchers.Main + job!!)
        super.start(verifySynchroNeededForEachStep, uiScope!!)
    }

    fun startFullAppSynchronization(
        userContentList: List<UserSynchroContent>,
        inBackground: Boolean,
        syncCallback: ISynchronizationCallback?
    ) {
        // The order matters: the callback is set, then the steps are reset, the new list is built,
        // and the type and mode are set before start.
        synchronizationCallback = syncCallback
        resetSteps()
        //Build steps list
        stepList = buildFullStepsList(userContentList, inBackground)

        //launch synchro
        currentSynchroType = SynchronizationType.SYNCHRO_TYPE_ALL
        currentSynchroMode = if (inBackground) SynchronizationMode.BACKGROUND else SynchronizationMode.MAIN
        // This is the only start path that passes true for verifySynchroNeededForEachStep. The
        // other paths pass lists that are already filtered or chosen on purpose.
        start(true, uiScope)
    }

    /**
     * The list is built in this order: profiling steps, user data steps, expired-media cleaning,
     * the content steps for each content, data module content steps, and finally the media step
     * for everything except content.
     */
    private fun buildFullStepsList(
        userContentList: List<UserSynchroContent>,
        inBackground: Boolean
    ): MutableList<BaseSynchronizationStep> {
        // This must be stored before getStepsFromFeaturesOfType and addContentDataModulesSteps
        // run, because both read the MAIN_CONTENT library book id from it.
        userContentToSync = userContentList
        val steps = mutableListOf<BaseSynchronizationStep>()

        // Profiling steps provided by the data modules
        steps.addAll(getStepsFromFeaturesOfType(listOf(SynchronizationType.SYNCHRO_TYPE_AUTO_UPDATE_PROFILING)))
        val userDataSteps = userDataSynchronzationService.buildAllUserDataSteps(this)
        steps.addAll(userDataSteps)

        steps.add(MediasExpiredCleaningSynchronizationStep(this, databaseContentManager))
        for (userContent in userContentList) {
            addContentSyncSteps(steps, userContent, inBackground)
        }
        // A fresh list is passed in, so step ids that a data module marks for invalidation come
        // only from this build.
        addContentDataModulesSteps(steps, inBackground, mutableListOf())
        addAllExceptContentMediasStep(steps, inBackground, userContentList)
        return steps
    }

    /**
     * This only replaces the stored content list. No run is started. The list is used later by the
     * delayed media synchronization and by data module lookups.
     */
    fun completeUserContentToSyncAfterFirstSynchro(userContentList: List<UserSynchroContent>?) {
        this.userContentToSync = userContentList
    }

    fun startMediasContentSynchronizationInBackground(
        userContentList: List<UserSynchroContent>?,
        previousSynchroType: SynchronizationType?
    ) {
        mediasBackgroundSynchronizationService.startMediasContentSynchronizationInBackground(
            userContentList,
            previousSynchroType,
            syncMediasAllExceptContent
        )
    }

    /**
     * Returns true only when at least one step is due and no other run is in progress. In every
     * other case nothing starts and the result is false. The build still overwrites
     * userContentToSync in either case.
     */
    fun startBackgroundSynchronizationIfNeeded(
        userContentList: List<UserSynchroContent>,
        syncCallback: ISynchronizationCallback?
    ): Boolean {
        val stepListToRun = buildExpiredStepList(userContentList, true)
        if (stepListToRun.isNotEmpty()) {
            log(
                "Started synchro in background for ${stepListToRun.size} steps that" +
                        " expired AND/OR previously failed in previous app synchronization"
            )
            // afterSynchronizationCompleted sets currentSynchroType back to null, so a non-null
            // value means another run is still active.
            if (currentSynchroType == null) {
                synchronizationCallback = syncCallback
                resetSteps()
                //launch synchro
                stepList = stepListToRun
                currentSynchroType = SynchronizationType.SYNCHRO_TYPE_ALL
                // Passes false because buildExpiredStepList has already removed the steps that are
                // not due.
                start(false, uiScope)
                return true
            }
        }
        return false
    }

    /**
     * Builds the full list and then keeps only the steps that are due and not disabled by the
     * remote configuration. If any remain and at least one of them reports
     * needMediasAllExceptContent, the media step for everything except content is added back.
     * Example: only the category step of one book is due, it needs that media, and the media
     * step's own date is recent. The result is [category step, media step].
     */
    private fun buildExpiredStepList(
        userContentList: List<UserSynchroContent>,
        inBackground: Boolean
    ): MutableList<BaseSynchronizationStep> {
        val allSteps = buildFullStepsList(userContentList, inBackground)
        // This is captured before removeAll, because the filter may drop this step when its own
        // date is still recent.
        val allExceptMediasContentStep =
            allSteps.firstOrNull { it is MediaAllExceptContentSynchronizationStep }
        // Clean Steps where synchronization is not needed and steps disabled = remove them from list
        allSteps.removeAll { !isSynchronizationNeededForStep(it) ||
                it.isStepDisabledByRemoteConfiguration() }

        // If at least 1 step is "expired" and if media should be synced except content steps for all books as a backgroud step
        // Then add it to expired step list, else don't include it
        if (allSteps.isNotEmpty() && allExceptMediasContentStep != null) {
            // The check keeps the media step from being added twice when it survived the filtering
            // on its own.
            var alreadyScheduled = false
            for (step in allSteps) {
                if (step is MediaAllExceptContentSynchronizationStep) {
                    alreadyScheduled = true
                    break
                }
            }
            if (!alreadyScheduled && allSteps.any{ it.needMediasAllExceptContent() }) {
                allSteps.add(allExceptMediasContentStep)
            }
        }
        return allSteps
    }

    /**
     * Only switches the mode to BACKGROUND and delegates. The step list and currentSynchroType are
     * left unchanged.
     */
    fun startPendingPostUserDataSynchronization() {
        currentSynchroMode = SynchronizationMode.BACKGROUND
        userDataSynchronzationService.startPendingPostDataSynchronization()
    }

    /**
     * The list holds only the data module steps of type AUTO_UPDATE_PROFILING. The method returns
     * true even when that list is empty.
     */
    fun startProfilingFormSynchronization(synchronizationCallback: ISynchronizationCallback): Boolean {
        this.synchronizationCallback = synchronizationCallback
        resetSteps()
        //Build steps list
        stepList = mutableListOf()
        stepList?.addAll(getStepsFromFeaturesOfType(listOf(SynchronizationType.SYNCHRO_TYPE_AUTO_UPDATE_PROFILING)))
        //launch synchro
        currentSynchroType = SynchronizationType.SYNCHRO_TYPE_AUTO_UPDATE_PROFILING
        start(false, uiScope)
        return true
    }

    /**
     * Every data module adds all of its steps into one shared list. Each call uses foreground mode
     * and a throwaway invalidation list. Only after that is the list narrowed to the requested
     * types. The library book id is null when there is no content list or no MAIN_CONTENT entry.
     */
    private fun getStepsFromFeaturesOfType(typeList: List<SynchronizationType>) : List<BaseSynchronizationStep> {
        val steps = mutableListOf<BaseSynchronizationStep>()
        dataModulesStepsProvider.forEach {
            it.addSynchronizationStepsForFeature(steps, userContentToSync?.firstOrNull { content -> content.type == UserSynchroContentType.MAIN_CONTENT }?.libraryBookId,
                this, false, mutableListOf(), getSharedPreferencesSource(context), this)
        }
        return steps.filter { typeList.contains(it.getType()) }
    }

    fun startSynchronizationForegroundForLibraryBook(
        libraryBookId: String?,
        syncCallback: ISynchronizationCallback?,
        productVendorIdForLibraryBook: String?
    ) {
        // The mode is set before anything else. The content list is then replaced with a single
        // ADDED_CONTENT entry, so later MAIN_CONTENT lookups return null until a new list is
        // stored.
        currentSynchroMode = SynchronizationMode.PARTIAL
        val addedContent = UserSynchroContent(libraryBookId, "", UserSynchroContentType.ADDED_CONTENT,
            false,false, emptyList(), productVendorIdForLibraryBook
        )
        userContentToSync = listOf(addedContent)
        synchronizationCallback = syncCallback
        resetSteps()
        //Build steps list
        this.stepList = mutableListOf()
        // The flag is passed to the foreground permission check. If that check rejects the book,
        // stepList stays empty and start is still called.
        addContentSyncSteps(stepList, addedContent, inBackground = false, isSynchroForMissingLibraryBook = true)
        //launch synchro
        currentSynchroType = SynchronizationType.SYNCHRO_TYPE_SINGLE_LIBRARY_BOOK
        // The downloaded date is recorded before the run starts, whether the run succeeds or not.
        libraryService.setUserContentDownloadedDate(libraryBookId)
        start(false, uiScope)
    }

    /**
     * Only modules that declare the feature contribute. All of their steps are kept, with no
     * filtering by type, unlike getStepsFromFeaturesOfType.
     */
    fun startSynchronizationForegroundForFeature(
        feature: Feature,
        syncCallback: ISynchronizationCallback
    ) {
        synchronizationCallback = syncCallback
        resetSteps()
        //Build steps list
        this.stepList = mutableListOf()
        dataModulesStepsProvider.filter{ it.getFeatures().contains(feature)  }.forEach {
            it.addSynchronizationStepsForFeature(this.stepList, userContentToSync?.firstOrNull { it.type == UserSynchroContentType.MAIN_CONTENT }?.libraryBookId,
                this, false, mutableListOf(), getSharedPreferencesSource(context), this)
        }
        //launch synchro
        currentSynchroType = SynchronizationType.SYNCHRO_TYPE_SINGLE_FEATURE
        start(false, uiScope)
    }

    fun startPartialSynchronizationForegound(
        synchroType: SynchronizationType?,
        userContentList: List<UserSynchroContent>,
        syncCallback: ISynchronizationCallback?
    ) {
        // Does nothing while a full synchronization is running. SYNCHRO_TYPE_EVENTS is handled by
        // the business path. Any other type, null included, falls through to a full foreground
        // run, which then sets the mode to MAIN instead of PARTIAL.
        if (SynchronizationType.SYNCHRO_TYPE_ALL != currentSynchroType) {
            currentSynchroMode = SynchronizationMode.PARTIAL
            when (synchroType) {
                SynchronizationType.SYNCHRO_TYPE_EDITO -> startEditoContentSynchronizationForeground(
                    userContentList,
                    syncCallback
                )
                SynchronizationType.SYNCHRO_TYPE_BUSINESS, SynchronizationType.SYNCHRO_TYPE_EVENTS -> startBusinessSynchronizationForeground(
                    userContentList,
                    syncCallback
                )
                else -> startFullAppSynchronization(userContentList, false, syncCallback)
            }
        }
    }

    /**
     * Builds expired-media cleaning, then foreground content steps for each content, then data
     * module steps. Any expired steps whose ids are not yet in the list come last.
     */
    fun startEditoContentSynchronizationForeground(
        userContentList: List<UserSynchroContent>,
        syncCallback: ISynchronizationCallback?
    ) {
        synchronizationCallback = syncCallback
        resetSteps()
        //Build steps list
        stepList = mutableListOf()
        stepList?.add(MediasExpiredCleaningSynchronizationStep(this, databaseContentManager))
        for (userContent in userContentList) {
            addContentSyncSteps(stepList, userContent, inBackground = false)
        }
        addContentDataModulesSteps(stepList, inBackground = false, mutableListOf())
        addExpiredStepsToForegroundSyncSteps(userContentList) // add expired steps not already scheduled
        //launch synchro
        currentSynchroType = SynchronizationType.SYNCHRO_TYPE_EDITO
        start(false, uiScope)
    }

    /**
     * The ids are read once, before anything is appended. Example: if the list holds ids A and B
     * and the expired list holds B and C, only C is added. Building the expired list also stores
     * userContentList in userContentToSync.
     */
    private fun addExpiredStepsToForegroundSyncSteps(userContentList: List<UserSynchroContent>) {
        val expiredStepList = buildExpiredStepList(userContentList, false)
        val existingStepIds = stepList?.map { it.getStepId() } ?: listOf()
        for (expiredStep in expiredStepList) {
            if (!existingStepIds.contains(expiredStep.getStepId())) {
                stepList?.add(expiredStep)
            }
        }
    }

    /**
     * The list is made of the first BUSINESS module's steps, the media step for everything except
     * content, and any expired steps not already present. If no module declares BUSINESS, only the
     * last two parts remain.
     */
    fun startBusinessSynchronizationForeground(
        userContentList: List<UserSynchroContent>,
        syncCallback: ISynchronizationCallback?
    ) {
        synchronizationCallback = syncCallback
        resetSteps()
        //BusinessService steps list
        stepList = mutableListOf()
        val businessDataModule = dataModulesStepsProvider.firstOrNull { it.getFeatures().contains(FeatureOptional.BUSINESS) }
        businessDataModule?.addSynchronizationStepsForFeature(stepList, userContentToSync?.firstOrNull { it.type == UserSynchroContentType.MAIN_CONTENT }?.libraryBookId, this, false,
            mutableListOf(), getSharedPreferencesSource(context), this)
        addAllExceptContentMediasStep(stepList, false, userContentList)
        // add expired steps not already scheduled
        addExpiredStepsToForegroundSyncSteps(userContentList)
        //launch synchro
        currentSynchroType = SynchronizationType.SYNCHRO_TYPE_BUSINESS
        start(false, uiScope)
    }

    /**
     * Returns false and adds nothing when the foreground or background permission check rejects
     * the content. Otherwise the method adds seven content steps and a database cleaning step for
     * the book, then returns true. None of the callers shown here read the result.
     */
    private fun addContentSyncSteps(
        contentDataSyncSteps: MutableList<BaseSynchronizationStep>?,
        userContentToSync: UserSynchroContent,
        inBackground: Boolean,
        isSynchroForMissingLibraryBook: Boolean = false
    ): Boolean {
        // Only one of the two checks applies, chosen by inBackground. The
        // isSynchroForMissingLibraryBook flag affects only the foreground check.
        if (!inBackground && !isLibraryBookSyncAllowedInForeground(userContentToSync, isSynchroForMissingLibraryBook)) {
            return false
        }

        if (inBackground && !isLibraryBookSyncAllowedInBackground(libraryService, appConfigurationsService, userContentToSync)) {
            return false
        }

        val categorySynchroStep = CategorySynchronizationStep(
            this, networkManager, databaseContentManager, sharedPreferencesUtils,
            userContentToSync, isRootAssociationAllowedForContentSync)
        val languageSynchroStep = PostSynchronizationStep(
            this, networkManager, databaseContentManager, sharedPreferencesUtils,
            userContentToSync, isRootAssociationAllowedForContentSync)

        // Media step type: 2 in background, 0 in foreground
        val exercisesSynchroStep = ExercisesSynchronizationStep(
            this, networkManager, databaseContentManager, sharedPreferencesUtils,
            userContentToSync, isRootAssociationAllowedForContentSync)
        val mediasExercisesSynchroStep = MediaExercisesSynchronizationStep(
            this, networkManager, databaseContentManager, nomadPlusManager,
            userContentToSync, if (inBackground) 2 else 0
        )
        val mediasContentSynchroStep = MediaLibraryBookContentSynchronizationStep(
            this, networkManager, databaseContentManager, nomadPlusManager,
            userContentToSync, if (inBackground) 2 else 0)

        val bookmarkSynchroStep = CustomerInfoSynchronizationStep(
            this, networkManager, databaseContentManager, userContentToSync)
        val bookmarkMediasSynchronizationStep = MediaCustomerInfosSynchronizationStep(
            this, networkManager, databaseContentManager, nomadPlusManager,
            userContentToSync, if (inBackground) 2 else 0)

        //Building to filtered sync steps list
        val contentSyncSteps: List<BaseSynchronizationStep> = listOf(
            categorySynchroStep,
            languageSynchroStep,
            exercisesSynchroStep,
            mediasExercisesSynchroStep,
            mediasContentSynchroStep,
            bookmarkSynchroStep,
            bookmarkMediasSynchronizationStep
        )
        // This list is computed in both modes, but only its emptiness is used, and only in
        // background mode.
        val stepListToSync = contentSyncSteps.filter { it -> isSynchronizationNeededForStep(it) }

        if (inBackground) {
            if (stepListToSync.isNotEmpty()) {
                // The wrapper receives all seven steps, not just the ones that are due, and is
                // added only when at least one of them is due.
                val shouldSyncContentSynchroStep = ShouldSyncContentSynchronizationStep(
                    this, networkManager, getSharedPreferencesSource(context), this, userContentToSync.libraryBookId,
                    categorySynchroStep, languageSynchroStep, exercisesSynchroStep, mediasExercisesSynchroStep,
                    mediasContentSynchroStep, bookmarkSynchroStep, bookmarkMediasSynchronizationStep)
                contentDataSyncSteps?.add(shouldSyncContentSynchroStep)
            }
        }
        else {
            // In the foreground all seven steps are added without checking their dates.
            contentDataSyncSteps?.addAll(contentSyncSteps)
        }
        // The cleaning step is appended even when background mode found nothing due and added no
        // wrapper.
        contentDataSyncSteps?.add(ContentDatabaseCleaningStep(this, userContentToSync.libraryBookId, databaseContentManager)) // Always clean db in this case
        return true
    }

    private fun addAllExceptContentMediasStep(
        contentDataSyncSteps: MutableList<BaseSynchronizationStep>?,
        inBackground: Boolean,
        memberUserContentList: List<UserSynchroContent>
    ) {
        // Nothing is added when the flag is off or the list is null. The media service chooses the
        // library book id from the given content list.
        if (syncMediasAllExceptContent && contentDataSyncSteps != null) {
            contentDataSyncSteps.add(MediaAllExceptContentSynchronizationStep(this, networkManager, databaseContentManager,
                nomadPlusManager,
                mediasBackgroundSynchronizationService.getLibraryBookIdForAllExceptContentMedias(memberUserContentList),
                if (inBackground) 2 else 0
            ))
        }
    }

    /**
     * Every data module appends its steps and may add step ids to stepToInvalidateList. Once all
     * modules have run, the collected ids are passed to invalidateStepsSynchronizationDate in one
     * call.
     */
    private fun addContentDataModulesSteps(
        stepsToSync: MutableList<BaseSynchronizationStep>?,
        inBackground: Boolean,
        stepToInvalidateList: MutableList<String>
    ) {
        for (dataModuleStepProvider in dataModulesStepsProvider) {
            dataModuleStepProvider.addSynchronizationStepsForFeature(
                stepsToSync,
                userContentToSync?.firstOrNull {it.type == UserSynchroContentType.MAIN_CONTENT}?.libraryBookId,
                this,
                inBackground,
                stepToInvalidateList,
                getSharedPreferencesSource(context),
                this
            )
        }
        invalidateStepsSynchronizationDate(stepToInvalidateList)
    }

    override fun afterSynchronizationCompleted() {
        // Only a full run records the app-wide synchronization date.
        if (SynchronizationType.SYNCHRO_TYPE_ALL == currentSynchroType) {
            saveLastSynchronizationDate()
        }
        // Media and profiling runs do not chain into another media pass. Every other type,
        // including null, schedules one 2000 ms later on a Handler tied to the current thread's
        // looper.
        if ((SynchronizationType.SYNCHRO_TYPE_MEDIAS_ALL != currentSynchroType) &&
            (SynchronizationType.SYNCHRO_TYPE_AUTO_UPDATE_PROFILING != currentSynchroType)){
            // This is copied into a local variable because currentSynchroType is cleared below,
            // before the delayed block runs.
            val symcType = currentSynchroType
            val handler = Handler()
            handler.postDelayed({
                startMediasContentSynchronizationInBackground(
                    userContentToSync,
                    symcType
                )
            }, 2000)
        }
        // Setting the type back to null marks that no run is in progress.
        // startBackgroundSynchronizationIfNeeded and isMediasSynchronizationNeeded both depend on
        // this.
        currentSynchroType = null
    }

    //Override

    override fun asyncSaveStepResult(synchroStep: BaseSynchronizationStep) {
        uiScope?.launch {
            doAsyncSaveStepResult(synchroStep)
        }
    }

    override fun asyncSaveFinalResult() {
        // The flag is reset so a failure from an earlier run does not carry into this one.
        stepSavingFailed = false
        log( "asyncSaveFinalResult start")
        // Steps that could not save when they finished are saved here. The list is taken before
        // the coroutine starts.
        val stepsToClean: List<BaseSynchronizationStep>? = stepList?.filter { !it.canSaveStepAfterCompleted() }
        uiScope?.launch {
            val deferredList = mutableListOf<Deferred<Boolean>>()
            stepsToClean?.forEach {
                // Each step is saved in parallel on the background dispatcher: first its data,
                // then its synchronization date. An exception only sets the shared failure flag,
                // and every deferred still returns true, so awaitAll does not throw.
                val deffered = async(dispatcherBackground) {
                    try {
                        it.saveStep()
                        saveStepSynchronizationDate(it)
                    } catch (e: Exception) {
                        stepSavingFailed = true
                    }
                    true
                }
                deferredList.add(deffered)
            }
            deferredList.awaitAll()
            log( "asyncSaveStepsResult end cleaning steps, failed ? $stepSavingFailed")
            // Any failed save turns the whole run into a failure with a null cause. Otherwise
            // progress is reported as 100 and completion follows.
            if (!stepSavingFailed) {
                synchronizationCallback?.onSynchronizationProgressChanged(100)
                onSynchronizationCompleted()
            } else {
                onSynchronizationFailed(null)
            }
        }
    }

    /**
     * The user data service, the background media service and the media steps are stopped before
     * the base run. The current job is cancelled last, which also cancels coroutines launched on
     * uiScope. The result reports only what the base class returned.
     */
    override fun stopCurrentSynchronizationBeforeNewSynchronization(): Boolean {
        userDataSynchronzationService.stopCurrentSynchronizationBeforeNewSynchronization()
        mediasBackgroundSynchronizationService.stopCurrentSynchronizationBeforeNewSynchronization()
        super.stopCurrentMediaStepsSynchronization()
        val superCanceled = super.stopCurrentSynchronizationBeforeNewSynchronization()

        try {
            job?.cancel()
        }
        catch (e: Exception) {
            Timber.e("Error stopping running synchronization")
        }
        return superCanceled
    }

    //Specific general datasource

    fun isFirstForegroundSynchronizationNeeded(): Boolean {
        // Reads the default preferences from SharedPreferencesUtils, not the dedicated step-date
        // file. A missing key gives 0, so the result is true until saveLastSynchronizationDate has
        // run once.
        val sharedPrefs = SharedPreferencesUtils.getSharedPreferences(context)
        val lastAppSyncLong = sharedPrefs.getLong(PREF_LAST_APP_SYNCHRONIZATION, 0)
        return lastAppSyncLong < 1
    }

    /**
     * Clears the last app synchronization date, all steps synchronization dates
     * and the medias synchronization
     */
    override fun invalidateLastSynchronization() {
        val sharedPrefs = SharedPreferencesUtils.getSharedPreferences(context)
        // commit writes synchronously, so the removal is stored before the step dates are cleared.
        sharedPrefs.edit().remove(PREF_LAST_APP_SYNCHRONIZATION).commit()
        invalidateAllStepsSynchronizationDate(getSharedPreferencesSource(context))
        mediasBackgroundSynchronizationService.invalidateLastSynchronization()
    }

    var synchronizationStartedAfterProfilingUpdated = false

    /**
     * Clears the same state as invalidateLastSynchronization, then raises the public flag above.
     */
    fun invalidateLastSynchronizationAfterProfiling() {
        invalidateLastSynchronization()
        synchronizationStartedAfterProfilingUpdated = true
    }

    fun invalidateLastBackgroundSynchronization() {
        // Unlike invalidateLastSynchronization, this keeps the app-wide date, so
        // isFirstForegroundSynchronizationNeeded keeps returning false.
        invalidateAllStepsSynchronizationDate(getSharedPreferencesSource(context))
        mediasBackgroundSynchronizationService.invalidateLastSynchronization()
        Timber.i( "Background Sync invalidated")
    }

    fun invalidateMediaSynchronization() {
        mediasBackgroundSynchronizationService.invalidateLastSynchronization()
    }


    companion object {
        /**
         * SHARED_PREFS_NAME names the file that holds the step dates.
         * PREF_LAST_APP_SYNCHRONIZATION is the key for the app-wide date in the default
         * preferences.
         */
        private const val SHARED_PREFS_NAME = "prefs.APP_SYNCHRONIZATION"
        var PREF_LAST_APP_SYNCHRONIZATION =
            "com.jaldevan.balthazar.android.core.datasources.SynchronizationDatasource.lastSynchronizationDate"

        fun getInstance(
            context: Context,
            userDataSynchronzationService: UserDataSynchronizationService,
            networkManager: NetworkManager,
            databaseContentManager: IContentManager,
            nomadPlusManager: INomadPlusManager,
            libraryService: LibraryService,
            sharedPreferencesUtils: SharedPreferencesUtils,
            appConfigurationsService: IAppConfigurationService,
            appEventsService: AppEventsService,
            isRootAssociationAllowedForContentSync: Boolean,
            syncMediaAllExceptContent: Boolean,
            vararg dataModulesStepsProvider: IDataModule
        ): SynchronizationService {
            // The arguments are used only on the first call. Later calls return the existing
            // instance and ignore whatever they pass.
            if (sInstance == null) {
                sInstance = SynchronizationService(
                    context.applicationContext,
                    userDataSynchronzationService,
                    networkManager,
                    databaseContentManager,
                    nomadPlusManager,
                    libraryService,
                    sharedPreferencesUtils,
                    appConfigurationsService,
                    appEventsService,
                    isRootAssociationAllowedForContentSync,
                    syncMediaAllExceptContent,
                    *dataModulesStepsProvider
                )
            }
            return sInstance!!
        }

        private var sInstance: SynchronizationService? = null
        /**
         * Each default is in hours and is turned into milliseconds at 3,600,000 ms per hour: 24
         * hours gives 86,400,000 ms.
         */
        private const val DEFAULT_BUSINESS_SYNCHRO_FREQUENCY_HOURS = 24
        private const val DEFAULT_CONTENT_SYNCHRO_FREQUENCY_HOURS = 24
        private const val DEFAULT_USER_SYNCHRO_FREQUENCY_HOURS = 24
    }

    override fun saveLastSynchronizationDate() {
        val sharedPrefs = SharedPreferencesUtils.getSharedPreferences(context)
        val now = System.currentTimeMillis()
        // apply writes the date asynchronously, and the in-memory value can be read at once.
        sharedPrefs.edit().putLong(PREF_LAST_APP_SYNCHRONIZATION, now).apply()
    }

    fun isMediasSynchronizationNeeded(): Boolean {
        // True only when no run is in progress and the background media service reports that it is
        // due.
        return (currentSynchroType == null &&
                mediasBackgroundSynchronizationService.isSynchronizationNeeded())
    }

    /**
     * Shared preferences dedicated to the synchronization dates
     */
    override fun getSharedPreferencesSource(context: Context): SharedPreferences {
        // Uses the context argument rather than the service's own context. All step dates are
        // keyed by step id in this private file.
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
    }

    override fun isSynchronizationNeeded(): Boolean {
        // Always false. Whether a step runs is decided by the per-step check below.
        return false
    }

    override fun isSynchronizationNeededForStep(step: ISynchronizationStep): Boolean {
        // A step that was never saved reads as 0, and that value is compared with the step's
        // configured frequency.
        val lastSynchronizationDateInLong = getSharedPreferencesSource(context).getLong(step.getStepId(), 0)
        val synchroFrequencyForStepMs = getConfigurationSynchroFrequencyForStep(step)
        return isSynchronizationNeeded(lastSynchronizationDateInLong, synchroFrequencyForStepMs)
    }

    /**
     * Synchronization frequency of a step, taken from the remote app configuration
     */

    private fun getConfigurationSynchroFrequencyForStep(step: ISynchronizationStep): Long {
        // Member data steps use the user frequency and business steps use the business frequency.
        // The media step for everything except content takes the smaller of the business and
        // content frequencies, so it is due when either one is. Example: 6 hours of business
        // against 48 hours of content gives 21,600,000 ms. Every other type uses the content
        // frequency.
        return when {
            SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA == step.getType() -> {
                getConfigurationUserSynchroFrequencyInMs()
            }
            SynchronizationType.SYNCHRO_TYPE_BUSINESS == step.getType() -> {
                getConfigurationBusinessSynchroFrequencyInMs()
            }
            SynchronizationType.SYNCHRO_TYPE_MEDIA_ALL_EXCEPT_CONTENT == step.getType() -> {
                Math.min(getConfigurationBusinessSynchroFrequencyInMs(), getConfigurationContentSynchroFrequencyInMs())
            }
            else -> {
                getConfigurationContentSynchroFrequencyInMs()
            }
        }
    }

    private fun getConfigurationContentSynchroFrequencyInMs(): Long {
        val appConfirguration = appConfigurationsService?.getAppConfiguration()
        // A positive hour value wins over the day value, and the 24-hour default applies only when
        // neither is positive or no configuration exists. Example: 12 hours gives 43,200,000 ms,
        // and 2 days gives 172,800,000 ms.
        return when {
            appConfirguration != null && appConfirguration.contentSynchroFrequencyHour > 0 ->
                (3600000f * appConfirguration.contentSynchroFrequencyHour).toLong()
            appConfirguration != null && appConfirguration.contentSynchroFrequencyInDays > 0 ->
                (86400000f * appConfirguration.contentSynchroFrequencyInDays).toLong()
            else -> 3600000L * DEFAULT_CONTENT_SYNCHRO_FREQUENCY_HOURS
        }
    }

    private fun getConfigurationBusinessSynchroFrequencyInMs(): Long {
        val appConfirguration = appConfigurationsService?.getAppConfiguration()
        // A positive business hour value takes priority. With no configuration, the value falls
        // back to 24 hours.
        return when {
            appConfirguration != null && appConfirguration.businessSynchroFrequencyHour > 0 ->
                (3600000f * appConfirguration.businessSynchroFrequencyHour).toLong()
            appConfirguration != null && appConfirguration.contentSynchroFrequencyInDays > 0 ->
                (86400000 * appConfirguration.contentSynchroFrequencyInDays).toLong()
            else -> 3600000L * DEFAULT_BUSINESS_SYNCHRO_FREQUENCY_HOURS
        }
    }

    private fun getConfigurationUserSynchroFrequencyInMs(): Long {
        val appConfirguration = appConfigurationsService?.getAppConfiguration()
        // Only the hour value is considered here. Anything not positive, or a missing
        // configuration, gives the 24-hour default.
        return when {
            appConfirguration != null && appConfirguration.userSynchroFrequencyHour > 0 ->
                (3600000f * appConfirguration.userSynchroFrequencyHour).toLong()
            else -> 3600000L * DEFAULT_USER_SYNCHRO_FREQUENCY_HOURS
        }
    }
}
