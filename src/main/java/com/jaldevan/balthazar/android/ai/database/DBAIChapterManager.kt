/*
 * Stores AI chapter generation tasks as DBAIChapterTask rows keyed by taskId in the shared
 * AIObjectBox store. getInstance creates one manager and opens the store on first use. The start,
 * update and completion callbacks then look up rows by taskId, change their fields and put them
 * back, while deleteAITaskSynchro and deleteData remove rows. If the store never opened, every
 * method does nothing or returns null or an empty list.
 */
package com.jaldevan.balthazar.android.ai.database

import android.content.Context
import com.jaldevan.balthazar.android.ai.database.entities.DBAIChapterTask
import com.jaldevan.balthazar.android.ai.database.entities.DBAIChapterTask_
import com.jaldevan.balthazar.android.ai.model.AITaskStatus
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.inValues
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import timber.log.Timber
import java.util.Date

class DBAIChapterManager : IDBAIChapterManager {

    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    /**
     * Opens the shared store only if nobody has yet, so managers reuse one BoxStore rather than
     * rebuilding it.
     */
    fun init(context: Context, userSessionManager: UserSessionManager) {
        if (AIObjectBox.boxStore == null) {
            AIObjectBox.init(context)
        }

        this.boxStore = AIObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * A task already stored under this id is left untouched, keeping its status and progress; only
     * an unknown id gets a new row stamped with the current date.
     */
    override fun onAITaskStarted(taskId: String, libraryBookId: String?) {
        val existingTask = getAITaskById(taskId)
        if (existingTask == null) {
            val dbTask = DBAIChapterTask().apply {
                this.taskId = taskId
                this.libraryBookId = libraryBookId
                this.startDate = ISO8601DateFormatter.formatDate(Date())
            }
            boxStore?.let { store ->
                val box = store.boxFor<DBAIChapterTask>()
                // Delete old db tasks with the same id
                val query = box.query { equal(DBAIChapterTask_.taskId, taskId) }
                // For a non-blank id the lookup above already found no match. The removal matters
                // for a blank id: getAITaskById returns null for it, so older blank-id rows are
                // replaced by the new one.
                box.remove(query.find())
                query.close()
                box.put(dbTask)
            }
        }
        Timber.d("on new AI task started $taskId for libraryBook = $libraryBookId")
    }

    override fun onAITaskUpdated(taskId: String, status: AITaskStatus?) {
        boxStore?.let { store ->
            val box = store.boxFor<DBAIChapterTask>()
            // Matches the id ignoring case, so rows whose ids differ only in letter case are
            // updated together.
            val tasks = box.query {
                inValues(DBAIChapterTask_.taskId, listOf(taskId).toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            }.let { query ->
                query.find().also { query.close() }
            }
            tasks.forEach { dbTask ->
                status?.let {
                    dbTask.status = status.status?.apiValue
                    dbTask.chapterId = status.chapterCategoryId
                    dbTask.progressPercentage = status.progressionPercentage
                    // The first recorded start date is kept; one is filled in only when the row
                    // has none.
                    if (dbTask.startDate == null) {
                        dbTask.startDate = ISO8601DateFormatter.formatDate(Date())
                    }
                }
            }
            box.put(tasks)
        }
        Timber.d("AI task $taskId updated : chapterId = ${status?.chapterCategoryId} and status $status")
    }

    override fun onAITaskGenerationCompleted(taskId: String) {
        boxStore?.let { store ->
            val box = store.boxFor<DBAIChapterTask>()
            val tasks = box.query {
                inValues(DBAIChapterTask_.taskId, listOf(taskId).toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            }.let { query ->
                query.find().also { query.close() }
            }
            // Completion overwrites any in-progress status and sets the generation flag; with no
            // matching row nothing is written.
            tasks.forEach { dbTask ->
                dbTask.status = AITaskStatus.Status.COMPLETED.apiValue
                dbTask.taskGenerationCompleted = true
            }
            box.put(tasks)
        }
        Timber.d("AI task $taskId generation finished")
    }

    /**
     * Removes every row matching this id, so afterwards getAITaskById returns null and
     * getAITasksRunning no longer lists it.
     */
    override fun deleteAITaskSynchro(taskId: String) {
        boxStore?.let { store ->
            val box = store.boxFor<DBAIChapterTask>()
            val query = box.query { equal(DBAIChapterTask_.taskId, taskId) }
            box.remove(query.find())
            query.close()
        }
        Timber.d("AI task $taskId synchro completed or finished with unrecoverable 417 error")
    }

    /**
     * The query has no condition, so every stored row is returned whatever its status, completed
     * ones included.
     */
    override fun getAITasksRunning(): List<DBAIChapterTask> {
        return boxStore?.boxFor<DBAIChapterTask>()?.let { box ->
            val query = box.query().build()
            query.find().also { query.close() }
        }?.filterNotNull() ?: emptyList()
    }

    /**
     * A blank id returns null without querying; otherwise only the first matching row is returned.
     */
    override fun getAITaskById(taskId: String): DBAIChapterTask? {
        return boxStore?.let { store ->
            taskId.takeIf { it.isNotBlank() }?.let {
                val query = store.boxFor<DBAIChapterTask>().query { equal(DBAIChapterTask_.taskId, taskId) }
                query.findFirst().also { query.close() }
            }
        }
    }

    override fun deleteData() {
        try {
            // The removal runs in an asynchronous transaction with no callback, so rows can still
            // be present when this method returns.
            boxStore?.callInTxAsync({
                boxStore?.boxFor<DBAIChapterTask>()?.removeAll()
            }, null)
        } catch (e: Exception) {
            Timber.e("Error reseting data")
        }
    }


    companion object {
        @Volatile
        private var sInstance: DBAIChapterManager? = null

        /**
         * Synchronized so that concurrent first calls create and init only one manager; later
         * calls return it and ignore their arguments.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBAIChapterManager {
            return sInstance ?: DBAIChapterManager().also {
                it.init(context.applicationContext, userSessionManager)
                sInstance = it
            }
        }
    }

}
