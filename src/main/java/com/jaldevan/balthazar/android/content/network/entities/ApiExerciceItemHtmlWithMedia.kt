/*
 * Holds optional HTML content and a media id, both null until set, and is serialized through
 * Moshi.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceItemHtmlWithMedia {

  @Json
  var contentHtml: String? = null

  @Json
  var mediaId: String? = null

}
