/*
 * Holds one exercise as read from the network, with the adapter generated by Moshi
 * (generateAdapter = true). Every field is mutable and defaults to null, except maxPoints, which
 * defaults to 0.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExercice {

    @Json(name = "id")
    var id: String? = null
    @Json
    var parentId: String? = null
    @Json
    var chapterId: String? = null
    @Json
    var disciplineId: String? = null
    @Json
    var title: String? = null
    @Json
    var introduction: ApiExerciceItemHtmlWithMedia? = null
    @Json
    var maxPoints: Int = 0
    @Json
    var mode: String? = null
    /**
     * Both the list and its entries may be null, so code iterating items must handle null elements
     * too.
     */
    @Json(name = "items")
    var items: List<ApiExerciseItemId?>? = null
    @Json
    var relationships: ApiExerciceRelationships? = null
    @Json
    var endOfExercise: ApiExerciceEndConfig? = null
    @Json
    var lockedContent: String? = null

    @Json
    var itemsType: String? = null

    @Json
    var gameplayOptions: ApiExerciceGameplayConfig? = null

    @Json
    var dimensionTest: ApiExerciceDimensionTestConfig? = null

    var generatedByMemberId: String? = null
}
