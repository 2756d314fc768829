package com.jaldevan.balthazar.android.core.network.entities.files

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Where and how to upload one file (signed upload URL, method and headers) and the public URL it
 * will have once uploaded.
 */
@JsonClass(generateAdapter = true)
class FileUploadInfo {
    @Json(name = "objectName")
    var objectName: String? = null

    @Json(name = "method")
    var method: String? = null

    @Json(name = "headers")
    var headers: Map<String, String>? = null

    @Json(name = "uploadUrl")
    var uploadUrl: String? = null

    @Json(name = "publicUrl")
    var publicUrl: String? = null
}
