/*
 * Models an AI task's progress for the UI as exactly one of five states: idle, polling, generated,
 * synced or failed.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import com.jaldevan.balthazar.android.ai.model.AITaskStatus
import com.jaldevan.balthazar.android.core.model.error.Error

sealed class AITaskUiState {
    object Idle : AITaskUiState()
    data class Polling(val lastStatus: AITaskStatus?) : AITaskUiState()
    data class SuccessGenerated(val status: AITaskStatus) : AITaskUiState()
    data class SuccessSynced(val finalStatus: AITaskStatus) : AITaskUiState()
    /**
     * Keeps the task id even on failure, with a nullable error and last status.
     */
    data class Failure(val taskId: String, val error: Error?, val lastKnowStatus: AITaskStatus?) : AITaskUiState()
}
