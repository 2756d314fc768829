/*
 * Room entity for the sponsor_stories table, storing each story as raw JSON beside its id.
 */
package com.jaldevan.balthazar.android.business.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Sponsor stories are stored directly as json in db
 */
@Entity(
  tableName = "sponsor_stories",
  indices = [Index(value = ["id"], unique = true)]
)
class DBSponsorStory {
  @ColumnInfo(name = "object_id")
  @PrimaryKey(autoGenerate = true)
  var objectId: Long = 0

  /**
   * The unique index keeps one stored story per id.
   */
  @ColumnInfo(name = "id")
  var id: String? = null

  @ColumnInfo(name = "raw_json")
  var rawJson: String? = null
}
