/*
 * Runs a guided chat screen that builds an AI chapter from the user's text or files. loadData
 * checks the lock status, loads the generation config and the disciplines, and opens the chat. The
 * user then picks a discipline, an input method, and the text or files, which the service
 * moderates; after that the chapter is generated and its task status is polled until the content
 * is synced. Chat entries form a list in which each type appears at most once:
 * afterChatEntryAppeared appends the next entry for intro types, and removeChatEntriesAfter cuts
 * the list when the user goes back a step. The private selection fields (discipline, method, text,
 * valid files) mirror _uiState and are what the generation request reads.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.ai.model.AIChapterInputMethod
import com.jaldevan.balthazar.android.ai.model.AITaskStatus
import com.jaldevan.balthazar.android.ai.service.AIService
import com.jaldevan.balthazar.android.ai.service.createAIChapterChatContentTypesSelectedEvent
import com.jaldevan.balthazar.android.ai.service.createAIChapterChatDisciplineSelectedEvent
import com.jaldevan.balthazar.android.ai.service.createAIChapterChatGeneratedChapterEvent
import com.jaldevan.balthazar.android.ai.service.createAIChapterChatGeneratingChapterEvent
import com.jaldevan.balthazar.android.ai.service.createAIChapterChatInputMethodSelected
import com.jaldevan.balthazar.android.ai.service.createAIChapterChatOpenedEvent
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.entities.files.FileUploadInfo
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.utils.file.getPdfPageCount
import com.jaldevan.balthazar.android.core.utils.file.isPdf
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import java.io.File
import java.util.Date

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import timber.log.Timber

/**
 * Every service call goes through aiService?., so with a null aiService the network steps produce
 * no result and change no state beyond what was set before the call.
 */
