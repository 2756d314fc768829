/*
 * Room entity for a trophy row, plus the two text markers stored in fromYear that tell which
 * year's list a row belongs to. DBTrophyMapper picks one of these markers from its constructor
 * flag. DBTrophyInverseMapper reads neither fromYear, subtitle nor displayedAfterWon.
 */
package com.jaldevan.balthazar.android.gamification.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

const val FROM_THIS_YEAR = "current"
const val FROM_LAST_YEAR = "lastYear"

@Entity(
    tableName = "Trophy"
)
class DBTrophy {

    @PrimaryKey(autoGenerate = true)
    var objectId: Long = 0

    var id: String? = null

    /**
     * Defaults to FROM_THIS_YEAR, so a row whose fromYear is never set counts as this year's.
     */
    var fromYear: String? = FROM_THIS_YEAR

    var title: String? = null

    var shortTitle: String? = null

    var subtitle: String? = null

    var description: String? = null

    var iconMediaId: String? = null

    var type: String? = null

    var typeTitle: String? = null

    var challengeGroup: String? = null

    var challengeTitle: String? = null

    var challengeId: String? = null

    var order: Int = 0

    var buttonLabel: String? = null

    var buttonDeeplink: String? = null

    var winDate: String? = null

    var winText: String? = null

    /**
     * progress and threshold default to 0 and are copied unchanged by both trophy mappers.
     */
    var progress: Long = 0

    var threshold: Long = 0

    var appEventTrigger: String? = null

    var displayedAfterWon: Boolean = false

    var hasPendingBadge: Boolean = false

}
