/*
 * Persists one row per library book id, holding its last download and last opened dates as
 * nullable strings.
 */
package com.jaldevan.balthazar.android.user.storage.entities

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class DBUserSynchroContent {

    @Id
    var objectId: Long = 0

    var libraryBookId: String? = null
    var lastDownloadDate: String? = null
    var lastOpenedDate: String? = null
}
