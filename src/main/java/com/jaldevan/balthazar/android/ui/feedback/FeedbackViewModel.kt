/*
 * Holds the state of a content feedback form as a StateFlow: the chosen negative reasons, free
 * text, and whether feedback was already given. The submission status is kept separately in a
 * Compose state. A screen must call loadData or loadDataForReportContentError before validating,
 * since only these set contentId. The second also switches validation from a local progression
 * update to an asynchronous error report.
 */
package com.jaldevan.balthazar.android.ui.feedback

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.memberData.contentFeedback.model.ReportContentErrorInfo
import com.jaldevan.balthazar.android.memberData.contentFeedback.service.FeedbackService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.FeedBackNegativeReason
import unnamed.ReportContentErrorReason

class FeedbackViewModel(private val feedbackService: FeedbackService) : BaseViewModel(), IViewModelWithRemoteDataState {

    private var contentType: ContentChildType = ContentChildType.CATEGORY
    /**
     * Set only by the two load methods; reading it before either runs, as
     * onFeedBackButtonValidated does, throws UninitializedPropertyAccessException.
     */
    private lateinit var contentId: String
    /**
     * When non-null, validation takes the error-report path. loadData leaves it unchanged, so once
     * set it keeps choosing that path for this instance.
     */
    private var reportContentErrorData: ReportContentErrorInfo? = null

    /**
     * Null until a load method runs; the checkbox and text handlers do nothing while it is null.
     */
    private val _feedBackUIState: MutableStateFlow<UIState?> = MutableStateFlow(null)
    val feedBackUIState: StateFlow<UIState?> = _feedBackUIState.asStateFlow()
    /**
     * Goes from null to Loading, then to Success or Failure; onPostDataErrorDialogDismissed resets
     * it to null.
     */
    var postFeedbackState: MutableState<RemoteDataState<Boolean>?> = mutableStateOf(null)
        private set

    data class UIState(
        val selectedFeedbackNegativeReasons: Set<FeedBackNegativeReason> = emptySet(),
        val feedBackProgressionExists: Boolean = false,
        val userInput: String? = null
    )

    fun loadData(contentId: String, type: ContentChildType) {
        this.contentType = type
        this.contentId = contentId
        /**
         * Each load records whether a progression is already stored for this content, and starts
         * with empty selections and input.
         */
        val alreadyDoneFeedBack = feedbackService.isFeedbackProgressionExists(contentId, type)
        _feedBackUIState.value = UIState(emptySet(), alreadyDoneFeedBack, null)
    }

    fun loadDataForReportContentError(reportErrorData: ReportContentErrorInfo) {
        this.contentType = reportErrorData.contentType
        this.contentId = reportErrorData.contentId
        this.reportContentErrorData = reportErrorData
        _feedBackUIState.value = UIState(emptySet(), false, null)
    }

    fun onFeedBackButtonValidated(isPositive: Boolean) {
        // The local path sets Success(true) right after its call. The report path resolves later
        // in a coroutine, so Loading stays until the network call returns.
        updateFeedBackState(contentId, RemoteDataState.Loading)
        val selectedFeedbackNegativeReasons = feedBackUIState.value?.selectedFeedbackNegativeReasons
        reportContentErrorData?.let {
            doReportContentError(it)
        } ?: run {
            feedbackService.updateFeedbackProgression(contentId, contentType, isPositive, selectedFeedbackNegativeReasons?.toList(),
                _feedBackUIState.value?.userInput
            )
            updateFeedBackState(contentId, RemoteDataState.Success(true))
        }
    }

    fun onFeedBackNegativeReasonChecked(isChecked: Boolean, reason: FeedBackNegativeReason) {
        _feedBackUIState.value?.let {
            // A new set is built so the old state is never mutated. MutableStateFlow compares
            // values with equals, so a check that changes nothing emits nothing new.
            val mutableSetOfReasons: MutableSet<FeedBackNegativeReason> = mutableSetOf()
            mutableSetOfReasons.addAll(it.selectedFeedbackNegativeReasons)
            // Checking a reason that is already present, or unchecking one that is absent, leaves
            // the set as it was.
            if (isChecked && !mutableSetOfReasons.contains(reason)) {
                mutableSetOfReasons.add(reason)
            } else if (!isChecked && mutableSetOfReasons.contains(reason)) {
                mutableSetOfReasons.remove(reason)
            }
            _feedBackUIState.value = it.copy(selectedFeedbackNegativeReasons = mutableSetOfReasons)
        }
    }

    fun onFeedBackNegativeBottomSheetOpened() {

    }

    fun onUserInputUpdated(input: String) {
        // Each edit replaces userInput in a copy; it is ignored before a load method has run.
        _feedBackUIState.value = _feedBackUIState.value?.copy(userInput = input)
    }

    private fun updateFeedBackState(contentId: String, feedBackState: RemoteDataState<Boolean>) {
        postFeedbackState.value = feedBackState
    }

    /**
     * Runs in viewModelScope, so the request is cancelled if the view model is cleared first. Only
     * selected reasons that are also ReportContentErrorReason are sent. If the UI state is null,
     * nothing is sent and the status stays Loading.
     */
    private fun doReportContentError(reportContentErrorData: ReportContentErrorInfo) {
        viewModelScope.launch {
            _feedBackUIState.value?.let {
                when (
                    val result = feedbackService.reportContentError(
                        reportContentErrorData,
                        it.selectedFeedbackNegativeReasons.filterIsInstance<ReportContentErrorReason>(),
                        it.userInput
                    )
                ) {
                    is NetworkResult.GenericError -> updateFeedBackState(contentId, RemoteDataState.Failure(result.error))
                    is NetworkResult.Success -> updateFeedBackState(contentId, RemoteDataState.Success(true))
                }
            }
        }
    }

    /**
     * Returns the submission status to null, the same as before any validation.
     */
    override fun onPostDataErrorDialogDismissed() {
        postFeedbackState.value = null
    }
}
