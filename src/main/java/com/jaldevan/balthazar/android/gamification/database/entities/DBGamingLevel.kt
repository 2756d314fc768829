/*
 * Room entity for one level row: level number, xp, member count and a pending-badge flag. The free
 * and premium bonus lists are kept as JSON strings.
 */
package com.jaldevan.balthazar.android.gamification.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "GamingLevel"
)
class DBGamingLevel {

    @PrimaryKey(autoGenerate = true)
    var objectId: Long = 0

    var level: Int = 0

    var xp: Int = 0

    var freeBonusesAsJson: String? = null

    var premiumBonusesAsJson: String? = null

    var membersCount: Long? = null

    var hasPendingBadge: Boolean = false

}
