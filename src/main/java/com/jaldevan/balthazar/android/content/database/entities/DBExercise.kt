/*
 * Exercise row for local storage: lookup ids, mode, source, update time and parent as columns,
 * item ids as a list, plus a raw JSON string.
 */
package com.jaldevan.balthazar.android.content.database.entities

class DBExercise {

    var id: String = ""
    var libraryBookId: String? = null

    var disciplineId: String? = null
    var chapterId: String? = null
    var memberId: String? = null

    var mode: String? = null
    var source: String? = null
    var updatedAt: String? = null
    var parentId: String? = null

    var itemsIds: List<String>? = null

    var rawJson: String? = null

    var objectId: Long = 0

}
