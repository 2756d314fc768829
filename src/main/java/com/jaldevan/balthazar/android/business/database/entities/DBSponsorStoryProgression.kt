/*
 * Room entity for the sponsor_stories_progressions table. It has the same fields as the lead
 * progression entity, plus an active flag that defaults to true.
 */
package com.jaldevan.balthazar.android.business.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * This composite index is not unique, so several rows may share the same content id, type and
 * active value.
 */
@Entity(
  tableName = "sponsor_stories_progressions",
  indices = [Index(value = ["content_id", "type", "active", "user_updated_at"])]
)
class DBSponsorStoryProgression {
  @ColumnInfo(name = "object_id")
  @PrimaryKey(autoGenerate = true)
  var objectId: Long = 0

  @JvmField
  @ColumnInfo(name = "content_id")
  var contentId: String? = null

  @JvmField
  @ColumnInfo(name = "type")
  var type: String? = null

  @JvmField
  @ColumnInfo(name = "member")
  var member: String? = null

  @JvmField
  @ColumnInfo(name = "data")
  var data: Map<String, @JvmSuppressWildcards Any>? = null

  @JvmField
  @ColumnInfo(name = "isSynced", defaultValue = "0")
  var isSynced: Boolean = false

  @JvmField
  @ColumnInfo(name = "user_updated_at")
  var userUpdateAt: String? = null

  @JvmField
  @ColumnInfo(name = "active")
  var active = true

}
