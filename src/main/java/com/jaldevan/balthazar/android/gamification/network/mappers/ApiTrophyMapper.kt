package com.jaldevan.balthazar.android.gamification.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.network.entities.ApiTrophy

/**
 * Converts an API trophy into a Trophy and returns null only for a null input.
 */
class ApiTrophyMapper : Mapper<ApiTrophy, Trophy> {

    override fun map(model: ApiTrophy?): Trophy? {
        if (model == null) {
            return null
        }


        // Unlike bonuses, a trophy with a missing id is still kept, with an empty id. isOnProgress
        // always starts false here, and the API threshold becomes goal.
        return Trophy(
            id = model.id.orEmpty(),
            title = model.title,
            shortTitle = model.shortTitle,
            description = model.description,
            iconName = model.icon,
            type = model.type,
            typeTitle = model.typeTitle,
            challengeGroupTitle = model.challengeGroup,
            challengeTitle = model.challengeTitle,
            challengeId = model.challengeId,
            buttonDeeplinkLabel = model.buttonDeepLinkLabel,
            buttonDeeplink = model.buttonDeepLinkValue,
            order = model.order,
            winDate = ISO8601DateFormatter.parseISOString(model.winDate),
            winTextField = model.winTextField,
            progress = model.progress,
            goal = model.threshold,
            isOnProgress = false,
            appEventTypeTrigger = model.appEventTypeTrigger
        )
    }

}
