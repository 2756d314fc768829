package com.jaldevan.balthazar.android.gamification.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "GamingReward"
)
class DBGamingReward {

    @PrimaryKey(autoGenerate = true)
    var objectId: Long = 0

    var id: String? = null

    /**
     * Nullable, so a missing value stays distinct from zero.
     */
    var xp: Int? = null

}
