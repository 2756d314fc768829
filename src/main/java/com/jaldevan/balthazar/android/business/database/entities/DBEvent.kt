/*
 * Room entity for the events table: the event body is kept as a JSON string, and its id and
 * sponsor ids sit in their own columns.
 */
package com.jaldevan.balthazar.android.business.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Events are stored directly as json in db
 */
@Entity(
  tableName = "events",
  indices = [Index(value = ["id"], unique = true)]
)
class DBEvent {
  @ColumnInfo(name = "object_id")
  @PrimaryKey(autoGenerate = true)
  var objectId: Long = 0

  @ColumnInfo(name = "id")
  var id: String? = null

  @ColumnInfo(name = "sponsors")
  var sponsorIds: List<String>? = null

  /**
   * DBEventMapper writes this with the id cleared.
   */
  @ColumnInfo(name = "raw_json")
  var rawJson: String? = null
}
