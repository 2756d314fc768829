/*
 * Converts ApiCustomerInfoSponsorizedPage to and from a JSON object with Moshi. It delegates the
 * boolean, the strings and the nested websiteButton object to adapters obtained from the Moshi
 * instance at construction. fromJson reads the keys in any order and then copies them onto a fresh
 * instance: enabled whenever it was read, and the nullable fields only when their key appeared.
 * toJson writes all five keys in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiCustomerInfoSponsorizedPageJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiCustomerInfoSponsorizedPage>() {
  /**
   * Indices 0 to 4 here must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "bannerMediaId",
      "logoMediaId", "shareMessage", "websiteButton")

  /**
   * This adapter is for the primitive Boolean. A JSON null under enabled ends in an error rather
   * than being stored.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  /**
   * This one adapter serves bannerMediaId, logoMediaId and shareMessage alike.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "bannerMediaId")

  /**
   * Nested websiteButton objects are parsed by whatever adapter moshi supplies for
   * ApiCustomerInfoWebsiteButton.
   */
  private val nullableApiCustomerInfoWebsiteButtonAdapter:
      JsonAdapter<ApiCustomerInfoWebsiteButton?> =
      moshi.adapter(ApiCustomerInfoWebsiteButton::class.java, emptySet(), "websiteButton")

  override fun toString(): String {
    // The capacity of 52 equals the appended length: 21 + 30 + 1 characters.
    return buildString(52) {
      append("GeneratedJsonAdapter(").append("ApiCustomerInfoSponsorizedPage").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): ApiCustomerInfoSponsorizedPage {
    reader.beginObject()
    // enabled has no Set flag. Its own null stands for "not seen", which works because a value
    // that was read can never be null.
    var enabled: Boolean? = null
    var bannerMediaId: String? = null
    var logoMediaId: String? = null
    var shareMessage: String? = null
    var websiteButton: ApiCustomerInfoWebsiteButton? = null
    var bannerMediaIdSet = false
    var logoMediaIdSet = false
    var shareMessageSet = false
    var websiteButtonSet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null result becomes the exception from Util.unexpectedNull, naming enabled and the
          // reader's position.
          enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
              "enabled", reader)
        }
        1 -> {
          bannerMediaId = nullableStringAdapter.fromJson(reader)
          bannerMediaIdSet = true
        }
        2 -> {
          logoMediaId = nullableStringAdapter.fromJson(reader)
          logoMediaIdSet = true
        }
        3 -> {
          shareMessage = nullableStringAdapter.fromJson(reader)
          shareMessageSet = true
        }
        4 -> {
          websiteButton = nullableApiCustomerInfoWebsiteButtonAdapter.fromJson(reader)
          websiteButtonSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their whole values are dropped, so new server fields do not break
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiCustomerInfoSponsorizedPage().apply {
      // If enabled is absent, it keeps the constructor default of false. {"enabled":true} yields
      // true.
      this.enabled = enabled ?: this.enabled
      if (bannerMediaIdSet) {
        this.bannerMediaId = bannerMediaId
      }
      if (logoMediaIdSet) {
        this.logoMediaId = logoMediaId
      }
      if (shareMessageSet) {
        this.shareMessage = shareMessage
      }
      // If websiteButton is absent, it stays null. A present object replaces it with the instance
      // parsed by the nested adapter.
      if (websiteButtonSet) {
        this.websiteButton = websiteButton
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiCustomerInfoSponsorizedPage?) {
    // A Kotlin null is refused. The JSON null case belongs to a nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // enabled is always written as a boolean. The other four keys follow in fixed order and may
    // carry null.
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("bannerMediaId")
    nullableStringAdapter.toJson(writer, value_.bannerMediaId)
    writer.name("logoMediaId")
    nullableStringAdapter.toJson(writer, value_.logoMediaId)
    writer.name("shareMessage")
    nullableStringAdapter.toJson(writer, value_.shareMessage)
    writer.name("websiteButton")
    nullableApiCustomerInfoWebsiteButtonAdapter.toJson(writer, value_.websiteButton)
    writer.endObject()
  }
}
