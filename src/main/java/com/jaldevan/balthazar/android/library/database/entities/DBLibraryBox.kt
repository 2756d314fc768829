/*
 * Room entity for a library box that keeps id, type, title and children in their own columns and
 * the rest of the box as raw JSON.
 */
package com.jaldevan.balthazar.android.library.database.entities

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

const val DB_LIBRARY_BOX_CHILD_TYPE_SEPARATOR = ":"

@Entity
class DBLibraryBox {

    @PrimaryKey(autoGenerate = true)
    var objectId: Long = 0

    @NonNull
    @ColumnInfo
    var id: String? = null

    @NonNull
    @ColumnInfo
    var type: String? = null

    @ColumnInfo
    var title: String? = null

    /**
     * Each entry is a child type and a child id joined by the separator.
     */
    @ColumnInfo
    var children: List<String>? = null

    @ColumnInfo
    var rawJson: String? = null

}
