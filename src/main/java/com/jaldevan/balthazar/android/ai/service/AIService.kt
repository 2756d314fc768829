/*
 * Handles AI chapter generation against the backend as a process-wide singleton: it reads the
 * generator configuration, moderates text and uploaded files, asks for a chapter, polls the task
 * status and stores the generated posts, categories and exercises. A generation request returns a
 * task id. Polling that id reports each status on the shared taskStatusUpdates flow and records
 * progress through DBAIChapterManager. Once the backend reports the task completed, or it stops
 * progressing, the three content lists are fetched in parallel and stored under a per-task synchro
 * source, and the task record is deleted. Tasks left in the database are resumed on construction
 * and by relaunchFailedAITasks. The class also adds the AI chapter steps to the app's
 * synchronization pipeline.
 */
package com.jaldevan.balthazar.android.ai.service

import android.content.Context
import android.content.SharedPreferences
import com.jaldevan.balthazar.android.ai.database.DBAIChapterManager
import com.jaldevan.balthazar.android.ai.model.AIChapterGeneratorConfig
import com.jaldevan.balthazar.android.ai.model.AITaskStatus
import com.jaldevan.balthazar.android.ai.network.AINetworkService
import com.jaldevan.balthazar.android.ai.network.entities.ApiAiGenerateChapterResponse
import com.jaldevan.balthazar.android.ai.network.entities.ApiAiModerateResponse
import com.jaldevan.balthazar.android.ai.network.mappers.ApiAiTaskStatusMapper
import com.jaldevan.balthazar.android.ai.synchronization.AICategorySynchronizationStep
import com.jaldevan.balthazar.android.ai.synchronization.AIContentDatabaseCleaningStep
import com.jaldevan.balthazar.android.ai.synchronization.AIExercisesSynchronizationStep
import com.jaldevan.balthazar.android.ai.synchronization.AIPostSynchronizationStep
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.content.synchronization.ShouldSyncContentSynchronizationStep
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.entities.files.FileUploadInfo
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.contentFeedback.service.FeedbackService
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import java.util.concurrent.ConcurrentHashMap
import java.io.File
import java.net.HttpURLConnection
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber

/**
 * Class that handles the communication with backend AI services.
 */
