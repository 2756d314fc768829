/*
 * Response model for one chapter that Moshi maps from JSON: nullable strings plus nested
 * recommendations made of ApiAdaptiveNextCategory and ApiAdaptiveNextChallenge items, with the
 * next steps grouped into high, low and mid lists by the nested class.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAdaptiveChapter {
    var chapter: String? = null
    var displayLevel: String? = null
    var popularChapters: List<ApiAdaptiveNextCategory>? = null
    var bestEssential: ApiAdaptiveNextCategory? = null
    /**
     * The JSON key is the singular bestChallenge, although the property holds a list.
     */
    @Json(name = "bestChallenge") var bestChallenges: List<ApiAdaptiveNextChallenge>? = null
    var bestNextSteps: ApiAdaptiveBestNextSteps? = null
    
    enum class AdaptiveNextStepType {
        BEST, TO_REVIEW, TO_GO_FURTHER,
        ESSENTIALS, ANNALS, BEST_ESSENTIAL;
    }
    
    @JsonClass(generateAdapter = true)
    class ApiAdaptiveBestNextSteps {
        var high: List<ApiAdaptiveNextCategory>? = null
        var low: List<ApiAdaptiveNextCategory>? = null
        var mid: List<ApiAdaptiveNextCategory>? = null
    }
}
