/*
 * Models the result of a task status check: an overall status, the chapter id, a list of progress
 * entries with a content type and status each, and a progress percentage kept as a string, all
 * nullable.
 */
package com.jaldevan.balthazar.android.ai.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAiTaskStatusResponse {
    @JsonClass(generateAdapter = true)
    class ApiAiTaskStatusProgress {
        @Json(name = "contentType")
        var contentType: String? = null

        @Json(name = "status")
        var status: String? = null
    }

    @Json(name = "status")
    var status: String? = null
    @Json(name = "chapterId")
    var chapterId: String? = null
    @Json(name = "progress")
    var progress: List<ApiAiTaskStatusProgress?>? = null
    @Json(name = "progressionPourcentage")
    var progressionPourcentage: String? = null
}
