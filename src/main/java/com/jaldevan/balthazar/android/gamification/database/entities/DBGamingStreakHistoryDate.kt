/*
 * Room entity for one streak history entry: its date kept as text, plus an optional bonus string.
 */
package com.jaldevan.balthazar.android.gamification.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "GamingStreakHistoryDate"
)
class DBGamingStreakHistoryDate {

    @PrimaryKey(autoGenerate = true)
    var objectId: Long = 0

    var historyDate: String? = null

    var bonus: String? = null

}
