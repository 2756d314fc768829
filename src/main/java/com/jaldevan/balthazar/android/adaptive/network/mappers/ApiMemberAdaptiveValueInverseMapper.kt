/*
 * Turns an ApiMemberAdaptiveValue into a MemberAdaptiveValue, giving null for null input. The two
 * date strings pass through ISO8601DateFormatter.parseISOString and the other fields are copied
 * unchanged; the constructor arguments are positional, so their order must match
 * MemberAdaptiveValue's parameter order.
 */
package com.jaldevan.balthazar.android.adaptive.network.mappers

import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiMemberAdaptiveValue
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class ApiMemberAdaptiveValueInverseMapper : Mapper<ApiMemberAdaptiveValue?, MemberAdaptiveValue?>{

    override fun map(model: ApiMemberAdaptiveValue?): MemberAdaptiveValue? {
        return if(model == null) null else {
            MemberAdaptiveValue(
                model.member,
                model.chapter,
                model.completion,
                model.averageGrade,
                ISO8601DateFormatter.parseISOString(model.lastAppEventQuizDate),
                model.rankingScore,
                ISO8601DateFormatter.parseISOString(model.lastRecommendationDate)
            )
        }
    }

}
