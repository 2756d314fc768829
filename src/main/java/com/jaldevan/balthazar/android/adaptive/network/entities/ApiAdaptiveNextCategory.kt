/*
 * Moshi model for one recommended category: identifiers, scores, display level, link count,
 * education levels, and child posts and quizzes as id and title pairs. Every field is nullable.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAdaptiveNextCategory {
    var appId: String? = null
    var categoryId: String? = null
    var categoryTitle: String? = null
    var categoryType: String? = null
    var score: Float? = null
    var educationalScore: Float? = null
    var displayLevel: String? = null
    var nbLinks: Int? = null
    var levelOfEducations: List<ApiLevelOfEducation>? = null
    var levelOfEducation: ApiLevelOfEducation? = null
    var minLevelOfEducation: ApiLevelOfEducation? = null
    var posts: List<ApiAdaptiveChapterChild>? = null
    var quizzes: List<ApiAdaptiveChapterChild>? = null
    var commonNotions: List<String>? = null
    
    @JsonClass(generateAdapter = true)
    class ApiAdaptiveChapterChild {
        /**
         * The name "id" is the same as the property name, so this annotation does not change the
         * mapping.
         */
        @Json(name = "id") var id: String? = null
        var title: String? = null
    }
    
    @JsonClass(generateAdapter = true)
    class ApiLevelOfEducation {
        @Json(name = "_id")
        var id: String? = null
        var name: String? = null
        /**
         * This is the only non-nullable field in these models, and it starts at 0 rather than
         * null.
         */
        var value: Int = 0
    }
}
