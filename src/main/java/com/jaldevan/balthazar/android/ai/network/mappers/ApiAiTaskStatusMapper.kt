package com.jaldevan.balthazar.android.ai.network.mappers

import com.jaldevan.balthazar.android.ai.model.AITaskStatus
import com.jaldevan.balthazar.android.ai.network.entities.ApiAiTaskStatusResponse
import com.jaldevan.balthazar.android.core.mappers.Mapper

/**
 * The task id is not read from the response; it is supplied at construction and copied into every
 * mapped status.
 */
class ApiAiTaskStatusMapper(private val taskId: String): Mapper<ApiAiTaskStatusResponse, AITaskStatus> {

    /**
     * A null response maps to null rather than to a status object.
     */
    override fun map(model: ApiAiTaskStatusResponse?): AITaskStatus? {
        if (model == null) return null
        val subTasksStatus = mutableMapOf<String, AITaskStatus.Status>()
        model.progress?.forEach {
            if (!it.contentType.isNullOrBlank()) {
                // Only entries with a non-blank content type are kept, so the empty-string
                // fallback never becomes a key; a repeated content type overwrites the earlier
                // entry.
                subTasksStatus[it.contentType?: ""] = AITaskStatus.Status.fromApiValue(it.status)
            }
        }

        return AITaskStatus(
            taskId = taskId,
            status = AITaskStatus.Status.fromApiValue(model.status),
            progressionPourcentage = model.progressionPourcentage,
            chapterId = model.chapterId,
            subtaskStatus = subTasksStatus
        )
    }

}
