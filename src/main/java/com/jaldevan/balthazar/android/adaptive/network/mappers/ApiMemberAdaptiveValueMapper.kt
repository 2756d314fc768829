/*
 * Turns a MemberAdaptiveValue into a new ApiMemberAdaptiveValue, giving null for null input. Ids,
 * completion, grade and ranking score are copied onto the entity's properties under the API names,
 * while each date is converted with ISO8601DateFormatter.formatDate.
 */
package com.jaldevan.balthazar.android.adaptive.network.mappers

import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiMemberAdaptiveValue
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class ApiMemberAdaptiveValueMapper : Mapper<MemberAdaptiveValue?, ApiMemberAdaptiveValue?> {

    override fun map(model: MemberAdaptiveValue?): ApiMemberAdaptiveValue? {
        if(model == null) return null

        val apiMemberAdaptiveValue =
            ApiMemberAdaptiveValue()

        with(apiMemberAdaptiveValue) {
            member = model.memberId
            chapter = model.chapterCategoryId
            averageGrade = model.chapterAverageGrade
            completion = model.chapterCompletion
            // A null date skips formatDate and leaves the entity's property at whatever value a
            // fresh ApiMemberAdaptiveValue holds.
            if(model.lastAppEventQuizDate != null) {
                lastAppEventQuizDate = ISO8601DateFormatter.formatDate(model.lastAppEventQuizDate!!)
            }
            rankingScore = model.recommendationRankingScore
            if(model.lastRecommendationDate != null) {
                lastRecommendationDate = ISO8601DateFormatter.formatDate(model.lastRecommendationDate!!)
            }
        }

        return apiMemberAdaptiveValue
    }

}
