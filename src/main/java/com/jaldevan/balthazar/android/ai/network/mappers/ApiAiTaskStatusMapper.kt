/*
 * Turns a nullable task-status API response into an AITaskStatus stamped with the task id given at
 * construction, folding its progress entries into an ordered content-type-to-status map.
 */
package com.jaldevan.balthazar.android.ai.network.mappers

import com.jaldevan.balthazar.android.ai.model.AITaskStatus
import com.jaldevan.balthazar.android.ai.network.entities.ApiAiTaskStatusResponse
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiAiTaskStatusMapper(private val taskId: String): Mapper<ApiAiTaskStatusResponse?, AITaskStatus?> {

    override fun map(model: ApiAiTaskStatusResponse?): AITaskStatus? {
        if (model == null) return null
        val subTasksStatus = LinkedHashMap<String, AITaskStatus.Status>()
        // Null entries, entries with a blank content type, and entries whose status fromApiValue
        // does not resolve are dropped. A repeated content type overwrites the earlier status but
        // keeps its first position.
        model.progress?.filterNotNull()?.forEach {
            if (!it.contentType.isNullOrBlank()) {
                AITaskStatus.Status.fromApiValue(it.status)?.let { status -> subTasksStatus[it.contentType?: ""] = status }
            }
        }

        return AITaskStatus(
            taskId = taskId,
            status = AITaskStatus.Status.fromApiValue(model.status),
            progressionPercentage = model.progressionPourcentage,
            chapterCategoryId = model.chapterId,
            progressesByContentType = subTasksStatus
        )
    }

}
