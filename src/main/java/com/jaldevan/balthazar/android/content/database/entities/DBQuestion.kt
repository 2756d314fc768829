package com.jaldevan.balthazar.android.content.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "question", indices = [(Index("libraryBookId"))])
class DBQuestion {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "objectId")
    var objectId: Long = 0

    @ColumnInfo(name = "libraryBookId")
    var libraryBookId: String? = null

    @ColumnInfo(name = "id")
    var id: String? = null

    @ColumnInfo(name = "quizId")
    var quizId: String? = null

    // TEXT affinity keeps the JSON as a string, and DBQuestionInverseMapper parses it back into an
    // ApiQuestion.
    @ColumnInfo(name = "rawJson", typeAffinity = ColumnInfo.TEXT)
    var rawJson: String? = null

    @ColumnInfo(name = "updatedAt")
    var updatedAt: String? = null
}