class AIService private constructor(
    appContext: Context,
    private val userSessionManager: UserSessionManager,
    private val mainAppNetworkManager: NetworkManager,
    private val lbContentService: ILibraryBookContentDatasource,
    internal val dbContentStorage: IContentManager,
    private val feedbackService: FeedbackService,
    private val contentLockedManager: ContentLockedManager) : ISynchronizationStepsProvider, IDataProviderWithStorage {

    companion object {
        /**
         * Used as both the NetworkResult code and the Error response code whenever text or file
         * moderation rejects an input, so callers can tell a moderation rejection apart from other
         * failures.
         */
        const val ERROR_CODE_MODERATE = 406
        const val ERROR_MODERATE = "E_MODERATE"
        /**
         * Minimum gap, in minutes, between two runs of relaunchFailedAITasks that actually retry
         * tasks.
         */
        private const val INTERVAL_BETWEEN_FAILED_TASKS_RETRY_IN_MINUTES = 5L

        /**
         * Volatile makes an instance written inside the synchronized getInstance visible to other
         * threads.
         */
        @Volatile
        private var sInstance: AIService? = null
        @Synchronized
        fun getInstance(
            appContext: Context,
            userSessionManager: UserSessionManager,
            mainAppNetworkManager: NetworkManager,
            lbContentService: ILibraryBookContentDatasource,
            dbContentStorage: IContentManager,
            feedbackService: FeedbackService,
            contentLockedManager: ContentLockedManager): AIService {

            // Only the first call builds the instance; on later calls every argument is ignored
            // and the existing instance is returned. The constructor receives the application
            // context rather than the one passed in.
            return sInstance ?: AIService(appContext.applicationContext,
                userSessionManager,
                mainAppNetworkManager,
                lbContentService,
                dbContentStorage,
                feedbackService,
                contentLockedManager).also { sInstance = it }
        }
    }

    /**
     * Time in milliseconds of the last retry pass that went through; 0 means no pass has run yet,
     * which bypasses the throttle.
     */
    private var lastRetryFailedAITasksDate: Long = 0L
    /**
     * SupervisorJob keeps one failing polling or sync coroutine from cancelling the others
     * launched on this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Maps a task id to its running polling job; startPollingAITaskStatus checks it to keep a
     * single poller per task, and each job removes its own entry when it ends.
     */
    private val activePollingTaskStatusJobs: ConcurrentHashMap<String, Job> = ConcurrentHashMap()
    /**
     * replay = 1 makes a collector that subscribes late receive the most recent status or sync
     * result right away.
     */
    private val _taskStatusUpdates = MutableSharedFlow<NetworkResult<AITaskStatus?>>(
        replay = 1,
    )
    val taskStatusUpdates = _taskStatusUpdates.asSharedFlow()

    private val dispatcherNetworkCalls = Dispatchers.IO
    /**
     * Both helpers are built on first use, so constructing the service makes no network or session
     * calls for them.
     */
    private val networkService: AINetworkService by lazy { AINetworkService(mainAppNetworkManager) }
    private val configurationDelegate: AIConfigurationDelegate by lazy { AIConfigurationDelegate(userSessionManager) }
    /**
     * Must stay declared above init, because Kotlin runs property initializers and init blocks in
     * source order and relaunchFailedAITasks reads this field.
     */
    private val dbTaskManager = DBAIChapterManager.getInstance(appContext, userSessionManager)

    /**
     * Resumes any task recorded in the database the first time the singleton is created.
     */
    init {
        relaunchFailedAITasks()
    }

    /**
     * The RemoteFeatureFlag.AI_CHAPTERS flag from the user session gates the synchronization steps
     * below.
     */
    fun isAIEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.AI_CHAPTERS)
    }

    // Chapters
    fun getAIChapters(libraryBookId: String?): List<Category> {
        // Reads chapter categories stored under the AI_CHAPTERS synchro source through the
        // library-book datasource; no network call is made here.
        return lbContentService.getCategoriesForContentType(
            ContentType.CHAPTER,
            libraryBookId,
            SynchroSource.AI_CHAPTERS
        )
    }

    /**
     * Same query as getAIChapters, then filtered in memory to one discipline.
     */
    fun getAIChaptersForDiscipline(libraryBookId: String?, disciplineId: String): List<Category> {
        return lbContentService.getCategoriesForContentType(
            ContentType.CHAPTER,
            libraryBookId,
            SynchroSource.AI_CHAPTERS
        ).filter { it.disciplineId == disciplineId }
    }

    /**
     * Fetches the raw configuration and maps it with the configuration delegate. If the mapping
     * returns null, the call still fails, as a GenericError with no code or error attached.
     */
    suspend fun getAIChapterConfiguration(): NetworkResult<AIChapterGeneratorConfig> {
        val configNetworkResult = safeApiCall(dispatcherNetworkCalls) {
            networkService.getAIChapterConfiguration()
        }
        return when (configNetworkResult) {
            is NetworkResult.Success -> {
                // A successful response can still end as a failure here when the delegate cannot
                // build a config from it.
                val mappedConfig = configurationDelegate.toAIChapterGeneratorConfig(configNetworkResult.value)
                if (mappedConfig != null) {
                    NetworkResult.Success(mappedConfig)
                } else {
                    NetworkResult.GenericError()
                }
            }
            is NetworkResult.GenericError -> {
                configNetworkResult
            }
        }
    }

    // V2
    suspend fun moderateTextInputV2(textInput: String, disciplineId: String): NetworkResult<Unit> {
        // Text moderation maps userInput.isValid as follows: true gives Success(Unit), false gives
        // a 406 moderation error that carries the server's message, and null, or a missing body,
        // gives a GenericError without error details.
        val moderateResult = safeApiCall(dispatcherNetworkCalls) {
            networkService.moderateAITextInputV2(textInput, disciplineId)
        }
        return when (moderateResult) {
            is NetworkResult.Success -> {
                val moderateData = moderateResult.value
                if (moderateData != null) {
                    when (moderateData.userInput?.isValid) {
                        true -> NetworkResult.Success(Unit)
                        false -> NetworkResult.GenericError(
                            code = ERROR_CODE_MODERATE,
                            error = Error(ERROR_MODERATE, moderateData.userInput?.error, ERROR_CODE_MODERATE)
                        )
                        else -> NetworkResult.GenericError(error = null)
                    }
                } else {
                    NetworkResult.GenericError(error = null)
                }
            }
            is NetworkResult.GenericError -> moderateResult
        }
    }

    /**
     * Runs in four stages: get an upload URL for each file, upload them in parallel, moderate
     * every uploaded public URL in a single call, then key each outcome by the original File. A
     * file can be missing from the returned map, for example when it got no upload info or when no
     * moderation entry matches its URL.
     */
    suspend fun uploadAndModerateFiles(fileList: List<File>, disciplineId: String): Map<File, NetworkResult<Pair<File, FileUploadInfo>>> {
        val results = mutableMapOf<File, NetworkResult<Pair<File, FileUploadInfo>>>()

        // 1. Obtenir les URLs d'upload pour tous les fichiers
        val getUploadUrlsResult = safeApiCall(dispatcherNetworkCalls) {
            mainAppNetworkManager.getFilesUploadUrls(fileList)
        }

        // If the URL request fails, every input file gets that same error and no upload is
        // attempted.
        if (getUploadUrlsResult is NetworkResult.GenericError) {
            fileList.forEach { results.put(it, NetworkResult.GenericError(error = getUploadUrlsResult.error)) }
            return results
        }

        // Upload infos are matched to files by position. For files [a, b, c] and infos [infoA,
        // null], requests holds only a; b and c get no request and no entry in the result map.
        val uploadInfos = (getUploadUrlsResult as NetworkResult.Success<List<FileUploadInfo?>>).value

        // 2. Préparer les requêtes d'upload
        val requests = fileList.mapIndexedNotNull { index, file ->
            uploadInfos.getOrNull(index)?.let { uploadInfo ->
                val contentType = uploadInfo.headers?.get("Content-Type")?.toMediaTypeOrNull()
                Triple(file, uploadInfo, file.asRequestBody(contentType))
            }
        }

        // 3. Uploader les fichiers en parallèle
        val uploadResults = mainAppNetworkManager.uploadFilesInParallel(requests)

        // 4. Mapper les résultats et extraire les infos pour la modération
        val uploadedFilesMap = mutableMapOf<File, FileUploadInfo>()

        // Failed uploads are recorded straight into results. Successful ones go into
        // uploadedFilesMap and get their final result from moderation.
        uploadResults.forEach { uploadResult ->
            when (uploadResult) {
                is NetworkResult.GenericError -> {
                    // Trouver le fichier correspondant à partir de l'URL d'upload publique
                    val correspondingRequest = requests.firstOrNull { uploadResult.sourceIdentifier != null && it.second.publicUrl == uploadResult.sourceIdentifier }
                    correspondingRequest?.let {
                        results.put(it.first, uploadResult) // Mapper l'erreur au fichier original
                    }
                }
                is NetworkResult.Success -> {
                    // Success values are expected to be a Pair of File and FileUploadInfo; any
                    // other value is skipped without a result.
                    val (sourceFile, uploadInfo) = uploadResult.value as? Pair<File, FileUploadInfo> ?: return@forEach
                    uploadedFilesMap[sourceFile] = uploadInfo
                }
            }
        }
        // Uploads that have no publicUrl are left out of moderation.
        val uploadUrlsToModerate = uploadedFilesMap.values.mapNotNull { it.publicUrl }.toList()

        // 5. Modérer tous les fichiers uploadés en un seul appel
        val moderateResult = safeApiCall(dispatcherNetworkCalls) {
            networkService.moderateAIFilesV2(uploadUrlsToModerate, disciplineId)
        }

        // 6. Mapper les résultats de la modération aux fichiers originaux
        when (moderateResult) {
            is NetworkResult.GenericError -> {
                // A failed moderation call gives every uploaded file the same error; files whose
                // upload failed keep their upload error.
                uploadedFilesMap.keys.forEach { file -> results[file] = moderateResult }
            }
            is NetworkResult.Success -> {
                val moderateData = moderateResult.value
                val fileValidities = moderateData?.fileUrlsInput ?: emptyList()

                // When the server returns no per-file validity list, every uploaded file is marked
                // failed with a null code.
                if (fileValidities.isNotEmpty()) {
                    fileValidities.forEach { fileValidity ->
                        // Retrouver le fichier original grâce à son URL publique
                        val originalFile = requests.find { it.second.publicUrl.orEmpty() == fileValidity?.url }
                        originalFile?.let {
                            when (fileValidity?.isValid) {
                                // Same three-way mapping as text moderation: valid gives Success
                                // with the file and its upload info, invalid gives a 406
                                // moderation error with the server message, and a null validity
                                // gives a GenericError with a null code.
                                true -> results[it.first] = NetworkResult.Success(Pair(it.first, it.second))
                                false -> results[it.first] = NetworkResult.GenericError(
                                    code = ERROR_CODE_MODERATE,
                                    error = Error(ERROR_MODERATE, fileValidity.error, ERROR_CODE_MODERATE)
                                )
                                else -> results[it.first] = NetworkResult.GenericError(code = null)
                            }
                        }
                    }
                } else {
                    // Si la liste de validation est vide, considérer tous les fichiers uploadés comme ayant échoué
                    uploadedFilesMap.keys.forEach { file -> results[file] = NetworkResult.GenericError(code = null) }
                }
            }
        }

        // Les fichiers qui n'ont même pas eu d'upload réussi seront déjà dans 'results'
        return results
    }

    /**
     * Trims the text before sending it; the file-URL overload sends URLs instead of text, so each
     * request carries only one of the two.
     */
    suspend fun generateChapterAI(userTextInput: String, disciplineId: String, libraryBookId: String): NetworkResult<Pair<String?, String?>> {
        return doGenerateChapterAI(userTextInput.trim(), null, disciplineId, libraryBookId)
    }

    // Generation from uploaded files
    suspend fun generateChapterAI(filePublicUrls: List<String>, disciplineId: String, libraryBookId: String): NetworkResult<Pair<String?, String?>> {
        return doGenerateChapterAI(null, filePublicUrls, disciplineId, libraryBookId)
    }

    /**
     * The logged member id is sent as the parent of the generated chapter.
     */
    private suspend fun doGenerateChapterAI(userTextInput: String?, filesUrl: List<String>?, disciplineId: String, libraryBookId: String): NetworkResult<Pair<String?, String?>> {
        val parentId = userSessionManager.getLoggedMemberId()
        val generateChapterResponse = safeApiCall(dispatcherNetworkCalls) {
            networkService.generateAIChapter(parentId, libraryBookId, userTextInput, filesUrl, disciplineId)
        }
        return when (generateChapterResponse) {
            is NetworkResult.Success -> {
                val generateChapterData = generateChapterResponse.value
                // Returns the task id and chapter id as given by the server. Either can be null in
                // a Success, so callers must check the task id before polling.
                return NetworkResult.Success(Pair(generateChapterData?.taskId, generateChapterData?.chapterId))
            }
            is NetworkResult.GenericError -> {
                generateChapterResponse
            }
        }
    }

    /**
     * Polls one task every pollIntervalMillis (2 s by default) until the task completes, an error
     * arrives, or the task is judged stuck. A second call for a task id that already has an active
     * poller does nothing.
     */
    fun startPollingAITaskStatus(libraryBookId: String?, taskId: String, pollIntervalMillis: Long = 2_000L) {
        if (activePollingTaskStatusJobs.containsKey(taskId)) {
            Timber.d("Polling for task $taskId is already active")
            return
        }

        // The job starts lazily so it is registered in activePollingTaskStatusJobs before it runs.
        // Otherwise a job that finishes quickly could run its finally-block removal before the
        // put, and the stale entry would then block any later polling of this task.
        val pollingJob = coroutineScope.launch(start = CoroutineStart.LAZY) {
            try {
                // Records the task as started in the database, which supplies the startDate used
                // by the stuck check below.
                dbTaskManager.onAITaskStarted(taskId, libraryBookId)

                // Each pass fetches the status, emits it, reads the stored task, then saves the
                // new status. The stored task is read before the update, so it still holds the
                // previous progress.
                while (true) {
                    val statusResult = getAITaskStatus(taskId) // NetworkResult<AITaskStatus>
                    _taskStatusUpdates.emit(statusResult)

                    val currentDbTask = dbTaskManager.getAITaskById(taskId)
                    // Any GenericError counts as completed, so an error that matches neither the
                    // 404 case nor the HTTP_EXPECTATION_FAILED case still ends the loop at the
                    // isCompleted check below.
                    if (statusResult is NetworkResult.Success) {
                        dbTaskManager.onAITaskUpdated(taskId, statusResult.value)
                    }
                    // Any error response also stops polling
                    val isCompleted = when (statusResult) {
                        is NetworkResult.Success -> statusResult.value?.isCompleted() == true
                        is NetworkResult.GenericError -> true
                    }

                    // On completion, the task is marked generation-completed before the content
                    // fetch, so relaunchFailedAITasks resyncs it instead of polling again if the
                    // fetch fails.
                    if (statusResult is NetworkResult.Success) {
                        if (isCompleted) {
                            // Save AI Task generation completed status
                            dbTaskManager.onAITaskGenerationCompleted(taskId)

                            fetchNewAIContentForTaskAfterPolling(
                                libraryBookId,
                                taskId,
                                statusResult.value
                            )
                        } else if (currentDbTask?.startDate != null) {
                            // Stuck check: a task is given up when its start date is more than 15
                            // minutes old and the progress percentage is unchanged and non-blank.
                            // For example, a task started 16 minutes ago that reported "40" last
                            // time and "40" now stops polling; "40" then "45" keeps it going.
                            try {
                                val previousStartDate = currentDbTask.startDate
                                val previousProgressPercentage = currentDbTask.progressPercentage
                                val previousStartDateFormatted = ISO8601DateFormatter.parseISOString(previousStartDate)
                                val currentProgressPercentage = statusResult.value?.progressionPercentage
                                if (previousStartDateFormatted != null && currentProgressPercentage != null) {
                                    if (!previousProgressPercentage.isNullOrBlank() && currentProgressPercentage.isNotBlank()
                                        && previousProgressPercentage == currentProgressPercentage) {
                                        // Elapsed time is measured from the stored ISO 8601 start
                                        // date, not from when this poller began.
                                        val elapsed = Date().time - previousStartDateFormatted.time
                                        if (elapsed > TimeUnit.MINUTES.toMillis(15)) {
                                            Timber.e("Task $taskId started more than 15 minutes ago, but not progressing. Stops polling and try to sync new content ONCE just in case ?")


                                            // Save AI Task generation completed status
                                            dbTaskManager.onAITaskGenerationCompleted(taskId)

                                            // Stops polling AND Try to fetch new content for task once, just in case...
                                            val nonCompletedTaskStatus = AITaskStatus(taskId, AITaskStatus.Status.fromApiValue(currentDbTask.status), chapterCategoryId = currentDbTask.chapterId)
                                            // Runs one content fetch using the stored status and
                                            // chapter id, in case the content exists even though
                                            // progress never moved.
                                            fetchNewAIContentForTaskAfterPolling(
                                                currentDbTask.libraryBookId,
                                                taskId,
                                                nonCompletedTaskStatus
                                            )

                                            // Reset data to allow retry in case...
                                            dbTaskManager.deleteAITaskSynchro(taskId)

                                            // The break still runs the finally block, so the job
                                            // is removed from the active map.
                                            break
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                Timber.e("Could not check if task is progressing and not stuck.")
                            }
                        }
                    } else if (statusResult is NetworkResult.GenericError &&
                        (statusResult.code == HttpURLConnection.HTTP_NOT_FOUND
                                || (statusResult.error?.responseCode == HttpURLConnection.HTTP_NOT_FOUND))) {

                        // If task not found anymore (completed but never synced for instance), stops polling and try to sync new content ONCE ?

                        // Save AI Task generation completed status
                        dbTaskManager.onAITaskGenerationCompleted(taskId)

                        // On a 404 the content fetch is run for the first running task listed in
                        // the database, with that task's own id, library book and chapter id; if
                        // the database lists none, polling simply stops.
                        val notFoundTaskToSyncData = dbTaskManager.getAITasksRunning().firstOrNull()

                        // Try to fetch new content for task
                        if (notFoundTaskToSyncData != null) {
                            Timber.w("checkStatus for Task ${taskId} returned with 404 - Task not found ? Launch content synchronization...")
                            // Stops polling AND Try to fetch new content for task
                            val notFoundTaskStatus = AITaskStatus(notFoundTaskToSyncData.taskId.orEmpty(), AITaskStatus.Status.fromApiValue(notFoundTaskToSyncData.status), chapterCategoryId = notFoundTaskToSyncData.chapterId)
                            fetchNewAIContentForTaskAfterPolling(
                                notFoundTaskToSyncData.libraryBookId,
                                notFoundTaskToSyncData.taskId.orEmpty(),
                                notFoundTaskStatus
                            )
                        }
                        // Polling ends on a 404 whether or not a content fetch was run.
                        break

                    } else if (statusResult is NetworkResult.GenericError &&
                        (statusResult.code == HTTP_EXPECTATION_FAILED
                                || (statusResult.error?.responseCode == HTTP_EXPECTATION_FAILED))) {

                        // If task failed, delete request to allow user to retry
                        dbTaskManager.deleteAITaskSynchro(taskId)

                        // The HTTP_EXPECTATION_FAILED case deletes the task record so the user can
                        // request generation again, and stops polling without fetching any
                        // content.
                        break
                    }
                    // Ends the loop on success completion and on error responses not handled by
                    // the branches above.
                    if (isCompleted) {
                        break
                    }
                    // The suspension point between polls; cancelling the job here also triggers
                    // the finally cleanup.
                    delay(pollIntervalMillis)
                }
            } finally {
                // Runs on normal exit, on break and on cancellation, so a finished task can be
                // polled again later.
                Timber.d("Polling job for $taskId finished. Removing from active jobs.")
                activePollingTaskStatusJobs.remove(taskId) // S'assurer de le retirer à la fin
            }
        }
        // Registered before start() for the reason given at the lazy launch.
        activePollingTaskStatusJobs[taskId] = pollingJob
        pollingJob.start()
    }

    /**
     * The mapper is built for this task id. Errors are returned with sourceIdentifier set to the
     * task id, so collectors of taskStatusUpdates can tell which task failed.
     */
    suspend fun getAITaskStatus(taskId: String): NetworkResult<AITaskStatus?> {
        val taskStatusMapper = ApiAiTaskStatusMapper(taskId)
        val taskStatusResult = safeApiCallMapped(taskStatusMapper, dispatcherNetworkCalls) {
            networkService.getTaskStatus(taskId)
        }
        return when (taskStatusResult) {
            is NetworkResult.GenericError -> taskStatusResult.copy(sourceIdentifier = taskId, error = taskStatusResult.error)
            is NetworkResult.Success -> taskStatusResult
        }
    }

    /**
     * AI Task process may have failed in different ways (ex: App is on background / user crashes the app / network or server error)
     *
     * AI Status is not relevant in this case, but if task generation was completed successfully and synch has failed, we still can retry to sync content
     *
     * If failed AI Task is not "generation completed", "Polling" is relaunched instead of "Synch" task.
     *
     */
    fun relaunchFailedAITasks() {
        // Reads tasks still recorded as running. Tasks that finished generation but failed to sync
        // get a content fetch; all other tasks get polling again.
        val aiTasks = dbTaskManager.getAITasksRunning()
        when {
            aiTasks.isEmpty() -> {
                Timber.i("No AI Tasks to retry.")
            }
            // Skips the pass when the last pass ran less than 5 minutes ago. For example, a pass
            // at time T blocks a call at T+3 minutes and allows one at T+6 minutes.
            lastRetryFailedAITasksDate != 0L && ((System.currentTimeMillis() - lastRetryFailedAITasksDate) < TimeUnit.MINUTES.toMillis(INTERVAL_BETWEEN_FAILED_TASKS_RETRY_IN_MINUTES)) -> {
                // Avoid retry failed AI tasks multiple times on small period of time.
            }
            else -> {
                // The timestamp is set before work starts, so calls in the next 5 minutes are
                // skipped even while this pass is still running.
                lastRetryFailedAITasksDate = System.currentTimeMillis()
                aiTasks.forEach { aiTask ->
                    if (aiTask.taskId != null) {
                        // taskGenerationCompleted is set by onAITaskGenerationCompleted in the
                        // polling loop, so a task saved in that state only needs its content
                        // fetched again.
                        if (aiTask.taskGenerationCompleted) {
                            Timber.i("Relaunch Synchro for AI Task ${aiTask.taskId} (libraryBookId = ${aiTask.libraryBookId})")
                            // Launched on the service scope because this method is not suspending;
                            // each fetch runs independently.
                            coroutineScope.launch {
                                fetchNewAIContentForTaskAfterPolling(
                                    aiTask.libraryBookId,
                                    aiTask.taskId.orEmpty(),
                                    AITaskStatus(aiTask.taskId.orEmpty(), AITaskStatus.Status.fromApiValue(aiTask.status), chapterCategoryId = aiTask.chapterId)
                                )
                            }
                        } else {
                            Timber.i("Relaunch Polling for AI Task ${aiTask.taskId} (libraryBookId = ${aiTask.libraryBookId})")
                            // Relies on startPollingAITaskStatus to ignore a task that already has
                            // an active poller.
                            startPollingAITaskStatus(
                                aiTask.libraryBookId,
                                aiTask.taskId.orEmpty()
                            )
                        }
                    }
                }
            }
        }
    }

    // Sync Functions
    internal fun getAIContentTaskSynchroSource(taskId: String): String {
        // Plain concatenation: for task id abc the result is the AI_CHAPTERS_TASK_IN_PROGRESS
        // value followed by abc. This tags the content stored for one task.
        return SynchroSource.AI_CHAPTERS_TASK_IN_PROGRESS.value + taskId
    }

    /**
     * Suspending version of the post-polling fetch: it returns the outcome to the caller instead
     * of emitting it on taskStatusUpdates, and builds a COMPLETED status that carries the synced
     * chapter.
     */
    suspend fun fetchNewAIContentForChapterAndTask(libraryBookId: String, taskId: String, generatedChapterCategoryId: String?): NetworkResult<AITaskStatus> {
        when (val finalSyncResult = fetchNewAIContentForTask(libraryBookId, taskId, generatedChapterCategoryId)) {
            is NetworkResult.GenericError -> {
                Timber.e("Failed to fetch final content. Error: ${finalSyncResult.error}")
                return NetworkResult.GenericError(code = finalSyncResult.code, error = finalSyncResult.error, sourceIdentifier = taskId)
            }
            is NetworkResult.Success -> {
                Timber.d("Successfully fetched and stored all new AI Chapter : ${finalSyncResult.value.title} (${finalSyncResult.value.id})")

                // The task record is removed only after all three content lists were fetched and
                // stored and a chapter category was found.
                dbTaskManager.deleteAITaskSynchro(taskId)

                // The free generation is consumed only after a successful sync, never on failure.
                doSaveAIChapterGeneratedFreeConsomed(finalSyncResult.value)

                // Update generated ChapterCategory status with latest content fetched
                return NetworkResult.Success(AITaskStatus(taskId = taskId, status = AITaskStatus.Status.COMPLETED, chapterCategoryId = generatedChapterCategoryId, chapterCategory = finalSyncResult.value, chapterSynchroCompleted = true))
            }
        }
    }

    /**
     * Runs the content fetch after polling ends and reports the outcome on taskStatusUpdates.
     * Success is emitted as a copy of the last status with the chapter attached and
     * chapterSynchroCompleted set.
     */
    suspend fun fetchNewAIContentForTaskAfterPolling(libraryBookId: String?, taskId: String, lastPollingAITaskStatus: AITaskStatus?) {
        // The chapter category id from the last status is passed on to fetchAIPostsForTask, which
        // stores it with the posts.
        val generatedChapterCategoryId = lastPollingAITaskStatus?.chapterCategoryId
        when (val finalSyncResult = fetchNewAIContentForTask(libraryBookId, taskId, generatedChapterCategoryId)) {
            is NetworkResult.GenericError -> {
                Timber.e("Polling completed, but failed to fetch final content. Error: ${finalSyncResult.error}")
                // On failure the task record is kept, so relaunchFailedAITasks can retry the sync
                // later.
                _taskStatusUpdates.emit(NetworkResult.GenericError(code = finalSyncResult.code, error = finalSyncResult.error, sourceIdentifier = taskId))
            }
            is NetworkResult.Success -> {
                Timber.d("Successfully fetched and stored all new AI Chapter : ${finalSyncResult.value.title} (${finalSyncResult.value.id})")

                // Deleted before the emit, so a collector that reacts to the success sees the task
                // already gone from running tasks.
                dbTaskManager.deleteAITaskSynchro(taskId)

                // Update generated ChapterCategory status with latest content fetched
                _taskStatusUpdates.emit(NetworkResult.Success(lastPollingAITaskStatus?.copy(chapterCategory = finalSyncResult.value, chapterSynchroCompleted = true)))

                // With a null lastPollingAITaskStatus the emitted Success carries null, but the
                // free generation is still consumed.
                doSaveAIChapterGeneratedFreeConsomed(finalSyncResult.value)
            }
        }
    }

    /**
     * Marks the user's free first AI chapter as used, and only while the lock status is
     * UNLOCKED_NO_FIRST_TRY_YET, so repeated syncs consume it at most once.
     */
    private fun doSaveAIChapterGeneratedFreeConsomed(syncedChapterCategory: Category) {
        val chapterId = syncedChapterCategory.id

        // Consume the user's free AI chapter generation if not done yet
        if (ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET == contentLockedManager.getAIChapterGenerateLockStatus()) {
            // A fixed literal id is stored when the synced category has no id.
            contentLockedManager.saveAIChapterGenerateFreeConsumed(chapterId ?: "000000000000000000000020")
        }
    }

    /**
     * Fetches posts, categories and exercises for one task in parallel inside a coroutineScope, so
     * a thrown exception cancels the siblings and propagates. Each fetch stores its own results,
     * so content from the fetches that succeeded stays in the database even when another one
     * fails.
     */
    private suspend fun fetchNewAIContentForTask(libraryBookId: String?, taskId: String, generatedChapterCategoryId: String?): NetworkResult<Category> {
        return coroutineScope {
            val chapterPostsDeferred: Deferred<NetworkResult<List<Post>>> = async {
                fetchAIPostsForTask(libraryBookId, taskId, generatedChapterCategoryId)
            }

            val chapterCategoriesAndPostsDeferred: Deferred<NetworkResult<List<Category>>> = async {
                fetchAICategoriesForTask(libraryBookId, taskId)
            }

            val chapterExercisesDeferred: Deferred<NetworkResult<List<Exercise>>> = async {
                fetchAIExercisesForTask(libraryBookId, taskId)
            }

            // All three are awaited before any is checked, so every fetch finishes even when an
            // earlier one already failed.
            val chapterPostsResult = chapterPostsDeferred.await()
            val chapterContentsResult = chapterCategoriesAndPostsDeferred.await()
            val chapterExercisesResult = chapterExercisesDeferred.await()

            // Errors are reported in a fixed order: posts, then categories, then exercises. Only
            // the error of the first failing fetch is kept, and its code is dropped.
            when {
                chapterPostsResult is NetworkResult.GenericError ->
                    NetworkResult.GenericError(error = chapterPostsResult.error)
                chapterContentsResult is NetworkResult.GenericError ->
                    NetworkResult.GenericError(error = chapterContentsResult.error)
                chapterExercisesResult is NetworkResult.GenericError ->
                    NetworkResult.GenericError(error = chapterExercisesResult.error)
                else -> {
                    // The result is the first category whose content type is CHAPTER. A successful
                    // fetch that returns no such category, or a null list, still ends as a
                    // GenericError.
                    val generatedChapterCategoryData = (chapterContentsResult as NetworkResult.Success<List<Category>>).value?.firstOrNull {
                        it.contentType == ContentType.CHAPTER
                    }

                    if (generatedChapterCategoryData != null) {
                        NetworkResult.Success(generatedChapterCategoryData)
                    } else {
                        NetworkResult.GenericError()
                    }
                }
            }
        }
    }

    internal suspend fun fetchAIPostsForTask(libraryBookId: String?, taskId: String, generatedChapterCategoryId: String?): NetworkResult<List<Post>> {
        // The network call runs on the caller's context; only the database write below is moved to
        // the IO dispatcher.
        val chapterPostsResult = mainAppNetworkManager.getPostListSuspend(null, forAIChapters = true, aiChapterTaskId = taskId)
        when (chapterPostsResult) {
            is NetworkResult.Success -> {
                withContext(dispatcherNetworkCalls) {
                    // Posts are stored under the per-task synchro source and linked to the
                    // generated chapter category id, which may be null.
                    dbContentStorage.storePostList(chapterPostsResult.value, libraryBookId, getAIContentTaskSynchroSource(taskId), generatedChapterCategoryId)
                }
            }
            is NetworkResult.GenericError -> {}
        }
        // The unchanged network result is returned; fetchNewAIContentForTask uses it only to
        // detect errors.
        return chapterPostsResult
    }

    /**
     * Same pattern as fetchAIPostsForTask, but the categories are stored without a chapter id, and
     * this list is what fetchNewAIContentForTask searches for the chapter.
     */
    internal suspend fun fetchAICategoriesForTask(libraryBookId: String?, taskId: String): NetworkResult<List<Category>> {
        val chapterCategoriesResult = mainAppNetworkManager.getCategoryListSuspend(null, forAIChapters = true, aiChapterTaskId = taskId)
        when (chapterCategoriesResult) {
            is NetworkResult.Success -> {
                withContext(dispatcherNetworkCalls) {
                    dbContentStorage.storeCategoryList(chapterCategoriesResult.value, libraryBookId, getAIContentTaskSynchroSource(taskId))
                }
            }
            is NetworkResult.GenericError -> {}
        }
        return chapterCategoriesResult
    }

    /**
     * The exercises response holds three lists: exercises, exercise items and media. All three are
     * stored under the same per-task source, but only the exercises are returned.
     */
    internal suspend fun fetchAIExercisesForTask(libraryBookId: String?, taskId: String): NetworkResult<List<Exercise>> {
        val chapterExercisesResult = mainAppNetworkManager.getExercisesList(null, false, forAIChapters = true, aiChapterTaskId = taskId)
        return when (chapterExercisesResult) {
            is NetworkResult.Success -> {
                // Destructured in the order of the response: exercises, exercise items, media.
                val (exerciseDataList, exerciseItemList, mediaList) = chapterExercisesResult.value
                withContext(dispatcherNetworkCalls) {
                    val datasourceTaskIdentifier = getAIContentTaskSynchroSource(taskId)
                    dbContentStorage.storeExercises(exerciseDataList, libraryBookId, datasourceTaskIdentifier)
                    dbContentStorage.storeExerciseItems(exerciseItemList, libraryBookId, datasourceTaskIdentifier)
                    dbContentStorage.storeMediaList(mediaList, libraryBookId, datasourceTaskIdentifier)
                }
                // Returns Success holding only the first component, the exercise list.
                chapterExercisesResult.value.let {
                    NetworkResult.Success(it.first)
                }
            }
            is NetworkResult.GenericError -> {
                chapterExercisesResult
            }
        }
    }

    /***** Synchronization Steps *****/
    override fun addSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        mainUserContentId: String?,
        listener: SynchronizationStepListener?,
        inBackground: Boolean,
        stepIdsToInvalidate: List<String>?,
        sharedPreferences: SharedPreferences,
        lastSynchronizationDateStepsManager: ISynchronizationStepDateManager) {

        // Builds the three AI content steps, then either schedules them or marks their ids for
        // invalidation, depending on the feature flag and on having a user content id.
        fun addAllSteps() {

            val categorySynchronizationStep = AICategorySynchronizationStep(listener, mainAppNetworkManager, dbContentStorage, mainUserContentId)

            val postSynchronizationStep = AIPostSynchronizationStep(listener,
                mainAppNetworkManager, dbContentStorage, mainUserContentId)

            val exerciseSynchronizationStep = AIExercisesSynchronizationStep(listener, mainAppNetworkManager, dbContentStorage, mainUserContentId)

            val aiChapterSynchronizationSteps = listOf(categorySynchronizationStep,
                postSynchronizationStep, exerciseSynchronizationStep)

            // The steps are scheduled only when the AI flag is on and mainUserContentId is not
            // blank; otherwise their ids are added to stepIdsToInvalidate.
            if (isAIEnabled() && !mainUserContentId.isNullOrBlank()) {
                val aiChapterSynchronizationStepsNeeded = aiChapterSynchronizationSteps.filter {
                    lastSynchronizationDateStepsManager.isSynchronizationNeededForStep(it)
                }
                // In the background only a ShouldSyncContentSynchronizationStep wrapping the three
                // steps is added, and only if at least one step needs syncing. In the foreground
                // all three steps are always added, whatever their last sync date.
                if (inBackground) {
                    if (aiChapterSynchronizationStepsNeeded.isNotEmpty()) {
                        // In background, only add a forced sync step when some steps need synchronization.
                        synchroStepList?.add(ShouldSyncContentSynchronizationStep(listener, mainAppNetworkManager, sharedPreferences,
                            lastSynchronizationDateStepsManager, mainUserContentId, categorySynchronizationStep, postSynchronizationStep, exerciseSynchronizationStep, null, null, null, null, forAIChapters = true))
                    }
                } else {
                    // Foreground sync adds the steps without checking
                    // isSynchronizationNeededForStep.
                    synchroStepList?.addAll(aiChapterSynchronizationSteps)
                }
                // The database cleaning step is appended in both modes whenever the feature is
                // active, even when the background branch added nothing.
                synchroStepList?.add(AIContentDatabaseCleaningStep(listener, mainUserContentId, dbContentStorage))
            } else {
                // If stepIdsToInvalidate is null, or not a MutableList, the cast gives null and
                // nothing is recorded.
                aiChapterSynchronizationSteps.forEach { synchronizationStep ->
                    (stepIdsToInvalidate as? MutableList<String>)?.add(synchronizationStep.getStepId())
                }
            }
        }
        addAllSteps()
    }

    override fun addMediasBackgroundSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?,
            listener: SynchronizationStepListener?) {
       // No media synchronization steps for AI chapters
    }

    /**
     * Local chapter content is deleted only after the server confirms the deletion; on error the
     * local data is left untouched and the error is returned as is.
     */
    suspend fun deleteAIChapter(chapterId: String): NetworkResult<Unit> {
        val deleteChapterResult =  safeApiCall(dispatcherNetworkCalls) {
            networkService.deleteAIChapter(chapterId)
        }
        when (deleteChapterResult) {
            is NetworkResult.Success -> {
                // Runs on the caller's coroutine context, unlike the stores in the fetch methods,
                // which switch to the IO dispatcher.
                dbContentStorage.deleteContentForChapter(chapterId)
            }
            is NetworkResult.GenericError -> {
                // Do nothing
            }
        }
        return deleteChapterResult
    }

    //   ---------------------------------------------
    //   ------------- IDataProviderWithStorage
    //   ---------------------------------------------
    override fun deleteStoredData() {
        // Clears only the AI task records kept by DBAIChapterManager; content stored through
        // dbContentStorage is not touched here.
        dbTaskManager.deleteData()
    }
}
