/*
 * Builds the network form of a member's recommendation parameters from the app model, the reverse
 * of ApiMemberAdaptiveRecommendationsParametersMapper: contentId becomes id, the two dates become
 * ISO 8601 strings through the shared formatter, and the other fields are copied. Unlike the
 * forward mapper, it does not reject a record whose content id is null or blank.
 */
package com.jaldevan.balthazar.android.adaptive.network.mappers

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveMemberRecommendationParameters
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiMemberRecommendationParameters
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class ApiMemberAdaptiveRecommendationsParametersInverseMapper: Mapper<AdaptiveMemberRecommendationParameters?, ApiMemberRecommendationParameters?> {

    override fun map(model: AdaptiveMemberRecommendationParameters?): ApiMemberRecommendationParameters? {
        if (model == null) {
            return null
        }

        // The entity is built empty and then filled through its settable properties.
        val adaptiveValue = ApiMemberRecommendationParameters()

        adaptiveValue.id = model.contentId
        adaptiveValue.type = model.type
        adaptiveValue.disciplineId = model.disciplineId

        adaptiveValue.points = model.points
        adaptiveValue.maxPoints = model.maxPoints
        adaptiveValue.recommendingContentEndedAt = ISO8601DateFormatter.formatDate(model.recommendingContentEndedAt)
        adaptiveValue.recommendationScore = model.recommendationScore
        adaptiveValue.recommendationOpenedAt = ISO8601DateFormatter.formatDate(model.recommendationOpenedAt)

        return adaptiveValue
    }

}
