/*
 * Holds the state of a content feedback screen and sends the user's feedback to
 * ContentFeedbackService. loadData must run first: it sets the lateinit contentId and creates the
 * UIState. Before that, the checkbox and text handlers do nothing because the state is null. Each
 * edit replaces UIState with a modified copy, and validation sends the selected reasons and text,
 * reporting progress through postFeedbackState.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.feedback

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.memberData.contentFeedback.service.ContentFeedbackService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import unnamed.ContentFeedbackNegativeReason

class ContentFeedbackViewModel(
    private val feedbackService: ContentFeedbackService
) : BaseViewModel() {


    private lateinit var contentId: String
    private val _feedBackUIState = MutableStateFlow<UIState?>(null)
    val feedBackUIState: StateFlow<UIState?> = _feedBackUIState.asStateFlow()
    /**
     * Compose state that stays null until the first submit, then becomes Loading and then
     * Success(true).
     */
    val postFeedbackState: MutableState<RemoteDataState<Boolean>?> = mutableStateOf(null)
    /**
     * Stays CATEGORY until loadData sets the real type.
     */
    private var contentType: ContentChildType = ContentChildType.CATEGORY

    data class UIState(
            val selectedFeedbackNegativeReasons: Set<ContentFeedbackNegativeReason> = emptySet(),
            val feedBackProgressionExists: Boolean = false,
            val userInput: String? = null
    )

    /**
     * The new UIState uses defaults, so any earlier selected reasons and user input are discarded.
     */
    fun loadData(contentId: String, type: ContentChildType) {
        contentType = type
        this.contentId = contentId
        val isFeedbackExists = feedbackService.isFeedbackProgressionExists(contentId, type)
        _feedBackUIState.value = UIState(feedBackProgressionExists = isFeedbackExists)
    }

    fun onFeedBackButtonValidated(isPositive: Boolean) {
        // The service call runs inline, so Success(true) is set as soon as it returns.
        updateFeedBackState(contentId, RemoteDataState.Loading)
        // The reason set is turned into a list. If UIState is null, both reasons and input are
        // passed as null.
        feedbackService.updateFeedbackProgression(contentId, contentType, isPositive, _feedBackUIState.value?.selectedFeedbackNegativeReasons?.toList(), _feedBackUIState.value?.userInput)
        updateFeedBackState(contentId, RemoteDataState.Success(true))
    }

    fun onFeedBackNegativeReasonChecked(isChecked: Boolean, reason: ContentFeedbackNegativeReason) {
        // Checking a reason that is already selected, or unchecking one that is absent, leaves the
        // set unchanged.
        _feedBackUIState.value?.let {
            val selectedItems = it.selectedFeedbackNegativeReasons.toMutableSet()
            if (isChecked && !selectedItems.contains(reason)) {
                selectedItems.add(reason)
            } else if (!isChecked && selectedItems.contains(reason)) {
                selectedItems.remove(reason)
            }
            _feedBackUIState.value = it.copy(selectedFeedbackNegativeReasons = selectedItems)
        }
    }

    fun onFeedBackNegativeBottomSheetOpened() {
    }

    fun onUserInputUpdated(input: String) {

        // Stored untrimmed; the service trims it when saving.
        _feedBackUIState.value = _feedBackUIState.value?.copy(userInput = input)


    }

    private fun updateFeedBackState(contentId: String, state: RemoteDataState<Boolean>) {
        postFeedbackState.value = state
    }


}
