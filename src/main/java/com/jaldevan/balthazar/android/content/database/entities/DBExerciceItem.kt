/*
 * Stored exercise item: ids, library book, source, member, item type, update time and raw JSON.
 */
package com.jaldevan.balthazar.android.content.database.entities

class DBExerciceItem {

    var objectId: Long = 0

    var id: String? = null
    var libraryBookId: String? = null
    var source: String? = null
    var memberId: String? = null
    var updatedAt: String? = null
    var itemType: String? = null
    var rawJson: String? = null
}
