/*
 * Holds one feed item as stored in the database, with its id, date, type and flags kept apart from
 * a raw JSON string.
 */
package com.jaldevan.balthazar.android.feed.database.entities

class DBFeedItem {
    var memberId: String? = null
    var id: String = ""
    var date: String? = null
    var read: Boolean = false
    var type: String? = null
    var isSynced: Boolean = false
    var rawJson: String? = null
    var objectId: Long = 0
}
