/*
 * Stored chapter task: ids, start date, progress and status as strings, plus a
 * generation-completed flag defaulting to false.
 */
package com.jaldevan.balthazar.android.ai.database.entities

class DBAIChapterTask {
    var objectId: Long = 0
    var taskId: String? = null
    var libraryBookId: String? = null
    var startDate: String? = null
    var progressPercentage: String? = null
    var chapterId: String? = null
    var status: String? = null
    var taskGenerationCompleted: Boolean = false
}
