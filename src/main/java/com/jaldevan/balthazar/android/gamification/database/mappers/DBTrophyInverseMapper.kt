/*
 * Rebuilds a Trophy model from a DBTrophy row, copying fields one to one. A null id becomes an
 * empty string, the win date text is parsed with ISO8601DateFormatter, and hasPendingBadge becomes
 * showBadge. fromYear, subtitle and displayedAfterWon are not read, so the split between years is
 * not carried into the model.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBTrophy
import com.jaldevan.balthazar.android.gamification.model.Trophy

class DBTrophyInverseMapper() : Mapper<DBTrophy?, Trophy?> {

    /**
     * Returns null only when the row itself is null.
     */
    override fun map(model: DBTrophy?): Trophy? {
        model?.let {
            return Trophy(
                id = it.id.orEmpty(),
                title = it.title,
                shortTitle = it.shortTitle,
                description = it.description,
                iconMediaId = it.iconMediaId,
                type = it.type,
                typeTitle = it.typeTitle,
                buttonDeeplink = it.buttonDeeplink,
                buttonLabel = it.buttonLabel,
                order = it.order,
                progress = it.progress,
                threshold = it.threshold,
                winDate = ISO8601DateFormatter.parseISOString(it.winDate),
                winText = it.winText,
                appEventTrigger = it.appEventTrigger,
                challengeGroup = it.challengeGroup,
                challengeTitle = it.challengeTitle,
                challengeId = it.challengeId,
                showBadge = it.hasPendingBadge
            )
        }
        return null
    }

}
