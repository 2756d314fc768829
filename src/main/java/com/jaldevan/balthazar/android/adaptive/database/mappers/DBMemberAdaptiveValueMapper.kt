/*
 * Converts a MemberAdaptiveValue model into its DBMemberAdaptiveValue entity, renaming memberId
 * and recommendationRankingScore and formatting both dates with ISO8601DateFormatter; a null model
 * gives null.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBMemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class DBMemberAdaptiveValueMapper : Mapper<MemberAdaptiveValue?, DBMemberAdaptiveValue?> {

    override fun map(model: MemberAdaptiveValue?): DBMemberAdaptiveValue? {
        if (model == null) {
            return null
        }

        // objectId stays 0 and isSynced stays false, since neither is set here.
        var dbValue = DBMemberAdaptiveValue()
        dbValue.member = model.memberId
        dbValue.chapterCategoryId = model.chapterCategoryId
        dbValue.chapterAverageGrade = model.chapterAverageGrade
        dbValue.chapterCompletion = model.chapterCompletion
        // A null date is skipped, which leaves the entity's string null instead of formatting it;
        // the inverse mapper then passes that null to parseISOString.
        model.lastAppEventQuizDate?.let { dbValue.lastAppEventQuizDate = ISO8601DateFormatter.formatDate(it) }
        dbValue.chapterRankingScore = model.recommendationRankingScore
        model.lastRecommendationDate?.let { dbValue.lastRecommendationDate = ISO8601DateFormatter.formatDate(it) }

        return dbValue
    }
}
