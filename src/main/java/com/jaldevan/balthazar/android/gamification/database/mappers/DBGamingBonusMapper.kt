/*
 * Turns a GamingBonus model into a new DBGamingBonus row for storage, copying fields one to one.
 * The expiry date is stored as ISO 8601 text through ISO8601DateFormatter.formatDate. This is the
 * counterpart of DBGamingBonusInverseMapper, so a field added here needs a matching read there.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingBonus

class DBGamingBonusMapper() : Mapper<GamingBonus?, DBGamingBonus?> {

    override fun map(model: GamingBonus?): DBGamingBonus? {
        model?.let {
            // Fields not assigned in this block keep whatever defaults DBGamingBonus declares.
            return DBGamingBonus().also { dbBonus ->
                dbBonus.id = it.id
                dbBonus.type = it.type
                dbBonus.title = it.title
                dbBonus.description = it.description
                dbBonus.icon = it.icon
                // Kept as text so that DBGamingBonusInverseMapper can parse it back with
                // parseISOString.
                dbBonus.expiresAt = ISO8601DateFormatter.formatDate(it.expiresAt)
                dbBonus.count = it.count
                dbBonus.activateButtonLabel = it.activateButtonLabel
                dbBonus.activableByUser = it.activableByUser
                dbBonus.activatedLabel = it.activatedLabel
                dbBonus.activatedTitle = it.activatedTitle
                dbBonus.activatedButtonLabel = it.activatedButtonLabel
                dbBonus.activatedButtonDeeplink = it.activatedButtonDeeplink
                dbBonus.alreadyActivatedBonusTypeLabel = it.alreadyActivatedBonusTypeLabel
            }
        }
        // Reached only for a null model.
        return null
    }

}
