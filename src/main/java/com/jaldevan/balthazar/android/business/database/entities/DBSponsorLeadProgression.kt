/*
 * Room entity for the sponsor_leads_progressions table: one row per progression record, with
 * content id, type, member, a free-form data map and the user update time as a string.
 */
package com.jaldevan.balthazar.android.business.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sponsor_leads_progressions")
class DBSponsorLeadProgression {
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

  /**
   * The column-level default of 0 means rows start unsynced.
   */
  @JvmField
  @ColumnInfo(name = "isSynced", defaultValue = "0")
  var isSynced: Boolean = false

  @JvmField
  @ColumnInfo(name = "user_updated_at")
  var userUpdateAt: String? = null

}
