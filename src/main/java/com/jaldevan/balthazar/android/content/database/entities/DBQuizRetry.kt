/*
 * Room entity for the quizRetry table, recording per member and quiz a retry mode and the question
 * ids to retry, all as strings.
 */
package com.jaldevan.balthazar.android.content.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "quizRetry")
class DBQuizRetry {

    @JvmField
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "objectId")
    var objectId: Long = 0

    @JvmField
    @ColumnInfo(name = "member")
    var member: String? = null

    @JvmField
    @ColumnInfo(name = "quizId")
    var quizId: String? = null

    @JvmField
    @ColumnInfo(name = "retryMode")
    var retryMode: String? = null

    /**
     * Stored as one string column, so any list must be packed and unpacked by the caller.
     */
    @JvmField
    @ColumnInfo(name = "questionIdsToRetryArray")
    var questionIdsToRetryArray: String? = null
}
