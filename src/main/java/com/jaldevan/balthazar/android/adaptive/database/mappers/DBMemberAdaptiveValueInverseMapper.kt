/*
 * Converts a stored DBMemberAdaptiveValue back into the MemberAdaptiveValue model, parsing its two
 * date strings with ISO8601DateFormatter; a null entity gives null.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBMemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class DBMemberAdaptiveValueInverseMapper : Mapper<DBMemberAdaptiveValue?, MemberAdaptiveValue?> {

    override fun map(model: DBMemberAdaptiveValue?): MemberAdaptiveValue? {
        // Arguments are positional, so their order must match the MemberAdaptiveValue constructor;
        // member fills memberId and chapterRankingScore fills recommendationRankingScore.
        return if (model == null) {
            null
        } else MemberAdaptiveValue(
            model.member,
            model.chapterCategoryId,
            model.chapterCompletion,
            model.chapterAverageGrade,
            ISO8601DateFormatter.parseISOString(model.lastAppEventQuizDate),
            model.chapterRankingScore,
            ISO8601DateFormatter.parseISOString(model.lastRecommendationDate)
        )
    }
}
