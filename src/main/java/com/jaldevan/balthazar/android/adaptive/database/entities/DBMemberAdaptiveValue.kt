/*
 * Stores a member's adaptive values for one chapter category, with both dates kept as strings
 * written by ISO8601DateFormatter in DBMemberAdaptiveValueMapper and parsed back in
 * DBMemberAdaptiveValueInverseMapper.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities

class DBMemberAdaptiveValue {

    var objectId: Long = 0

    var member: String? = null

    var chapterCategoryId: String? = null

    var chapterCompletion: Float? = null

    var chapterAverageGrade: Float? = null

    var lastAppEventQuizDate: String? = null

    var chapterRankingScore: Float? = null

    var lastRecommendationDate: String? = null

    /**
     * Neither mapper reads or writes this flag, so a mapped entity keeps false.
     */
    var isSynced: Boolean = false

    /**
     * Leaves out objectId, member and isSynced.
     */
    override fun toString(): String {
        return "DBMemberAdaptiveValue{" +
                "chapterCategoryId='" + chapterCategoryId + '\''.toString() +
                ", chapterCompletion=" + chapterCompletion +
                ", chapterAverageGrade=" + chapterAverageGrade +
                ", lastAppEventQuizDate='" + lastAppEventQuizDate + '\''.toString() +
                ", chapterRankingScore=" + chapterRankingScore +
                ", lastRecommendationDate='" + lastRecommendationDate + '\''.toString() +
                '}'.toString()
    }
}
