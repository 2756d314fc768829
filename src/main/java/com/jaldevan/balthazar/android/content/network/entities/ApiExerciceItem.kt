/*
 * Holds one exercise item as received from the network. Every property is mutable, and most are
 * nullable, so absent JSON keys stay null. JsonClass asks Moshi for a dedicated adapter, and each
 * Json annotation marks a serialized property. The nested instruction, explanation, blanks,
 * choices and pairs values use their own entity types.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceItem {
    @Json(name = "id")
    var id: String? = null
    @Json
    var itemType: String? = null
    @Json
    var title: String? = null
    @Json
    var instruction: ApiExerciceItemHtmlWithMedia? = null
    @Json
    var mediaId: String? = null
    @Json
    var hintHtml: String? = null
    @Json
    var blanks: List<ApiExerciceItemBlank>? = null
    @Json
    var choices: List<ApiExerciceItemChoice>? = null
    @Json
    var allowMultipleAnswers: Boolean? = null
    @Json
    var pairs: List<ApiExerciceItemPair>? = null
    @Json
    var pairLabel: ApiExerciceItemPair? = null
    @Json
    var mixChoices: Boolean? = null
    @Json
    var goalPairCount: Int? = null
    @Json
    var simultaneousDisplayedPairCount: Int? = null
    @Json
    var contentHtml: String? = null
    @Json
    var explanation: ApiExerciceItemHtmlWithMedia? = null
    /**
     * maxPoints is non-nullable and keeps 1 when the key is missing.
     */
    @Json
    var maxPoints: Int = 1
    @Json
    var statementId: String? = null
    @Json
    var averageTimeSpent: Float? = null
    @Json
    var successRate: Float? = null
}
