/*
 * Converts one API trophy into the app's Trophy model, returning null only when the input itself
 * is null. Several fields are renamed along the way, such as icon to iconMediaId, and the button
 * deep link label and value to buttonLabel and buttonDeeplink.
 */
package com.jaldevan.balthazar.android.gamification.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.network.entities.ApiTrophy

class ApiTrophyMapper : Mapper<ApiTrophy?, Trophy?> {

    /**
     * winDate goes through ISO8601DateFormatter.parseISOString, the same parser the bonus mappers
     * use for their dates. The other fields are assigned as they are, nulls included.
     */
    override fun map(model: ApiTrophy?): Trophy? {
        if (model == null) {
            return null
        }


        // Unlike bonuses, a trophy with a missing id is still kept, with an empty id. showBadge
        // always starts false here, and the API threshold becomes threshold.
        return Trophy(
            id = model.id.orEmpty(),
            title = model.title,
            shortTitle = model.shortTitle,
            description = model.description,
            iconMediaId = model.icon,
            type = model.type,
            typeTitle = model.typeTitle,
            challengeGroup = model.challengeGroup,
            challengeTitle = model.challengeTitle,
            challengeId = model.challengeId,
            buttonLabel = model.buttonDeepLinkLabel,
            buttonDeeplink = model.buttonDeepLinkValue,
            order = model.order,
            winDate = ISO8601DateFormatter.parseISOString(model.winDate),
            winText = model.winTextField,
            progress = model.progress,
            threshold = model.threshold,
            showBadge = false,
            appEventTrigger = model.appEventTypeTrigger
        )
    }

}
