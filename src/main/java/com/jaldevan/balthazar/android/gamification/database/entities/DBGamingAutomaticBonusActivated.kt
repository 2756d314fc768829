package com.jaldevan.balthazar.android.gamification.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "GamingAutomaticBonusActivated"
)
class DBGamingAutomaticBonusActivated {

    /**
     * Room assigns the key on insert while it is 0, so new rows need not set it.
     */
    @PrimaryKey(autoGenerate = true)
    var objectId: Long = 0

    var bonusId: String? = null

    /**
     * Kept as a string, not a parsed date.
     */
    var expiresAt: String? = null

}
