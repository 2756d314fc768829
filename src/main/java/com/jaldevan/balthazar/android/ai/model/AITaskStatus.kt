/*
 * Tracks one task's progress: a nullable overall status, percentage text, category, sync flag, and
 * per-content-type statuses in insertion order. Status entries are mapped from API strings by
 * fromApiValue, and isCompleted looks only at the overall status.
 */
package com.jaldevan.balthazar.android.ai.model

import com.jaldevan.balthazar.android.content.model.Category

data class AITaskStatus(
    val taskId: String,
    val status: Status?,
    val progressionPercentage: String? = null,
    val chapterCategoryId: String? = null,
    val chapterCategory: Category? = null,
    val chapterSynchroCompleted: Boolean = false,
    val progressesByContentType: LinkedHashMap<String, Status> = LinkedHashMap()
) {
    enum class Status(val apiValue: String) {
        PENDING("pending"),
        IN_PROGRESS("inProgress"),
        COMPLETED("completed"),
        TEMPLATE_GENERATION("templateGeneration"),
        IN_CALCULATION("inCalculation");

        companion object {
            fun fromApiValue(apiValue: String?): Status? {
                if (apiValue == null) return null
                // An unrecognised string gives null, the same as a null input.
                return values().firstOrNull { it.apiValue == apiValue }
            }
        }
    }

    fun isCompleted(): Boolean {
        return status == Status.COMPLETED
    }
}
