/*
 * Moshi model of one ranking response. Nullable references default to null and rank, total and xp
 * default to 0, so JSON keys that are missing leave those values.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiRankingData {
    var rankingTypes: List<ApiRankingType>? = null
    var type: String? = null
    var rank = 0
    var total = 0
    var snapchatShare: ApiRankingSnapchatShare? = null
    var headerContent: String? = null
    var rankDisplay: String? = null
    var ranking: List<ApiRankingItem>? = null

    /**
     * Marked transient, so the JSON adapter never reads or writes it, and only assignments in code
     * give it a value.
     */
    @Transient
    var minimizedRanking: List<ApiRankingItem>? = null

    var moreButtonLabel: String? = null
    var footer: ApiRankingFooter? = null
    var rankingTitle: String? = null
    var xp = 0
    var schoolInstitutName: String? = null
    var shortSchoolInstitutName: String? = null
}

val RANKING_SNAPCHAT_INDICATORS = arrayOf("low", "medium", "high")
