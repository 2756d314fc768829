/*
 * Reads a stored recommendation parameters row back into the model, parsing both ISO date strings,
 * and drops rows without a usable id as null.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBMemberRecommendationParameters
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveMemberRecommendationParameters
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class DBMemberAdaptiveRecommendationsParametersMapper : Mapper<DBMemberRecommendationParameters?, AdaptiveMemberRecommendationParameters?> {
    override fun map(model: DBMemberRecommendationParameters?): AdaptiveMemberRecommendationParameters? {
        model?.let {
            // A null, empty or whitespace-only id, such as " ", gives null, the same result as a
            // null row.
            if (it.id.isNullOrBlank()) {
                return null
            }
            // The row's member is passed through here, whereas the writing mapper takes the member
            // from its constructor.
            return AdaptiveMemberRecommendationParameters(
                it.member,
                it.id,
                it.type, 
                it.disciplineId,
                it.points,
                it.maxPoints,
                ISO8601DateFormatter.parseISOString(it.recommendingContentEndedAt),
                it.recommendationScore,
                ISO8601DateFormatter.parseISOString(it.recommendationOpenedAt)
            )
        }
        return null
    }
}
