/*
 * Turns the AI service's task status stream into one boolean flag the UI can observe. Collection
 * starts in init and runs in viewModelScope, so it ends when the view model is cleared. Without a
 * service the flag stays false.
 */
package com.jaldevan.balthazar.android.ui.ai.views

import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.ai.model.AITaskStatus
import com.jaldevan.balthazar.android.ai.service.AIService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AIChapterTaskInProgressIndicatorViewModel constructor(
    private val aiService: AIService?
) : BaseViewModel() {

    private val _isTaskInProgress = MutableStateFlow(false)
    val isTaskInProgress: StateFlow<Boolean> = _isTaskInProgress.asStateFlow()

    init {
        observeAITaskUpdates()
    }

    private fun observeAITaskUpdates() {
        viewModelScope.launch {
            // If the service or its flow is null, the coroutine finishes at once without
            // collecting. A failed or non-success result sets the flag to false.
            aiService?.taskStatusUpdates?.collect {
                // In progress only when a task status was received and it isn't completed yet
                _isTaskInProgress.value = (it as? NetworkResult.Success<AITaskStatus>)?.value?.isCompleted() == false
            }
        }
    }
}
