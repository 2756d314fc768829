/*
 * Holds one question as decoded from JSON by Moshi, with every property nullable so that a missing
 * or null key simply leaves null. ApiQuestionJsonAdapter fills it by reading each key into a local
 * and then assigning only the keys that were present.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiQuestion {
    @Json(name = "allowMultipleResponses")  @JvmField var allowMultipleResponses: Boolean? = null
    @Json(name = "choices")                 @JvmField var choices: List<ApiQuestionChoice?>? = null
    @Json(name = "content")                 @JvmField var content: String? = null
    @Json(name = "explanation")             @JvmField var explanation: String? = null
    @Json(name = "id")					    @JvmField var id: String? = null
    @Json(name = "index")                   @JvmField var index: Int? = null
    @Json(name = "IRT")						@JvmField var irt: ApiQuestionIRT? = null
    @Json(name = "medias")				    @JvmField var medias: List<ApiChild?>? = null
    @Json(name = "name")                    @JvmField var name: String? = null
    @Json(name = "quizzId")                 @JvmField var quizzId: String? = null
    @Json(name = "surveyType")              @JvmField var surveyType: String? = null
    @Json(name = "title")                   @JvmField var title: String? = null
}
