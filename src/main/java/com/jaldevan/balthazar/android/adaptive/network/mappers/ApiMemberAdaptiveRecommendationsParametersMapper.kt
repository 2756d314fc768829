/*
 * Reads a member's recommendation parameters from the network entity into the app model, moving id
 * to contentId and parsing the two ISO 8601 date strings back into dates with the shared
 * formatter.
 */
package com.jaldevan.balthazar.android.adaptive.network.mappers

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveMemberRecommendationParameters
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiMemberRecommendationParameters
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class ApiMemberAdaptiveRecommendationsParametersMapper: Mapper<ApiMemberRecommendationParameters?, AdaptiveMemberRecommendationParameters?> {

    override fun map(model: ApiMemberRecommendationParameters?): AdaptiveMemberRecommendationParameters? {
        // Records without a usable id give null, because the service looks these records up by
        // content id; an id made only of spaces is treated as missing too.
        if (model == null || model.id.isNullOrBlank()) {
            return null
        }

        val adaptiveValue = AdaptiveMemberRecommendationParameters(
            contentId = model.id,
            type = model.type,
            disciplineId = model.disciplineId,
            points = model.points,
            maxPoints = model.maxPoints,
            recommendingContentEndedAt = ISO8601DateFormatter.parseISOString(model.recommendingContentEndedAt),
            recommendationScore = model.recommendationScore,
            recommendationOpenedAt = ISO8601DateFormatter.parseISOString(model.recommendationOpenedAt),
        )

        return adaptiveValue
    }

}
