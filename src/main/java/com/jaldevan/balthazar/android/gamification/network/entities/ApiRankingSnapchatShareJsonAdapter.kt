/*
 * Converts ApiRankingSnapchatShare to and from JSON objects with Moshi. fromJson matches each key
 * against options, reads the value with one shared nullable String adapter and records in a flag
 * that the key appeared. Only after the whole object is read does it build the instance and copy
 * the seen values into it. toJson writes the four properties in a fixed order. Unknown keys are
 * skipped, so extra fields in the input do not break parsing.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiRankingSnapchatShareJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiRankingSnapchatShare>() {
  /**
   * Index order here must match the when branches in fromJson: buttonLabel is 0 and
   * rankingIndicator is 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("buttonLabel", "shareTextTop",
      "shareTextBottom", "rankingIndicator")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "buttonLabel")

  override fun toString(): String = "GeneratedJsonAdapter(ApiRankingSnapchatShare)"

  override fun fromJson(reader: JsonReader): ApiRankingSnapchatShare {
    var buttonLabel: String? = null
    // The flag separates a missing key from an explicit null: {"buttonLabel":null} sets the
    // property to null, while leaving the key out keeps whatever the constructor set.
    var buttonLabelSet: Boolean = false
    var shareTextTop: String? = null
    var shareTextTopSet: Boolean = false
    var shareTextBottom: String? = null
    var shareTextBottomSet: Boolean = false
    var rankingIndicator: String? = null
    var rankingIndicatorSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again, so its last value wins.
      when (reader.selectName(options)) {
        0 -> {
          buttonLabel = stringAdapter.fromJson(reader)
          buttonLabelSet = true
        }
        1 -> {
          shareTextTop = stringAdapter.fromJson(reader)
          shareTextTopSet = true
        }
        2 -> {
          shareTextBottom = stringAdapter.fromJson(reader)
          shareTextBottomSet = true
        }
        3 -> {
          rankingIndicator = stringAdapter.fromJson(reader)
          rankingIndicatorSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiRankingSnapchatShare().apply {
      if (buttonLabelSet) {
          this.buttonLabel = buttonLabel
      }
      if (shareTextTopSet) {
          this.shareTextTop = shareTextTop
      }
      if (shareTextBottomSet) {
          this.shareTextBottom = shareTextBottom
      }
      if (rankingIndicatorSet) {
          this.rankingIndicator = rankingIndicator
      }

    }
  }

  /**
   * A null object is refused here instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ApiRankingSnapchatShare?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("buttonLabel")
    stringAdapter.toJson(writer, value_.buttonLabel)
    writer.name("shareTextTop")
    stringAdapter.toJson(writer, value_.shareTextTop)
    writer.name("shareTextBottom")
    stringAdapter.toJson(writer, value_.shareTextBottom)
    writer.name("rankingIndicator")
    stringAdapter.toJson(writer, value_.rankingIndicator)
    writer.endObject()
  }
}
