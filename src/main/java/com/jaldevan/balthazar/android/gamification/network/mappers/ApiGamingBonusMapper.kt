/*
 * Converts one API gaming bonus into the app's GamingBonus model, or returns null when the input
 * or its id is missing. ApiGamingDataMapper calls it for each bonus in a response and drops the
 * nulls.
 */
package com.jaldevan.balthazar.android.gamification.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingBonusDetails

class ApiGamingBonusMapper : Mapper<ApiGamingBonusDetails?, GamingBonus?> {

    override fun map(model: ApiGamingBonusDetails?): GamingBonus? {
        if (model == null) {
            return null
        }

        // An empty id is rejected like a null one, so every GamingBonus returned has a non-empty
        // id.
        if (model.id.isNullOrEmpty()) {
            return null
        }

        // A missing count becomes 0. With no trigger every activation field is null, and
        // activableByUser is true only when enabled is exactly true.
        return GamingBonus(
            id = model.id.orEmpty(),
            type = model.type,
            title = model.title,
            description = model.description,
            icon = model.icon,
            count = model.count ?: 0,
            expiresAt = ISO8601DateFormatter.parseISOString(model.expiresAt),
            activableByUser = model.trigger?.enabled == true,
            activateButtonLabel = model.trigger?.buttonLabel,
            activatedLabel = model.trigger?.activatedLabel,
            activatedTitle = model.trigger?.activatedTitle,
            activatedButtonLabel = model.trigger?.activatedButton?.label,
            activatedButtonDeeplink = model.trigger?.activatedButton?.deeplink,
            alreadyActivatedBonusTypeLabel = model.trigger?.alreadyActivatedBonusTypeLabel
        )
    }

}
