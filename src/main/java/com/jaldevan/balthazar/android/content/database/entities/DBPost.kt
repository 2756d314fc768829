/*
 * Stored post: ids, library book, source, title, content type, chapter, raw JSON and update time
 * as strings.
 */
package com.jaldevan.balthazar.android.content.database.entities

class DBPost {

    var objectId: Long = 0

    var id: String? = null
    var libraryBookId: String? = null
    var source: String? = null
    var title: String? = null
    var contentType: String? = null
    var chapterId: String? = null
    var rawJson: String? = null
    var updatedAt: String? = null
}
