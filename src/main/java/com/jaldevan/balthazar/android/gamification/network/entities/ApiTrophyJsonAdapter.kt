/*
 * Converts ApiTrophy to and from JSON with Moshi, sharing one nullable String adapter for the
 * fifteen text properties plus Int and Long adapters for order, progress and threshold. fromJson
 * walks the object once, storing each recognised value in a local and, for text properties, a flag
 * marking that the key was seen; the instance is built only after endObject. Text keys present in
 * the JSON overwrite the default even when their value is null, while the numeric fields are
 * overwritten only when a number arrived. toJson writes all eighteen keys in the same order as
 * options.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiTrophyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiTrophy>() {
  /**
   * Position in this list is the index selectName returns, so the when branches in fromJson depend
   * on it: id is 0, order is 10, challengeId is 17. Adding a key means adding it here and a
   * matching branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "shortTitle",
      "description", "icon", "type", "typeTitle", "buttonDeepLinkLabel", "buttonDeepLinkValue",
      "winDate", "order", "progress", "threshold", "winTextField", "appEventTypeTrigger",
      "challengeGroup", "challengeTitle", "challengeId")

  /**
   * Typed String? so whatever it returns, null included, is assigned to the text properties
   * without a check.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "id")

  /**
   * Non-null Int adapter; a null result for order is turned into the unexpectedNull exception in
   * fromJson.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "order")

  /**
   * Shared by progress and threshold, both Long.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "progress")

  override fun toString(): String = "GeneratedJsonAdapter(ApiTrophy)"

  override fun fromJson(reader: JsonReader): ApiTrophy {
    var id: String? = null
    // Each Set flag records that its key appeared, which lets an explicit null be told apart from
    // an absent key.
    var idSet: Boolean = false
    var title: String? = null
    var titleSet: Boolean = false
    var shortTitle: String? = null
    var shortTitleSet: Boolean = false
    var description: String? = null
    var descriptionSet: Boolean = false
    var icon: String? = null
    var iconSet: Boolean = false
    var type: String? = null
    var typeSet: Boolean = false
    var typeTitle: String? = null
    var typeTitleSet: Boolean = false
    var buttonDeepLinkLabel: String? = null
    var buttonDeepLinkLabelSet: Boolean = false
    var buttonDeepLinkValue: String? = null
    var buttonDeepLinkValueSet: Boolean = false
    var winDate: String? = null
    var winDateSet: Boolean = false
    // The numeric locals need no flags: null here can only mean the key never appeared, because a
    // null value is rejected while reading.
    var order: Int? = null
    var progress: Long? = null
    var threshold: Long? = null
    var winTextField: String? = null
    var winTextFieldSet: Boolean = false
    var appEventTypeTrigger: String? = null
    var appEventTypeTriggerSet: Boolean = false
    var challengeGroup: String? = null
    var challengeGroupSet: Boolean = false
    var challengeTitle: String? = null
    var challengeTitleSet: Boolean = false
    var challengeId: String? = null
    var challengeIdSet: Boolean = false
    reader.beginObject()
    // Keys can come in any order; a repeated key is read again and its last value wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          idSet = true
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
          titleSet = true
        }
        2 -> {
          shortTitle = stringAdapter.fromJson(reader)
          shortTitleSet = true
        }
        3 -> {
          description = stringAdapter.fromJson(reader)
          descriptionSet = true
        }
        4 -> {
          icon = stringAdapter.fromJson(reader)
          iconSet = true
        }
        5 -> {
          type = stringAdapter.fromJson(reader)
          typeSet = true
        }
        6 -> {
          typeTitle = stringAdapter.fromJson(reader)
          typeTitleSet = true
        }
        7 -> {
          buttonDeepLinkLabel = stringAdapter.fromJson(reader)
          buttonDeepLinkLabelSet = true
        }
        8 -> {
          buttonDeepLinkValue = stringAdapter.fromJson(reader)
          buttonDeepLinkValueSet = true
        }
        9 -> {
          winDate = stringAdapter.fromJson(reader)
          winDateSet = true
        }
        // For example {"order":null} throws instead of leaving order at 0, whereas omitting order
        // keeps 0.
        10 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        11 -> progress = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress",
            "progress", reader)
        12 -> threshold = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("threshold",
            "threshold", reader)
        13 -> {
          winTextField = stringAdapter.fromJson(reader)
          winTextFieldSet = true
        }
        14 -> {
          appEventTypeTrigger = stringAdapter.fromJson(reader)
          appEventTypeTriggerSet = true
        }
        15 -> {
          challengeGroup = stringAdapter.fromJson(reader)
          challengeGroupSet = true
        }
        16 -> {
          challengeTitle = stringAdapter.fromJson(reader)
          challengeTitleSet = true
        }
        17 -> {
          challengeId = stringAdapter.fromJson(reader)
          challengeIdSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its whole value, nested objects included, must be consumed
          // so the reader stays positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Worked case: {"id":"t1","progress":5,"foo":1} yields id t1, progress 5, order and threshold
    // 0, all other text properties null, and foo ignored.
    return ApiTrophy().apply {
      if (idSet) {
          this.id = id
      }
      if (titleSet) {
          this.title = title
      }
      if (shortTitleSet) {
          this.shortTitle = shortTitle
      }
      if (descriptionSet) {
          this.description = description
      }
      if (iconSet) {
          this.icon = icon
      }
      if (typeSet) {
          this.type = type
      }
      if (typeTitleSet) {
          this.typeTitle = typeTitle
      }
      if (buttonDeepLinkLabelSet) {
          this.buttonDeepLinkLabel = buttonDeepLinkLabel
      }
      if (buttonDeepLinkValueSet) {
          this.buttonDeepLinkValue = buttonDeepLinkValue
      }
      if (winDateSet) {
          this.winDate = winDate
      }
      // Absent numbers fall back to the instance defaults of zero.
      this.order = order ?: this.order
      this.progress = progress ?: this.progress
      this.threshold = threshold ?: this.threshold
      if (winTextFieldSet) {
          this.winTextField = winTextField
      }
      if (appEventTypeTriggerSet) {
          this.appEventTypeTrigger = appEventTypeTrigger
      }
      if (challengeGroupSet) {
          this.challengeGroup = challengeGroup
      }
      if (challengeTitleSet) {
          this.challengeTitle = challengeTitle
      }
      if (challengeIdSet) {
          this.challengeId = challengeId
      }

    }
  }

  /**
   * A null trophy is refused with NullPointerException; callers wanting JSON null must wrap this
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ApiTrophy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null text properties are still handed to the String adapter, so every key is passed to the
    // writer regardless of its value.
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("shortTitle")
    stringAdapter.toJson(writer, value_.shortTitle)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("icon")
    stringAdapter.toJson(writer, value_.icon)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("typeTitle")
    stringAdapter.toJson(writer, value_.typeTitle)
    writer.name("buttonDeepLinkLabel")
    stringAdapter.toJson(writer, value_.buttonDeepLinkLabel)
    writer.name("buttonDeepLinkValue")
    stringAdapter.toJson(writer, value_.buttonDeepLinkValue)
    writer.name("winDate")
    stringAdapter.toJson(writer, value_.winDate)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("progress")
    longAdapter.toJson(writer, value_.progress)
    writer.name("threshold")
    longAdapter.toJson(writer, value_.threshold)
    writer.name("winTextField")
    stringAdapter.toJson(writer, value_.winTextField)
    writer.name("appEventTypeTrigger")
    stringAdapter.toJson(writer, value_.appEventTypeTrigger)
    writer.name("challengeGroup")
    stringAdapter.toJson(writer, value_.challengeGroup)
    writer.name("challengeTitle")
    stringAdapter.toJson(writer, value_.challengeTitle)
    writer.name("challengeId")
    stringAdapter.toJson(writer, value_.challengeId)
    writer.endObject()
  }
}
