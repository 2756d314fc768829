/*
 * Contract for keeping AI chapter task state: callbacks record a task's start, updates and
 * completion by taskId, and the remaining methods read or clear the stored DBAIChapterTask rows.
 */
package com.jaldevan.balthazar.android.ai.database

import com.jaldevan.balthazar.android.ai.database.entities.DBAIChapterTask
import com.jaldevan.balthazar.android.ai.model.AITaskStatus

interface IDBAIChapterManager {
    fun onAITaskStarted(taskId: String, libraryBookId: String?)
    fun onAITaskUpdated(taskId: String, status: AITaskStatus?)
    fun onAITaskGenerationCompleted(taskId: String)
    fun deleteAITaskSynchro(taskId: String)
    fun getAITasksRunning(): List<DBAIChapterTask>
    fun getAITaskById(taskId: String): DBAIChapterTask?
    fun deleteData()
}
