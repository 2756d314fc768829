/*
 * Mutable holder for seven nullable member fields, annotated so Moshi supplies its JSON adapter;
 * every key may be missing or null.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiMemberAdaptiveValue {
    var averageGrade: Float? = null

    var chapter: String? = null

    var completion: Float? = null

    var lastAppEventQuizDate: String? = null

    var lastRecommendationDate: String? = null

    var member: String? = null

    var rankingScore: Float? = null
}
