/*
 * Converts a Trophy model into a DBTrophy row and tags it with FROM_LAST_YEAR or FROM_THIS_YEAR,
 * chosen by the flag given at construction. Fields are copied one to one, and the win date is
 * formatted to ISO 8601 text only when present. subtitle, displayedAfterWon and hasPendingBadge
 * are not set, so they keep the entity defaults.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBTrophy
import com.jaldevan.balthazar.android.gamification.database.entities.FROM_LAST_YEAR
import com.jaldevan.balthazar.android.gamification.database.entities.FROM_THIS_YEAR
import com.jaldevan.balthazar.android.gamification.model.Trophy

/**
 * Every row built by one instance gets the same fromYear, so callers need a separate instance for
 * each year's list.
 */
class DBTrophyMapper(private val fromLastYear: Boolean) : Mapper<Trophy?, DBTrophy?> {

    override fun map(model: Trophy?): DBTrophy? {
        model?.let {
            return DBTrophy().also { dbTrophy ->
                dbTrophy.fromYear = if (fromLastYear) FROM_LAST_YEAR else FROM_THIS_YEAR
                dbTrophy.id = it.id
                dbTrophy.title = it.title
                dbTrophy.shortTitle = it.shortTitle
                dbTrophy.description = it.description
                dbTrophy.iconMediaId = it.iconMediaId
                dbTrophy.type = it.type
                dbTrophy.typeTitle = it.typeTitle
                dbTrophy.order = it.order
                dbTrophy.buttonDeeplink = it.buttonDeeplink
                dbTrophy.buttonLabel = it.buttonLabel
                dbTrophy.appEventTrigger = it.appEventTrigger
                // Without a win date, the column stays at its default of null and formatDate is
                // not called.
                it.winDate?.let { trophyWinDate ->
                    dbTrophy.winDate = ISO8601DateFormatter.formatDate(trophyWinDate)
                }
                dbTrophy.progress = it.progress
                dbTrophy.threshold = it.threshold
                dbTrophy.winText = it.winText
                dbTrophy.challengeGroup = it.challengeGroup
                dbTrophy.challengeTitle = it.challengeTitle
                dbTrophy.challengeId = it.challengeId
            }
        }
        // Reached only for a null model.
        return null
    }

}
