/*
 * Drives an AI chapter banner. loadData decides whether the banner shows and whether AI chapters
 * exist for the main library book or for a study discipline, and publishes the result through
 * uiState, where null means hidden. The first loadData call that gets past the early exit also
 * starts a collector on the AI service's task updates, which marks chapters as existing. The click
 * handlers post navigation to a locked-content popin, the chapter chat or the chapter list.
 */
package com.jaldevan.balthazar.android.ui.ai.views

import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.ai.service.AIService
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import timber.log.Timber

class AIChapterBannerViewModel(
    private val aiService: AIService?,
    private val libraryService: LibraryService,
    private val contentLockedManager: ContentLockedManager
): BaseViewModel() {

    /**
     * aiChaptersExists stays null until a chapter lookup has given a result.
     */
    data class UIState(
        val aiEnabled: Boolean,
        val placement: ContentType,
        val aiChaptersExists: Boolean? = null
    )

    private val _uiState: MutableStateFlow<UIState?> = MutableStateFlow(null)
    val uiState: StateFlow<UIState?> = _uiState.asStateFlow()

    private var initializedOnce = false
    private var aiChaptersExist: Boolean = false
    /**
     * Only the discipline branch of loadData sets this, and it is passed to the chapter list
     * destination; it is null until such a category is loaded.
     */
    private var forDisciplineId: String? = null

    fun loadData(placement: ContentType,
                 forDisciplineCategory: Category?,
                 checkIfMainContent: Boolean = true) {

        // If the AI service is missing or disabled, or checkIfMainContent is true and the
        // displayed book is not the main content, the banner is hidden and the method returns
        // before the observer starts.
        if (aiService == null
            || !aiService.isAIEnabled()
            || (checkIfMainContent && !libraryService.isCurrentLibraryBookDisplayedMainContent())) {

            _uiState.value = null
            return
        }

        // This guard means repeated loadData calls launch only one collector.
        if (!initializedOnce) {
            observeAITaskUpdates()
            initializedOnce = true
        }

        // Any other non-null category leaves uiState unchanged.
        if (forDisciplineCategory?.id() != null
            && (forDisciplineCategory.contentType == ContentType.DISCIPLINE
            || forDisciplineCategory.contentType == ContentType.DISCIPLINE_SECTION)
            && forDisciplineCategory.studyContent) {

            forDisciplineId = forDisciplineCategory.id
            // The banner is published first with an unknown chapter status and replaced once the
            // discipline lookup returns. This branch does not update aiChaptersExist.
            _uiState.value = UIState(aiEnabled = true, placement = placement)

            val aiChaptersForDisciplineExist = aiService.getAIChaptersForDiscipline(libraryService.getMainContentLibraryBookId(), forDisciplineCategory.id()?: "").isNotEmpty()
            _uiState.value = UIState(aiEnabled = true, placement = placement, aiChaptersExists = aiChaptersForDisciplineExist)
        }
        else if (forDisciplineCategory == null) {
            aiChaptersExist = aiService.getAIChapters(libraryService.getMainContentLibraryBookId()).isNotEmpty()
            _uiState.value = UIState(aiEnabled = true, placement = placement, aiChaptersExists = aiChaptersExist)
        }
    }

    fun onBannerClicked() {
        val lockStatus = contentLockedManager.getAIChapterGenerateLockStatus()
        if (ContentLockStatus.LOCKED == lockStatus) {
            // A null main book id is passed on as an empty string. The return keeps the chat from
            // opening while generation is locked.
            val productId = libraryService.getProductVendorIdForLibraryBook(libraryService.getMainContentLibraryBookId() ?: "")
            postNavigationDestination(NavigableDestination.ContentLockedPopin(ContentType.AI_CHAPTERS, productId, "000000000000000000000020", null, false))
            return
        }

        postNavigationDestination(NavigableDestination.AIChapterChat)
    }

    fun onBannerOpenChapterListClicked() {
        postNavigationDestination(NavigableDestination.AIChaptersList(forDisciplineId))
    }

    private fun observeAITaskUpdates() {

        Timber.d("Listen for AI Task Updates")
        viewModelScope.launch {
            // Only successful results pass the filter, and only if the task and its chapter sync
            // are both completed and a chapter category is set. Copying a null uiState gives null,
            // so a hidden banner stays hidden.
            aiService?.taskStatusUpdates
                ?.filter { taskResult ->
                    taskResult is NetworkResult.Success &&
                            taskResult.value?.isCompleted() == true &&
                            taskResult.value?.chapterSynchroCompleted == true &&
                            taskResult.value?.chapterCategory != null
                }
                ?.collect {
                    Timber.d("An AI Task + Synchro has finished in the background, reload state...")
                    // The flag is updated and the current uiState, if any, is re-emitted with it.
                    aiChaptersExist = true
                    _uiState.value = _uiState.value?.copy(aiChaptersExists = true)
                }
        }
    }
}
