/*
 * Converts recommendation parameters from the model into a stored row for one member. Fields are
 * copied and both dates are formatted as ISO text. The member id comes from the constructor, not
 * from the model.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBMemberRecommendationParameters
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveMemberRecommendationParameters
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

/**
 * memberId may be null, and then every row this mapper builds has a null member.
 */
class DBMemberAdaptiveRecommendationsParametersInverseMapper(private val memberId: String?) : Mapper<AdaptiveMemberRecommendationParameters?, DBMemberRecommendationParameters?> {


    override fun map(model: AdaptiveMemberRecommendationParameters?): DBMemberRecommendationParameters? {
        model?.let {
            val memberAdaptiveRecommendationsParamaters = DBMemberRecommendationParameters()
            // The model's contentId is stored in the row's id column, and the reading mapper drops
            // any row whose id is null or blank.
            memberAdaptiveRecommendationsParamaters.id = it.contentId
            memberAdaptiveRecommendationsParamaters.type = it.type
            memberAdaptiveRecommendationsParamaters.disciplineId = it.disciplineId
            memberAdaptiveRecommendationsParamaters.points = it.points
            memberAdaptiveRecommendationsParamaters.maxPoints = it.maxPoints
            memberAdaptiveRecommendationsParamaters.recommendingContentEndedAt = ISO8601DateFormatter.formatDate(it.recommendingContentEndedAt)
            memberAdaptiveRecommendationsParamaters.recommendationScore = it.recommendationScore
            memberAdaptiveRecommendationsParamaters.recommendationOpenedAt = ISO8601DateFormatter.formatDate(it.recommendationOpenedAt)
            memberAdaptiveRecommendationsParamaters.member = memberId
            // The new row keeps objectId 0 and isSynced false.
            return memberAdaptiveRecommendationsParamaters
        }
        return null
    }
}
