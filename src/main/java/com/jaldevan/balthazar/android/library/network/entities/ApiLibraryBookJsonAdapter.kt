/*
 * Converts ApiLibraryBook to and from JSON with Moshi's streaming JsonReader and JsonWriter.
 * fromJson matches each key to a position in the options table and parses its value with one of
 * five shared sub-adapters. It also tracks which keys appeared, then builds the book with its
 * no-argument constructor and copies over only the values that were present. toJson writes the
 * same eighteen keys in the same order. The options list and the when branches in fromJson must
 * stay in step, since a branch identifies its key only by position.
 */
package com.jaldevan.balthazar.android.library.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiLibraryBookJsonAdapter(moshi: Moshi) : JsonAdapter<ApiLibraryBook>() {
  /**
   * selectName returns positions in this list, so 0 is metaIcon and 17 is contentType. labels sits
   * at 14 even though the class declares it after metaColorCode. Inserting a name anywhere but at
   * the end shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("metaIcon",
      "metaDescription",
      "metaContent",
      "metaSubtitle",
      "metaShortTitle",
      "metaTitle",
      "metaColorCode",
      "extraContent",
      "gift",
      "unlockedByProducts",
      "gradeFormConfig",
      "gradeFormConfigType",
      "gradeFormButtonLabel",
      "premiumPackPopup",
      "labels",
      "fentenoPlacement",
      "id",
      "contentType")

  /**
   * This single nullable String adapter serves all thirteen String keys, including id and
   * contentType.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "metaIcon")

  /**
   * A JSON null for extraContent or gift always ends in an exception, raised either by this
   * adapter or by the unexpectedNull check in fromJson; it never becomes false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "extraContent")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "unlockedByProducts")

  private val nullablePremiumPackPopupAdapter: JsonAdapter<ApiLibraryBook.PremiumPackPopup?> =
      moshi.adapter(ApiLibraryBook.PremiumPackPopup::class.java, emptySet(), "premiumPackPopup")

  /**
   * Values inside labels are built by Moshi's standard Object adapter, so JSON numbers arrive as
   * Double and nested objects as maps.
   */
  private val nullableMapOfNullableStringNullableAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
      , emptySet(), "labels")

  /**
   * 36 is only the builder's starting capacity, not a length limit.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ApiLibraryBook").append(')')
    }

  /**
   * Each Set flag separates an absent key from an explicit null. A key present with null
   * overwrites the default with null, while an absent key leaves whatever the constructor set. For
   * a repeated key the later value wins, because each branch simply overwrites its local.
   */
  override fun fromJson(reader: JsonReader): ApiLibraryBook {
    var metaIcon: String? = null
    var metaDescription: String? = null
    var metaContent: String? = null
    var metaSubtitle: String? = null
    var metaShortTitle: String? = null
    var metaTitle: String? = null
    var metaColorCode: String? = null
    // extraContent and gift need no flag: after reading, their locals are null only when the key
    // was absent, because a read null throws.
    var extraContent: Boolean? = null
    var gift: Boolean? = null
    var unlockedByProducts: List<String>? = null
    var gradeFormConfig: String? = null
    var gradeFormConfigType: String? = null
    var gradeFormButtonLabel: String? = null
    var premiumPackPopup: ApiLibraryBook.PremiumPackPopup? = null
    var labels: Map<String, Any>? = null
    var fentenoPlacement: String? = null
    var id: String? = null
    var contentType: String? = null

    var metaIconSet = false
    var metaDescriptionSet = false
    var metaContentSet = false
    var metaSubtitleSet = false
    var metaShortTitleSet = false
    var metaTitleSet = false
    var metaColorCodeSet = false
    var unlockedByProductsSet = false
    var gradeFormConfigSet = false
    var gradeFormConfigTypeSet = false
    var gradeFormButtonLabelSet = false
    var premiumPackPopupSet = false
    var labelsSet = false
    var fentenoPlacementSet = false
    var idSet = false
    var contentTypeSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Example: {"gift":true,"rank":3} takes branch 8, so gift becomes true, then -1 for rank,
      // which is skipped. The result keeps extraContent false and every string null.
      when (reader.selectName(options)) {
        0 -> {
          metaIcon = nullableStringAdapter.fromJson(reader)
          metaIconSet = true
        }
        1 -> {
          metaDescription = nullableStringAdapter.fromJson(reader)
          metaDescriptionSet = true
        }
        2 -> {
          metaContent = nullableStringAdapter.fromJson(reader)
          metaContentSet = true
        }
        3 -> {
          metaSubtitle = nullableStringAdapter.fromJson(reader)
          metaSubtitleSet = true
        }
        4 -> {
          metaShortTitle = nullableStringAdapter.fromJson(reader)
          metaShortTitleSet = true
        }
        5 -> {
          metaTitle = nullableStringAdapter.fromJson(reader)
          metaTitleSet = true
        }
        6 -> {
          metaColorCode = nullableStringAdapter.fromJson(reader)
          metaColorCodeSet = true
        }
        7 -> {
          extraContent = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extraContent",
              "extraContent", reader)
        }
        8 -> {
          gift = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gift", "gift",
              reader)
        }
        9 -> {
          unlockedByProducts = nullableListOfStringAdapter.fromJson(reader)
          unlockedByProductsSet = true
        }
        10 -> {
          gradeFormConfig = nullableStringAdapter.fromJson(reader)
          gradeFormConfigSet = true
        }
        11 -> {
          gradeFormConfigType = nullableStringAdapter.fromJson(reader)
          gradeFormConfigTypeSet = true
        }
        12 -> {
          gradeFormButtonLabel = nullableStringAdapter.fromJson(reader)
          gradeFormButtonLabelSet = true
        }
        13 -> {
          premiumPackPopup = nullablePremiumPackPopupAdapter.fromJson(reader)
          premiumPackPopupSet = true
        }
        14 -> {
          labels = nullableMapOfNullableStringNullableAnyAdapter.fromJson(reader)
          labelsSet = true
        }
        15 -> {
          fentenoPlacement = nullableStringAdapter.fromJson(reader)
          fentenoPlacementSet = true
        }
        16 -> {
          id = nullableStringAdapter.fromJson(reader)
          idSet = true
        }
        17 -> {
          contentType = nullableStringAdapter.fromJson(reader)
          contentTypeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unread, so skipName consumes the name and
          // skipValue consumes the whole value, including nested objects and arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The book is created only after the whole object has been read, and it needs a no-argument
    // constructor; defaults set by ApiLibraryBook or ApiLibraryItem survive for absent keys.
    val result = ApiLibraryBook()
    if (metaIconSet) {
      result.metaIcon = metaIcon
    }
    if (metaDescriptionSet) {
      result.metaDescription = metaDescription
    }
    if (metaContentSet) {
      result.metaContent = metaContent
    }
    if (metaSubtitleSet) {
      result.metaSubtitle = metaSubtitle
    }
    if (metaShortTitleSet) {
      result.metaShortTitle = metaShortTitle
    }
    if (metaTitleSet) {
      result.metaTitle = metaTitle
    }
    if (metaColorCodeSet) {
      result.metaColorCode = metaColorCode
    }
    // The Elvis operator keeps the class default of false when the key was missing.
    result.extraContent = extraContent ?: result.extraContent
    result.gift = gift ?: result.gift
    if (unlockedByProductsSet) {
      result.unlockedByProducts = unlockedByProducts
    }
    if (gradeFormConfigSet) {
      result.gradeFormConfig = gradeFormConfig
    }
    if (gradeFormConfigTypeSet) {
      result.gradeFormConfigType = gradeFormConfigType
    }
    if (gradeFormButtonLabelSet) {
      result.gradeFormButtonLabel = gradeFormButtonLabel
    }
    if (premiumPackPopupSet) {
      result.premiumPackPopup = premiumPackPopup
    }
    if (labelsSet) {
      result.labels = labels
    }
    if (fentenoPlacementSet) {
      result.fentenoPlacement = fentenoPlacement
    }
    // id and contentType are not declared in ApiLibraryBook, so these assignments go to properties
    // it inherits.
    if (idSet) {
      result.id = id
    }
    if (contentTypeSet) {
      result.contentType = contentType
    }
    return result
  }

  /**
   * Writes all eighteen keys in options order, so fromJson can read the output back. For a null
   * property, whether the key appears depends on how the sub-adapter handles null and on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ApiLibraryBook?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("metaIcon")
    nullableStringAdapter.toJson(writer, value_.metaIcon)
    writer.name("metaDescription")
    nullableStringAdapter.toJson(writer, value_.metaDescription)
    writer.name("metaContent")
    nullableStringAdapter.toJson(writer, value_.metaContent)
    writer.name("metaSubtitle")
    nullableStringAdapter.toJson(writer, value_.metaSubtitle)
    writer.name("metaShortTitle")
    nullableStringAdapter.toJson(writer, value_.metaShortTitle)
    writer.name("metaTitle")
    nullableStringAdapter.toJson(writer, value_.metaTitle)
    writer.name("metaColorCode")
    nullableStringAdapter.toJson(writer, value_.metaColorCode)
    writer.name("extraContent")
    booleanAdapter.toJson(writer, value_.extraContent)
    writer.name("gift")
    booleanAdapter.toJson(writer, value_.gift)
    writer.name("unlockedByProducts")
    nullableListOfStringAdapter.toJson(writer, value_.unlockedByProducts)
    writer.name("gradeFormConfig")
    nullableStringAdapter.toJson(writer, value_.gradeFormConfig)
    writer.name("gradeFormConfigType")
    nullableStringAdapter.toJson(writer, value_.gradeFormConfigType)
    writer.name("gradeFormButtonLabel")
    nullableStringAdapter.toJson(writer, value_.gradeFormButtonLabel)
    writer.name("premiumPackPopup")
    nullablePremiumPackPopupAdapter.toJson(writer, value_.premiumPackPopup)
    writer.name("labels")
    nullableMapOfNullableStringNullableAnyAdapter.toJson(writer, value_.labels)
    writer.name("fentenoPlacement")
    nullableStringAdapter.toJson(writer, value_.fentenoPlacement)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value_.contentType)
    writer.endObject()
  }
}
