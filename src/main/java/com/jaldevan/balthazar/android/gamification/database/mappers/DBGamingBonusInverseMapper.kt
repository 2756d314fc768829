/*
 * Rebuilds a GamingBonus model from a stored DBGamingBonus row by copying fields one to one. The
 * expiry text is parsed back into a date with ISO8601DateFormatter.parseISOString. This reverses
 * the formatDate step in DBGamingBonusMapper, so both classes must change together.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingBonus

class DBGamingBonusInverseMapper : Mapper<DBGamingBonus?, GamingBonus?> {

    override fun map(model: DBGamingBonus?): GamingBonus? {
        // A null row gives null. A row whose id is null gives a model with an empty id, because of
        // orEmpty.
        model?.let {
            return GamingBonus(
                id = it.id.orEmpty(),
                type = it.type,
                title = it.title,
                description = it.description,
                icon = it.icon,
                expiresAt = ISO8601DateFormatter.parseISOString(it.expiresAt),
                count = it.count,
                activableByUser = it.activableByUser,
                activateButtonLabel = it.activateButtonLabel,
                activatedLabel = it.activatedLabel,
                activatedTitle = it.activatedTitle,
                activatedButtonLabel = it.activatedButtonLabel,
                activatedButtonDeeplink = it.activatedButtonDeeplink,
                alreadyActivatedBonusTypeLabel = it.alreadyActivatedBonusTypeLabel
            )
        }
        // Reached only when the input row is null; any non-null row returns from inside let.
        return null
    }

}
