/*
 * Holds the two string ids returned when a chapter is generated, read and written by
 * ApiAiGenerateChapterResponseJsonAdapter.
 */
package com.jaldevan.balthazar.android.ai.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAiGenerateChapterResponse {
    @Json(name = "chapterId")
    var chapterId: String? = null
    @Json(name = "taskId")
    var taskId: String? = null
}
