package com.jaldevan.balthazar.android.core.network.entities.files

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Answer to a file upload request: whether it succeeded and the upload information of each file.
 */
@JsonClass(generateAdapter = true)
class ApiFileUploadResponse {
    @Json(name = "success")
    var success: Boolean = false

    @Json(name = "items")
    var items: List<FileUploadInfo>? = null
}
