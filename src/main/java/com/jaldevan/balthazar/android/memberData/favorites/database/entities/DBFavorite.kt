package com.jaldevan.balthazar.android.memberData.favorites.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
class DBFavorite {

    @JvmField
    @ColumnInfo(name = "object_id")
    @PrimaryKey(autoGenerate = true)
    var objectId: Long = 0

    @JvmField
    @ColumnInfo(name = "id")
    var id: String ?= null

    @JvmField
    @ColumnInfo(name = "content_type")
    var contentType : String? = null

    @JvmField
    @ColumnInfo(name = "context_id")
    var contextId : String? = null

    @JvmField
    @ColumnInfo(name = "member")
    var member: String? = null

    @JvmField
    @ColumnInfo(name = "to_sync")
    var toSyncType: String? = null

    /**
     * These constants are the two sync kinds, adding and deleting.
     */
    companion object {
        const val SYNC_TYPE_ADD = "ADD"
        const val SYNC_TYPE_DELETE = "DELETE"
    }
}
