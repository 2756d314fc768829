/*
 * Moshi adapter for ApiReferFriendsSection, a JSON object holding a title string plus nested
 * banner and share objects. Nested values are delegated to adapters obtained from the same Moshi
 * instance, so the object tree is parsed recursively. fromJson collects keys into locals and
 * assigns only the ones it saw, while toJson writes title, banner and share in that order.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiReferFriendsSectionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiReferFriendsSection>() {
  /**
   * selectName returns 0, 1 and 2 for title, banner and share; reordering these names requires
   * reordering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title","banner","share")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * Looked up once at construction and reused for every banner value.
   */
  private val nullableApiReferFriendsBannerAdapter:
      JsonAdapter<ApiReferFriendsBanner?> =
      moshi.adapter(ApiReferFriendsBanner::class.java, emptySet(), "banner")

  private val nullableApiReferFriendsShareAdapter: JsonAdapter<ApiReferFriendsShare?> =
      moshi.adapter(ApiReferFriendsShare::class.java, emptySet(), "share")

  /**
   * 44 = 21 characters of GeneratedJsonAdapter( + 22 of ApiReferFriendsSection + 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ApiReferFriendsSection").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiReferFriendsSection {
    var title: String? = null
    var banner: ApiReferFriendsBanner? = null
    var share: ApiReferFriendsShare? = null
    var titleSet: Boolean = false
    var bannerSet: Boolean = false
    var shareSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        1 -> {
          banner = nullableApiReferFriendsBannerAdapter.fromJson(reader)
          bannerSet = true
        }
        2 -> {
          share = nullableApiReferFriendsShareAdapter.fromJson(reader)
          shareSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiReferFriendsSection()
    // An explicit null for a key is still assigned, while a missing key leaves the property's
    // initial value.
    if (titleSet) {
      result.title = title
    }
    if (bannerSet) {
      result.banner = banner
    }
    if (shareSet) {
      result.share = share
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiReferFriendsSection?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("banner")
    nullableApiReferFriendsBannerAdapter.toJson(writer, value_.banner)
    writer.name("share")
    nullableApiReferFriendsShareAdapter.toJson(writer, value_.share)
    writer.endObject()
  }
}
