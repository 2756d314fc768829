package com.jaldevan.balthazar.android.content.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "quiz", indices = [(Index("libraryBookId"))])
class DBQuiz {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "objectId")
    var objectId: Long = 0

    @ColumnInfo(name = "libraryBookId")
    var libraryBookId: String? = null

    @ColumnInfo(name = "id")
    var id: String? = null

    @ColumnInfo(name = "title")
    var title: String? = null

    @ColumnInfo(name = "contentType")
    var contentType: String? = null

    // Holds the remaining quiz fields, since DBQuizMapper clears id, title, contentType and
    // questions before serializing.
    @ColumnInfo(name = "rawJson", typeAffinity = ColumnInfo.TEXT)
    var rawJson: String? = null

    @ColumnInfo(name = "updatedAt")
    var updatedAt: String? = null
}
