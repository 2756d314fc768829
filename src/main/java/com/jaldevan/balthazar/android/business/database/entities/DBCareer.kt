/*
 * Room entity for the careers table: one row per career, holding its title and its string links to
 * media, section, sponsor and sponsor info. DBCareerMapper fills it and DBCareerInverseMapper
 * reads it back.
 */
package com.jaldevan.balthazar.android.business.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index lets a career id appear only once per source value.
 */
@Entity(tableName = "careers", indices = [Index(value = ["source", "id"], unique = true)])
class DBCareer {
    @ColumnInfo(name = "object_id")
    @PrimaryKey(autoGenerate = true)
    var objectId: Long = 0

    @ColumnInfo(name = "id")
    var id: String? = null

    @ColumnInfo(name = "source")
    var source: String? = null

    @ColumnInfo(name = "title")
    var title: String? = null

    @ColumnInfo(name = "media_id")
    var mediaId: String? = null

    @ColumnInfo(name = "section_id")
    var sectionId: String? = null

    @ColumnInfo(name = "sponsor_id")
    var sponsorId: String? = null

    @ColumnInfo(name = "sponsor_info_id")
    var sponsorInfoId: String? = null
}