class AIChapterChatViewModel(
    private val aiService: AIService?,
    private val lbContentService: ILibraryBookContentDatasource,
    private val libraryService: LibraryService,
    private val userSessionManager: UserSessionManager,
    private val contentLockedManager: ContentLockedManager,
    private val appEventService: AppEventsService
) : BaseViewModel(), ViewModelWithCategoryNavigation {

    private val delegate = ViewModelWithCategoryNavigationDelegate()
    /**
     * Read once at construction. It is sent with every analytics event and with the generation and
     * polling calls; generation sends "" when it is null.
     */
    private var mainContentLibraryBookdId: String? = libraryService.getMainContentLibraryBookId()
    /**
     * Reset to false by each generation launch and set to true once polling reports a completed
     * task whose content is not yet synced; isChapterAlreadyGenerated exposes it.
     */
    private var chapterGeneratedWithSuccess = false
    /**
     * Kept so that a later polling error can carry the generated status inside
     * AITaskUiState.Failure, which gives the UI the AITaskStatus that retryAIChapterContentSynchro
     * needs.
     */
    private var lastKnownAITaskSuccessGeneratedStatus: AITaskStatus? = null

    //Start region: UI State Flows
    private val _uiState = MutableStateFlow<AIChapterChatUIState?>(null)
    /**
     * Stays null until loadData succeeds. Every copy() below goes through ?., so selections made
     * before then are dropped.
     */
    val uiState: StateFlow<AIChapterChatUIState?> = _uiState.asStateFlow()
    /**
     * The list is always replaced, never mutated, so the StateFlow sees a new value and emits it.
     */
    private val _chatEntries = MutableStateFlow<List<AIChapterChatEntry>>(listOf())
    val chatEntries: StateFlow<List<AIChapterChatEntry>> = _chatEntries.asStateFlow()
    /**
     * Holds at most one pending picker request. Because a StateFlow skips values equal to the
     * current one, the UI must call onUIEventConsumed before the same event can be emitted again.
     */
    private val _eventFlow = MutableStateFlow<UIEvents?>(null)
    val uiEventsFlow: StateFlow<UIEvents?> = _eventFlow.asStateFlow()
    init {
        // Tracked once per ViewModel instance, with the library book id that was read at
        // construction.
        appEventService.trackAppEvent(
            appEventService.createAIChapterChatOpenedEvent(mainContentLibraryBookdId)
        )
    }
    //End region

    override fun onCleared() {
        super.onCleared()
    }

    //Start Region: App related ui events
    /**
     * App related ui events
     */
    sealed interface UIEvents {
        /**
         * Single instance, so two gallery requests in a row only emit twice if the first was
         * consumed in between.
         */
        object LaunchGalleryPicker : UIEvents
        /**
         * isFirstTime is true when no input method had been chosen before the click.
         */
        data class LaunchCameraPicker(val isFirstTime: Boolean) : UIEvents
        object LaunchPdfPicker : UIEvents
    }

    /**
     * Call once the current UI event has been handled
     */
    fun onUIEventConsumed() {
        // Clearing to null makes the next identical event a real change that the StateFlow will
        // emit.
        _eventFlow.value = null
    }
    //End Region

    //Start Region: Init
    /**
     * Check lock status, load configuration and disciplines
     */
    fun loadData() {
        // Runs in order: lock check, configuration request, discipline load, UI state, first chat
        // entry. Each earlier step can end the coroutine.
        viewModelScope.launch {
            val lockStatus = getLockStatus()
            // When locked, the paywall destination is posted and nothing else loads, so uiState
            // stays null and no chat entry is added.
            if (ContentLockStatus.LOCKED == lockStatus) {
                //Display locked content (paywall, etc...)
                postNavigationDestination(
                    NavigableDestination.ContentLockedPopin(
                        ContentType.AI_CHAPTERS,
                        libraryService.getProductVendorIdForLibraryBook(mainContentLibraryBookdId.orEmpty()),
                        "000000000000000000000020"
                    )
                )
                // Leaves getConfigurationState untouched, because the lock check comes before the
                // Loading state is set.
                return@launch
            }
            // Compose state that the UI observes for the configuration request.
            getConfigurationState.value = RemoteDataState.Loading
            // Any result other than Success or GenericError, including null when aiService is
            // absent, ends the load without building the UI state.
            val postResult = aiService?.getAIChapterConfiguration()
            when (postResult) {
                is NetworkResult.Success -> getConfigurationState.value = RemoteDataState.Success(true)
                is NetworkResult.GenericError -> {
                    // The error is stored for the UI to display; the disciplines are never loaded.
                    getConfigurationState.value = RemoteDataState.Failure(postResult.error)
                    return@launch
                }
                else -> {
                    return@launch
                }
            }

            // postResult is smart-cast to Success here, because both other branches of the when
            // return.
            val config = postResult.value
            //Set available content types for generation (fiches, quiz...)
            val contentTypes = config.contentTypes

            //Set available disciplines for generation
            val categories = inBackground {
                // Drops disciplines with a null or blank id and keeps the first of each duplicate
                // id, for example ids [a, a, "", b] give [a, b].
                lbContentService.getStudyContentDisciplines(mainContentLibraryBookdId, true)
                    .filter { !it.id.isNullOrBlank() }.distinctBy { it.id }
            }

            // Built only once the config and the disciplines are both available; the user's avatar
            // and first name come from the current session.
            _uiState.value = AIChapterChatUIState(
                lockStatus,
                categories,
                null,
                contentTypes,
                aiChapterGenerationConfig = config,
                userAvatarMediaId = userSessionManager.userAvatarId,
                userName = userSessionManager.loggedUser?.firstname
            )
            // Starts the conversation; DISCIPLINE_GRID follows once the UI reports that this entry
            // has appeared.
            addChatEntry(AIChapterChatEntry.Type.DISCIPLINES_INTRO)
        }
    }
    //End Region

    //Start Region: Chat Entries
    private fun addChatEntry(
        newEntryType: AIChapterChatEntry.Type,
        noAnimation: Boolean = false
    ) {
        // Launched on viewModelScope, so the append happens after the current call returns.
        // Several calls in a row keep their order.
        viewModelScope.launch {
            //Don't add if already added
            val entryAlreadyInList = _chatEntries.value.firstOrNull { it.type == newEntryType } != null
            // Each entry type appears at most once. For example, a second DISCIPLINE_SELECTED is a
            // no-op until removeChatEntriesAfter has dropped the first.
            if (entryAlreadyInList)
                return@launch

            // alreadyAnimated starts from noAnimation, and afterChatEntryAppeared later sets it to
            // true on the same instance.
            val newChatEntry = AIChapterChatEntry(
                type = newEntryType,
                timestamp = Date(),
                alreadyAnimated = noAnimation
            )
            // Concatenation builds a new list, so the StateFlow emits.
            _chatEntries.value = _chatEntries.value + newChatEntry
        }
    }

    /**
     * Called by the UI after an entry has appeared. Intro types then append their follow-up,
     * giving chains such as DISCIPLINES_INTRO to DISCIPLINE_GRID and GENERATED_SUCCESS_INTRO_1 to
     * INTRO_2 to CHAPTER.
     */
    fun afterChatEntryAppeared(
        entry: AIChapterChatEntry
    ) {
        // Mutates the shared entry object and emits no new list, so only later reads of this entry
        // see the flag.
        entry.alreadyAnimated = true //Store in instance
        when (entry.type) {
            AIChapterChatEntry.Type.DISCIPLINES_INTRO -> {
                // The follow-up is skipped if the grid is already in the list, because
                // addChatEntry drops duplicate types.
                addChatEntry(AIChapterChatEntry.Type.DISCIPLINE_GRID)
            }

            AIChapterChatEntry.Type.INPUT_METHOD_INTRO -> {
                addChatEntry(AIChapterChatEntry.Type.INPUT_METHOD_SELECT)
            }

            AIChapterChatEntry.Type.TEXT_INPUT_VALIDATED -> {
                // TEXT_INPUT_VALIDATED is only added on the text path, so file inputs reach
                // GENERATING_INTRO through launchAIChapterGeneration instead.
                addChatEntry(AIChapterChatEntry.Type.GENERATING_INTRO)
            }

            AIChapterChatEntry.Type.GENERATED_SUCCESS_INTRO_1 -> {
                addChatEntry(AIChapterChatEntry.Type.GENERATED_SUCCESS_INTRO_2)
            }

            AIChapterChatEntry.Type.GENERATED_SUCCESS_INTRO_2 -> {
                addChatEntry(AIChapterChatEntry.Type.GENERATED_SUCCESS_CHAPTER)
            }

            else -> {
                //Other
            }
        }
    }
    //End Region

    //Start Region: Services ui states
    val getConfigurationState: MutableState<RemoteDataState<Boolean>?> = mutableStateOf(null)

    //Text User Input
    val postModerateTextInputState: MutableState<RemoteDataState<String>?> = mutableStateOf(null)

    //Files User Input
    private val _uploadFileStates = MutableStateFlow<Map<String, RemoteDataState<File>?>>(mapOf())
    /**
     * Keyed by getFileId, which is the file path. A null value means the file has no upload state,
     * for example after it was removed or replaced.
     */
    val uploadFileStates: StateFlow<Map<String, RemoteDataState<File>?>> = _uploadFileStates.asStateFlow()
    /**
     * Starts Idle and is set back to Idle each time validateLastStep runs.
     */
    private val _aiTaskUiState = MutableStateFlow<AITaskUiState>(AITaskUiState.Idle)
    val taskUiState: StateFlow<AITaskUiState> = _aiTaskUiState.asStateFlow()

    //Generate Chapter
    val postGenerateChapterState: MutableState<RemoteDataState<Category>?> = mutableStateOf(null)
    //End Region

    //Start Region: Disciplines Step
    private var selectedDisciplineId: String? = null
    /**
     * Truncates after the grid first, so entries left from an earlier choice disappear before the
     * two new entries are appended in order.
     */
    fun onDisciplineClicked(disciplineId: String) {
        removeChatEntriesAfter(AIChapterChatEntry.Type.DISCIPLINE_GRID)
        selectedDisciplineId = disciplineId
        // A new discipline clears the chosen method and any input in the UI state.
        _uiState.value = _uiState.value?.copy(
            selectedDisciplineId = disciplineId,
            selectedMethod = null,
            inputDataReady = false,
            textInput = null
        )
        addChatEntry(AIChapterChatEntry.Type.DISCIPLINE_SELECTED)
        addChatEntry(AIChapterChatEntry.Type.INPUT_METHOD_INTRO)

        // Tracked after the chat entries are queued, with the chosen id and the library book id.
        appEventService.trackAppEvent(appEventService.createAIChapterChatDisciplineSelectedEvent(
            disciplineId,
            mainContentLibraryBookdId
        ))
    }

    /**
     * Clears the discipline in the private field and in the UI state, then cuts the chat back to
     * the grid.
     */
    fun resetDiscipline() {
        selectedDisciplineId = null
        _uiState.value = _uiState.value?.copy(
            selectedDisciplineId = null,
            selectedMethod = null,
            inputDataReady = false,
            textInput = null
        )
        removeChatEntriesAfter(AIChapterChatEntry.Type.DISCIPLINE_GRID)
        //When selecting another discipline, reset inputMethod
        resetInputMethod()
    }

    /**
     * Toggles one content type in the selected set. Adding a type that is already present, or
     * removing an absent one, leaves the set unchanged.
     */
    fun onContentTypeChecked(contentType: String, isChecked: Boolean) {
        // If uiState or its selectedContentTypes is null, the elvis return leaves the state as it
        // is.
        val newSelectedContentTypes = if(isChecked) {
            (_uiState.value?.selectedContentTypes?.toMutableSet())?.apply { add(contentType) }
        } else {
            (_uiState.value?.selectedContentTypes?.toMutableSet())?.apply { remove(contentType) }
        } ?: return
        _uiState.value = _uiState.value?.copy(
            selectedContentTypes = newSelectedContentTypes
        )
    }

    private var selectedMethod: AIChapterInputMethod? = null
    /**
     * Clicking the method that is already selected only relaunches its picker and keeps the
     * current inputs; a different method resets the inputs and the chat below the selector.
     */
    fun onInputMethodButtonClicked(selectedMethod: AIChapterInputMethod) {
        //First action with selectedMethod == null
        val isFirstTime = this.selectedMethod == null
        //Same method as before: launch system Activity intent (file-cropper, camera, gallery, pdf)
        if (selectedMethod == _uiState.value?.selectedMethod) {
            // The comparison uses the UI state's method, so while uiState is null no click counts
            // as a repeat.
            when (selectedMethod) {
                AIChapterInputMethod.CAMERA -> _eventFlow.value = UIEvents.LaunchCameraPicker(isFirstTime)
                AIChapterInputMethod.GALLERY -> _eventFlow.value = UIEvents.LaunchGalleryPicker
                AIChapterInputMethod.FILES -> _eventFlow.value = UIEvents.LaunchPdfPicker
                AIChapterInputMethod.TEXT_INPUT -> {
                    //Do nothing
                }
            }
            return
        }
        // Clears the files, valid files, text and moderation state left by the previous method.
        resetInputData()
        // Keeps INPUT_METHOD_SELECT and drops everything after it, such as an earlier
        // CAMERA_SELECT entry.
        removeChatEntriesAfter(AIChapterChatEntry.Type.INPUT_METHOD_SELECT)
        _uiState.value = _uiState.value?.copy(
            selectedMethod = selectedMethod,
            inputDataReady = false,
            textInput = null
        )
        // Assigned after isFirstTime was computed, so only the very first click reports true.
        this.selectedMethod = selectedMethod
        when (selectedMethod) {
            AIChapterInputMethod.CAMERA -> {
                addChatEntry(AIChapterChatEntry.Type.CAMERA_SELECT)
                _eventFlow.value = UIEvents.LaunchCameraPicker(isFirstTime)
            }
            AIChapterInputMethod.GALLERY -> {
                addChatEntry(AIChapterChatEntry.Type.GALLERY_SELECT)
                _eventFlow.value = UIEvents.LaunchGalleryPicker
            }
            AIChapterInputMethod.FILES -> {
                addChatEntry(AIChapterChatEntry.Type.FILES_SELECT)
                _eventFlow.value = UIEvents.LaunchPdfPicker
            }
            // Text input adds no entry and no event; that path continues through
            // validateTextInput.
            AIChapterInputMethod.TEXT_INPUT -> {
                //Do nothing
            }
        }

        // Tracked for a new method only, since a repeat click returned earlier.
        appEventService.trackAppEvent(appEventService.createAIChapterChatInputMethodSelected(
            selectedMethod,
            mainContentLibraryBookdId
        ))
    }

    /**
     * Also clears uploaded and moderated files, so switching away and back starts with an empty
     * list.
     */
    fun resetInputMethod() {
        selectedMethod = null
        resetInputData()
        removeChatEntriesAfter(AIChapterChatEntry.Type.INPUT_METHOD_SELECT)
        _uiState.value = _uiState.value?.copy(
            selectedMethod = null,
            inputDataReady = false,
            textInput = null
        )
    }

    /**
     * Resets only the input data. Callers update uiState themselves.
     */
    private fun resetInputData() {
        _uploadFileStates.value = mapOf()
        _selectedFiles.value = listOf()
        selectedValidFiles = emptyList()
        selectedTextInput = null
        postModerateTextInputState.value = null
    }

    /**
     * Clears the previous moderation result while the user edits, so a stale success or error is
     * not shown for the new text.
     */
    fun onUserTextInputChanged(input: String) {
        postModerateTextInputState.value = null
    }
    //End Region

    //Start Region: Text Inputs
    private var selectedTextInput: String? = null
    /**
     * Validate text and move to [onInputDataReady] if ok for moderation
     */
    fun validateTextInput(input: String?) {
        // Clearing comes first, so blank or null input leaves no moderation state and sends no
        // request.
        postModerateTextInputState.value = null
        if (input.isNullOrBlank())
            return
        // Stored before moderation; the generation request reads this field when the method is
        // TEXT_INPUT.
        selectedTextInput = input
        viewModelScope.launch {
            postModerateTextInputState.value = RemoteDataState.Loading
            // A missing discipline id is sent as an empty string.
            val postResult = aiService?.moderateTextInputV2(input, selectedDisciplineId ?: "")
            when(postResult) {
                is NetworkResult.Success -> {
                    // Called before Success is set, so the UI state is marked ready when the
                    // success appears.
                    onUserTextInputValidated(input)
                    postModerateTextInputState.value = RemoteDataState.Success(input)
                }
                is NetworkResult.GenericError -> {
                    // No retry object is attached to a text moderation failure.
                    postModerateTextInputState.value = RemoteDataState.Failure(postResult.error, null)
                }
                else -> {
                    //Do nothing
                }
            }
        }
    }

    /**
     * Timing: the entry appears after 500 ms, onInputDataReady starts after another 500 ms and
     * waits 1000 ms more, so generation starts about two seconds after moderation succeeds.
     */
    private fun onUserTextInputValidated(input: String) {
        _uiState.value = _uiState.value?.copy(
            inputDataReady = true, textInput = input
        )
        viewModelScope.launch {
            delay(500)
            addChatEntry(AIChapterChatEntry.Type.TEXT_INPUT_VALIDATED)
            delay(500)
            onInputDataReady(false)
        }
    }

    /**
     * Drops the accepted text and the chat entries below the method selector, so the text can be
     * moderated and validated again.
     */
    fun onEditTextInputButtonClicked() {
        postModerateTextInputState.value = null
        selectedTextInput = null
        _uiState.value = _uiState.value?.copy(
            inputDataReady = false, textInput = null
        )
        removeChatEntriesAfter(AIChapterChatEntry.Type.INPUT_METHOD_SELECT)
    }
    //End Region

    //Start Region: Uploaded Files
    private val _selectedFiles = MutableStateFlow(listOf<File>())
    /**
     * Every picked file in display order, including files that failed checks or moderation.
     */
    val selectedFiles = _selectedFiles.asStateFlow()
    /**
     * Only files whose upload and moderation succeeded, paired with their upload info. Generation
     * sends their public URLs.
     */
    var selectedValidFiles = listOf<Pair<File, FileUploadInfo>>()
        private set

    /**
     * Add files to [_selectedFiles] and moderate them
     * @param files added selected files
     */
    fun onFilesAdded(files: List<File>, source: AIChapterInputMethod) {
        // Files that pass the checks are collected here and sent in a single upload batch at the
        // end.
        val filesToModerate = mutableListOf<File>()
        files.forEach { file ->
            //Replace file at specific index
            if (pendingReplaceFileAtIndex != null && pendingReplaceFileAtIndex!! >= 0) {
                // replaceFile clears pendingReplaceFileAtIndex, so in a batch [x, y] with a
                // pending index 1, x replaces index 1 and y is appended.
                replaceFile(pendingReplaceFileAtIndex!!, file)
            } else if (!_selectedFiles.value.contains(file)){
                //Only 1 file with same path
                _selectedFiles.value = _selectedFiles.value + file
            } else {
                // A file already in the list (same path) is skipped entirely: it is neither
                // checked nor uploaded again.
                return@forEach
            }

            // Size and page checks apply only to gallery and PDF picks here; camera shots are
            // size-checked after cropping in onFilesCropped.
            val isFromGalleryOrFilePicker = AIChapterInputMethod.FILES == source || AIChapterInputMethod.GALLERY == source
            if (isFromGalleryOrFilePicker) {
                // A failing check records a Failure state on the file, so it stays listed with an
                // error but is never uploaded.
                if (isFileSizeInvalid(file) || isPDFFilePagesCountInvalid(file)) {
                    Timber.d("Ignore file for upload, invalid size or pages count")
                    return@forEach
                }
            }
            filesToModerate.add(file)
        }

        // Does nothing when every file was skipped or rejected.
        uploadAndModerateFiles(filesToModerate)
    }

    fun onFileRemoved(file: File, source: AIChapterInputMethod) {
        // Matches by path, so any File with the same path is removed.
        _selectedFiles.value = _selectedFiles.value.filter { getFileId(it) != getFileId(file) }
        selectedValidFiles = selectedValidFiles.filter { it.first != file }
        // Clears the file's upload state so that no stale error or success remains for that path.
        updateUploadState(file, null)
    }

    /**
     * Crop selected files returned by image cropper library
     */
    fun onFilesCropped(croppedFilesMap: Map<String, File>, source: AIChapterInputMethod) {
        // croppedFilesMap maps an original file's absolute path to its cropped result.
        if (croppedFilesMap.isEmpty())
            return

        viewModelScope.launch {
            // Each original is replaced in place by its cropped file, keeping the order; files
            // missing from the map stay as they were.
            _selectedFiles.update { currentFiles ->
                currentFiles.map { file ->
                    val croppedFile = croppedFilesMap[file.absolutePath]
                    if (croppedFile != null) {
                        // The original's moderation result and upload state are dropped, because
                        // the cropped file is uploaded again.
                        selectedValidFiles = selectedValidFiles.filter { it.first != file }
                        updateUploadState(file, null)
                    }
                    croppedFile ?: file
                }
            }
            val filesToUpload = mutableListOf<File>()
            croppedFilesMap.values.forEach { file ->
                //Refuse file if invalid size
                if (isFileSizeInvalid(file) && AIChapterInputMethod.CAMERA == source) {
                    return@forEach
                }
                filesToUpload.add(file)
            }

            uploadAndModerateFiles(filesToUpload)
        }
    }

    /**
     * A null file is ignored.
     */
    fun uploadAndModerateFile(file: File?) {
        if (file == null)
            return
        uploadAndModerateFiles(listOf(file))
    }

    /**
     * Marks every file as Loading, sends them in one service call, then records the result for
     * each file.
     */
    fun uploadAndModerateFiles(files: List<File>) {
        if (files.isEmpty())
            return

        viewModelScope.launch {
            files.forEach { file -> updateUploadState(file, RemoteDataState.Loading) }
            val uploadResults = aiService?.uploadAndModerateFiles(files, selectedDisciplineId ?: "").orEmpty()
            uploadResults.forEach { (file, postResult) ->
                if (!_selectedFiles.value.contains(file))
                    return@forEach
                when (postResult) {
                    is NetworkResult.Success -> {
                        updateUploadState(file, RemoteDataState.Success(file))
                        // Appends the (file, upload info) pair that the service returned.
                        selectedValidFiles = selectedValidFiles + postResult.value
                    }
                    is NetworkResult.GenericError -> {
                        // The failed file is kept as the retry object in the Failure state.
                        updateUploadState(file, RemoteDataState.Failure(postResult.error, file))
                    }
                }
            }
        }
    }

    /**
     * Copies the map and reassigns it so the StateFlow emits a new value.
     */
    private fun updateUploadState(file: File, fileUploadState: RemoteDataState<File>?) {
        val newStatesMap = _uploadFileStates.value.toMutableMap()
        newStatesMap[getFileId(file)] = fileUploadState
        _uploadFileStates.value = newStatesMap
    }

    /**
     * The path is the id for upload states and removal; a null file gives "".
     */
    fun getFileId(file: File?): String {
        return file?.path ?: ""
    }

    /**
     * Refuse file if size greater than [aiChapterGenerationConfig.filesMaxSize]
     */
    private fun isFileSizeInvalid(file: File): Boolean {
        // The limit is in megabytes, and 0 or a missing config disables it. For example, with a
        // limit of 10, a 12 MB file gets a MAX_SIZE_LIMIT Failure and the method returns true.
        val filesMaxSize = _uiState.value?.aiChapterGenerationConfig?.filesMaxSize ?: 0
        if (filesMaxSize > 0 && FileUtils.bytesToMeg(file.length()) > filesMaxSize) {
            //Don't upload file if size is greater than MAX
            updateUploadState(file, RemoteDataState.Failure(Error("MAX_SIZE_LIMIT", "", 400), null))
            return true
        }
        return false
    }

    /**
     * Refuse pdf file if pages count > [aiChapterGenerationConfig.filesMaxPagesCount]
     */
    private fun isPDFFilePagesCountInvalid(file: File): Boolean {
        // Files that are not PDFs always pass this check.
        if (!file.isPdf()) return false
        val filesMaxPagesCount = _uiState.value?.aiChapterGenerationConfig?.filesMaxPagesCount ?: 0
        if (filesMaxPagesCount > 0) {
            // A count of 0 or less passes, so an unreadable page count does not block the file.
            // For example, with a limit of 20, a 35-page PDF is rejected.
            val pdfPageCount: Int = file.getPdfPageCount()
            if (pdfPageCount > 0 && pdfPageCount > filesMaxPagesCount) {
                //Don't upload file if pages count is greater than MAX
                updateUploadState(file, RemoteDataState.Failure(Error("PDF_PAGES_COUNT_LIMIT", "", 400), null))
                return true
            }
        }
        return false
    }

    //Replace file at [pendingReplaceFileAtIndex]
    var pendingReplaceFileAtIndex: Int? = null
    /**
     * Sets the index that the next onFilesAdded call fills with its first file.
     */
    fun onReplaceButtonClicked(atIndex: Int) {
        pendingReplaceFileAtIndex = atIndex
    }
    /**
     * Cancels a pending replacement, so the next picked files are appended instead.
     */
    fun resetReplaceFile() {
        pendingReplaceFileAtIndex = null
    }
    /**
     * Drops the old file's validity and upload state, swaps in the new file, and always clears the
     * pending index.
     */
    fun replaceFile(index: Int, newFile: File) {
        // getOrNull yields null for an index out of range, so nothing is cleared in that case.
        _selectedFiles.value.getOrNull(index)?.let { oldFile ->
            selectedValidFiles = selectedValidFiles.filter { it.first != oldFile }
            updateUploadState(oldFile, null)
        }
        _selectedFiles.update { currentList ->
            if (index < 0 || index >= currentList.size)
                return@update currentList
            currentList.toMutableList().apply { this[index] = newFile }
        }
        pendingReplaceFileAtIndex = null
    }

    /**
     * Moves on only once at least one file has passed moderation; otherwise the click does
     * nothing.
     */
    fun validateStepCameraSelect() {
        if (selectedValidFiles.isNotEmpty()) {
            onInputDataReady(true)
        }
    }

    /**
     * Same rule as the camera step: at least one valid file is needed.
     */
    fun validateStepPDFSelect() {
        if (selectedValidFiles.isNotEmpty()) {
            onInputDataReady(true)
        }
    }
    //End Region

    //Start Region: Generate Chapter
    private fun onInputDataReady(
        /**
         * False if input comes from text input, true if input comes from other methods (file, gallery, camera)
         */
        displayNextStepImmediately: Boolean
    ) {
        // Waits one second before running the same path as the content-type validation.
        viewModelScope.launch {
            delay(1000)
            validateLastStep()
        }
    }
    /**
     * Reached from the content-type step; runs the same code as the other input paths.
     */
    fun validateContentTypes() {
        validateLastStep()
    }
    /**
     * Resets the task state, truncates the chat after the last GENERATING_INTRO, tracks the chosen
     * content types (null when none are set), then starts generation.
     */
    fun validateLastStep() {
        _aiTaskUiState.value = AITaskUiState.Idle
        removeChatEntriesAfter(entryType = AIChapterChatEntry.Type.GENERATING_INTRO)

        val selectedContentTypes = uiState.value?.selectedContentTypes?.toList()

        appEventService.trackAppEvent(appEventService.createAIChapterChatContentTypesSelectedEvent(
            selectedContentTypes,
            mainContentLibraryBookdId
        ))

        launchAIChapterGeneration()
    }
    /**
     * The flag is reset before launching, so isChapterAlreadyGenerated stays false until the new
     * task reports that generation completed.
     */
    fun launchAIChapterGeneration() {
        chapterGeneratedWithSuccess = false
        viewModelScope.launch {
            postGenerateChapterState.value = RemoteDataState.Loading
            // If GENERATING_INTRO is already present, the truncation below it is the only change,
            // because addChatEntry skips duplicate types.
            removeChatEntriesAfter(entryType = AIChapterChatEntry.Type.GENERATING_INTRO)
            addChatEntry(AIChapterChatEntry.Type.GENERATING_INTRO)

            val selectedContentTypes = uiState.value?.selectedContentTypes?.toList().orEmpty()

            appEventService.trackAppEvent(appEventService.createAIChapterChatGeneratingChapterEvent(
                selectedDisciplineId,
                mainContentLibraryBookdId
            ))

            // The text path needs method TEXT_INPUT and non-blank text; any other case sends the
            // valid files' public URLs, leaving out files whose publicUrl is null.
            val postResult = if (AIChapterInputMethod.TEXT_INPUT == selectedMethod &&
                selectedTextInput != null &&
                !selectedTextInput.isNullOrBlank()
            ) {
                aiService?.generateChapterAI(
                    userTextInput = selectedTextInput ?: "",
                    disciplineId = selectedDisciplineId ?: "",
                    libraryBookId = mainContentLibraryBookdId ?: ""
                )
            } else {
                aiService?.generateChapterAI(
                    filePublicUrls = selectedValidFiles.mapNotNull { it.second.publicUrl }.toList(),
                    disciplineId = selectedDisciplineId ?: "",
                    libraryBookId = mainContentLibraryBookdId ?: ""
                )
            }
            //Process generate chapter result
            postResult?.let { processGenerateChapterResult(postResult, selectedValidFiles) }
        }
    }

    /**
     * On error, shows GENERATING_ERROR and stores a Failure; on success, polls the task whose id
     * is the first element of the pair.
     */
    private fun processGenerateChapterResult(
        postResult: NetworkResult<Pair<String?, String?>>,
        objectToRetry: Any?
    ) {
        when (postResult) {
            is NetworkResult.GenericError -> {
                removeChatEntriesAfter(AIChapterChatEntry.Type.GENERATING_INTRO)
                addChatEntry(AIChapterChatEntry.Type.GENERATING_ERROR)
                postGenerateChapterState.value = RemoteDataState.Failure(postResult.error, objectToRetry)
            }
            is NetworkResult.Success -> {
                val aiTaskId = postResult.value.first
                val chapterDisciplineId = postResult.value.second
                // A null task id starts no polling.
                aiTaskId?.let { startAITaskStatusPolling(it) }
            }
        }
    }
    /**
     * Call after POST generate chapter success to poll the AI chapter task status
     */
    fun startAITaskStatusPolling(taskId: String) {
        _aiTaskUiState.value = AITaskUiState.Polling(null)
        aiService?.startPollingAITaskStatus(mainContentLibraryBookdId, taskId)
        viewModelScope.launch {
            aiService?.taskStatusUpdates?.collect { postResult ->
                when(postResult) {
                    is NetworkResult.Success -> {
                        val status = postResult.value
                        // Updates for other tasks are ignored, as are Success results without a
                        // status.
                        if (status == null || status.taskId != taskId)
                            return@collect
                        // Completed but not yet synced: the chapter exists, so the status is
                        // recorded for a later retry and the generation is tracked.
                        if (status.isCompleted() && !status.chapterSynchroCompleted) {
                            _aiTaskUiState.value = AITaskUiState.SuccessGenerated(status)
                            lastKnownAITaskSuccessGeneratedStatus = status
                            chapterGeneratedWithSuccess = true
                            appEventService.trackAppEvent(appEventService.createAIChapterChatGeneratedChapterEvent(
                                selectedDisciplineId,
                                mainContentLibraryBookdId
                            ))

                        }
                        else if (status.isCompleted() && status.chapterSynchroCompleted) {
                            // Completed and synced: the chapter category is resolved and the
                            // success entries start.
                            _aiTaskUiState.value = AITaskUiState.SuccessSynced(status)
                            afterAIChapterContentSynced(taskId, status.chapterCategoryId, status.chapterCategory)
                        } else {
                            // Any other status keeps the Polling state with the latest progress.
                            _aiTaskUiState.value = AITaskUiState.Polling(status)
                        }
                    }
                    is NetworkResult.GenericError -> {
                        // Errors are matched to this task by the result's sourceIdentifier; errors
                        // for other tasks are ignored.
                        val errorAITaskId = postResult.sourceIdentifier
                        if (taskId == errorAITaskId) {
                            addChatEntry(AIChapterChatEntry.Type.GENERATING_ERROR)
                            // Includes the last generated status so the UI can offer a synchro
                            // retry.
                            _aiTaskUiState.value = AITaskUiState.Failure(taskId, postResult.error, lastKnownAITaskSuccessGeneratedStatus)
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the service to fetch the task's content again with the given status. The call changes
     * no local state itself.
     */
    fun retryAIChapterContentSynchro(lastAITaskStatus: AITaskStatus) {
        viewModelScope.launch {
            aiService?.fetchNewAIContentForTaskAfterPolling(mainContentLibraryBookdId, lastAITaskStatus.taskId, lastAITaskStatus)
        }
    }

    private fun afterAIChapterContentSynced(
        taskId: String,
        newChapterCategoryId: String?,
        newChapterCategory: Category?
    ) {
        // Uses the category from the status if present, otherwise looks it up by id; when both are
        // null, postGenerateChapterState is set to null.
        val newChapterCategoryToUse = newChapterCategory ?: lbContentService.getCategoryById(newChapterCategoryId)
        postGenerateChapterState.value = newChapterCategoryToUse?.let { RemoteDataState.Success(it) }
        // The appearance of INTRO_1 chains INTRO_2 and then the generated chapter entry.
        addChatEntry(AIChapterChatEntry.Type.GENERATED_SUCCESS_INTRO_1)
    }
    //End Region

    //Start Region: Bottom Button (validate, generate, navigate...)

    fun onChapterGeneratedClicked(chapterCategory: Category) {
        // Opens the generated chapter, then closes this screen.
        postNavigationDestination(NavigableDestination.AIChapter(chapterCategory))
        finishCurrentScreen()
    }
    fun isChapterAlreadyGenerated(): Boolean {
        return chapterGeneratedWithSuccess
    }
    //End Region

    private fun removeChatEntriesAfter(entryType: AIChapterChatEntry.Type) {
        // Keeps the list up to and including the last entry of the given type; if that type is
        // absent, the list is left unchanged.
        val entries = _chatEntries.value
        // For example, with [A, B, C, D] and type B, the index is 1 + 1 = 2, so the list becomes
        // [A, B].
        val indexToRemoveSince = entries.indexOfLast { it.type == entryType }.takeIf { it != -1 }?.plus(1) ?: return
        _chatEntries.value = entries.take(indexToRemoveSince)
    }

    //Locked feature
    private fun getLockStatus(): ContentLockStatus {
        // The lock status is read from the manager on each call; only loadData uses it.
        return contentLockedManager.getAIChapterGenerateLockStatus()
    }
    /**
     * Closes the screen when the user declines the free trial on the lock popin.
     */
    fun onFreeTrialDeclined() {
        finishCurrentScreen()
    }

    /**
     * Category navigation queries are passed unchanged to the delegate, which calls
     * onDestinationFound with the result.
     */
    override fun getNavigableDestinationForCategory(
        category: Category?, parentCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        delegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    /**
     * Chapter destinations are resolved by the delegate as well.
     */
    override fun getNavigableDestinationForChapter(chapterCategory: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        delegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForContent(
        contentId: String?,
        chapterId: String?,
        subChapterChildrenType: String?,
        opensFromSearchResult: Boolean,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        // All arguments are passed to the delegate in the same order.
        delegate.getNavigableDestinationForContent(contentId, chapterId, subChapterChildrenType, opensFromSearchResult, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category, post: Post, subChapterCategoryInScreen: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        // Single-post destinations come from the delegate.
        delegate.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategoryInScreen, onDestinationFound)
    }

    override fun isValidCategory(categoryToCheck: Category): Boolean {
        // The delegate decides whether a category is valid; this ViewModel adds no rule of its
        // own.
        return delegate.isValidCategory(categoryToCheck)
    }
}
