/*
 * Stored media entry: ids, source, thumbnail flag, raw JSON, update time and a nullable expiry
 * timestamp.
 */
package com.jaldevan.balthazar.android.content.database.entities

class DBMedia {

    var objectId: Long = 0

    var id: String? = null
    var libraryBookId: String? = null
    var source: String? = null
    var thumbnail: Boolean? = null
    var rawJson: String? = null
    var updatedAt: String? = null
    var expiresAtTimestamp: Long? = null
}
