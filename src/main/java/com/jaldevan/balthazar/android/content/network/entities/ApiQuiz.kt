/*
 * Holds a quiz as sent over the network, decoded by Moshi through a generated adapter. Most
 * properties are nullable and mapped to their JSON key by @Json. The two at the end carry no @Json
 * name and have defaults, and one of them is non-null.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiDimension
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiQuiz {
    @Json(name = "challengeWebLink")                    @JvmField var challengeWebLink: String? = null
    @Json(name = "content")                             @JvmField var content: String? = null
    @Json(name = "contentType")                         @JvmField var contentType: String? = null
    @Json(name = "dimensions")                          @JvmField var dimensions: List<ApiDimension>? = null
    @Json(name = "displayResultAfterEachQuestion")      @JvmField var displayResultAfterEachQuestion: Boolean? = null
    @Json(name = "dynamicExerciceType")                 var dynamicExerciceType: String? = null
    @Json(name = "id")                                  @JvmField var id: String? = null
    /**
     * Lower-case irt maps to the upper-case "IRT" key, as in ApiQuestion.
     */
    @Json(name = "IRT")                                 @JvmField var irt: ApiQuizIRT? = null
    @Json(name = "medias")                              @JvmField var medias: List<ApiChild>? = null
    @Json(name = "mixAnswers")                          @JvmField var mixAnswers: Boolean? = null
    @Json(name = "mixQuestions")                        @JvmField var mixQuestions: Boolean? = null
    @Json(name = "questionIds")                         @JvmField var questionIds: List<String>? = null
    /**
     * Deprecated with an empty message, so any use compiles with a warning but no guidance text.
     */
    @Deprecated("")
    @Json(name = "questions")                           @JvmField var questions: List<ApiQuestion>? = null //deprecated
    @Json(name = "resultPosts")                         @JvmField var resultPosts: List<String>? = null
    @Json(name = "title")                               @JvmField var title: String? = null
    @Json(name = "type")                                @JvmField var type: String? = null

    /**
     * Non-null with a default of false, so it reads as false until something sets it, never null.
     */
    var openEndOfQuizURLinExternalBrowser: Boolean = false
    var endOfQuizContent: String? = null
}
