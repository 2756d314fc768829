/*
 * Converts JSON objects to and from ApiExerciceItem with Moshi, property by property. fromJson
 * reads each known key into a local value with a matching "_set" flag. It then builds a default
 * ApiExerciceItem and assigns only the keys that were present, so an absent key keeps the default
 * while an explicit JSON null overwrites it. maxPoints is the exception: it has no flag, must not
 * be null, and keeps its default when absent. toJson writes the same twenty keys in the same order
 * as the options table.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for ApiExerciceItem as its @JsonClass(generateAdapter = true) asks: a key absent from the JSON
 * keeps the property's initialiser.
 */
class ApiExerciceItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiExerciceItem>() {
  /**
   * The position of each name here is the index that selectName returns, and the when branches in
   * fromJson depend on it ("id" is 0, "successRate" is 19). Reordering or inserting names without
   * renumbering the branches would send values to the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "itemType", "title", "instruction", "mediaId", "hintHtml", "blanks", "choices", "allowMultipleAnswers", "pairs", "pairLabel", "mixChoices", "goalPairCount", "simultaneousDisplayedPairCount", "contentHtml", "explanation", "maxPoints", "statementId", "averageTimeSpent", "successRate")

  /**
   * One adapter per value type is shared by every property of that type; here that means id,
   * itemType, title, mediaId, hintHtml, contentHtml and statementId. The trailing name only labels
   * Moshi's error messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Shared by instruction and explanation.
   */
  private val nullableApiExerciceItemHtmlWithMediaAdapter: JsonAdapter<ApiExerciceItemHtmlWithMedia?> = moshi.adapter(ApiExerciceItemHtmlWithMedia::class.java, emptySet(), "instruction")

  /**
   * Types.newParameterizedType builds the List<ApiExerciceItemBlank> type, so Moshi can find an
   * element-aware list adapter despite erasure.
   */
  private val nullableListOfApiExerciceItemBlankAdapter: JsonAdapter<List<ApiExerciceItemBlank>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiExerciceItemBlank::class.java), emptySet(), "blanks")

  private val nullableListOfApiExerciceItemChoiceAdapter: JsonAdapter<List<ApiExerciceItemChoice>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiExerciceItemChoice::class.java), emptySet(), "choices")

  /**
   * javaObjectType asks for the boxed Boolean, so a JSON null is accepted. This adapter is shared
   * by allowMultipleAnswers and mixChoices.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "allowMultipleAnswers")

  private val nullableListOfApiExerciceItemPairAdapter: JsonAdapter<List<ApiExerciceItemPair>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiExerciceItemPair::class.java), emptySet(), "pairs")

  /**
   * pairLabel is a single pair object, not a list, so it needs its own adapter beside the list
   * adapter above.
   */
  private val nullableApiExerciceItemPairAdapter: JsonAdapter<ApiExerciceItemPair?> = moshi.adapter(ApiExerciceItemPair::class.java, emptySet(), "pairLabel")

  /**
   * The boxed Int adapter is shared by goalPairCount and simultaneousDisplayedPairCount.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "goalPairCount")

  /**
   * This is the primitive int adapter, not the boxed one, so a JSON null for maxPoints fails the
   * parse instead of yielding null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "maxPoints")

  /**
   * The boxed Float adapter is shared by averageTimeSpent and successRate.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "averageTimeSpent")

  override fun toString(): String = "GeneratedJsonAdapter(ApiExerciceItem)"

  /**
   * Example: {"title":null} sets title_set, so the item's title becomes null. With {} the flag
   * stays false and the item keeps its initial title.
   */
  override fun fromJson(reader: JsonReader): ApiExerciceItem {
    var id: String? = null
    // The flag, not the value, records presence, because a present key may carry null.
    var id_set = false
    var itemType: String? = null
    var itemType_set = false
    var title: String? = null
    var title_set = false
    var instruction: ApiExerciceItemHtmlWithMedia? = null
    var instruction_set = false
    var mediaId: String? = null
    var mediaId_set = false
    var hintHtml: String? = null
    var hintHtml_set = false
    var blanks: List<ApiExerciceItemBlank>? = null
    var blanks_set = false
    var choices: List<ApiExerciceItemChoice>? = null
    var choices_set = false
    var allowMultipleAnswers: Boolean? = null
    var allowMultipleAnswers_set = false
    var pairs: List<ApiExerciceItemPair>? = null
    var pairs_set = false
    var pairLabel: ApiExerciceItemPair? = null
    var pairLabel_set = false
    var mixChoices: Boolean? = null
    var mixChoices_set = false
    var goalPairCount: Int? = null
    var goalPairCount_set = false
    var simultaneousDisplayedPairCount: Int? = null
    var simultaneousDisplayedPairCount_set = false
    var contentHtml: String? = null
    var contentHtml_set = false
    var explanation: ApiExerciceItemHtmlWithMedia? = null
    var explanation_set = false
    // maxPoints needs no flag: its reader rejects null, so a null local can only mean the key was
    // absent.
    var maxPoints: Int? = null
    var statementId: String? = null
    var statementId_set = false
    var averageTimeSpent: Float? = null
    var averageTimeSpent_set = false
    var successRate: Float? = null
    var successRate_set = false
    // beginObject throws if the next token is not a JSON object; endObject below must balance it.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName matches the next name against options and returns its index, or -1 for a name
      // not in the table.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          id_set = true
        }
        1 -> {
          itemType = nullableStringAdapter.fromJson(reader)
          itemType_set = true
        }
        2 -> {
          title = nullableStringAdapter.fromJson(reader)
          title_set = true
        }
        3 -> {
          instruction = nullableApiExerciceItemHtmlWithMediaAdapter.fromJson(reader)
          instruction_set = true
        }
        4 -> {
          mediaId = nullableStringAdapter.fromJson(reader)
          mediaId_set = true
        }
        5 -> {
          hintHtml = nullableStringAdapter.fromJson(reader)
          hintHtml_set = true
        }
        6 -> {
          blanks = nullableListOfApiExerciceItemBlankAdapter.fromJson(reader)
          blanks_set = true
        }
        7 -> {
          choices = nullableListOfApiExerciceItemChoiceAdapter.fromJson(reader)
          choices_set = true
        }
        8 -> {
          allowMultipleAnswers = nullableBooleanAdapter.fromJson(reader)
          allowMultipleAnswers_set = true
        }
        9 -> {
          pairs = nullableListOfApiExerciceItemPairAdapter.fromJson(reader)
          pairs_set = true
        }
        10 -> {
          pairLabel = nullableApiExerciceItemPairAdapter.fromJson(reader)
          pairLabel_set = true
        }
        11 -> {
          mixChoices = nullableBooleanAdapter.fromJson(reader)
          mixChoices_set = true
        }
        12 -> {
          goalPairCount = nullableIntAdapter.fromJson(reader)
          goalPairCount_set = true
        }
        13 -> {
          simultaneousDisplayedPairCount = nullableIntAdapter.fromJson(reader)
          simultaneousDisplayedPairCount_set = true
        }
        14 -> {
          contentHtml = nullableStringAdapter.fromJson(reader)
          contentHtml_set = true
        }
        15 -> {
          explanation = nullableApiExerciceItemHtmlWithMediaAdapter.fromJson(reader)
          explanation_set = true
        }
        // If the int adapter returns null, Util.unexpectedNull builds an exception that names
        // maxPoints and the reader's current path.
        16 -> maxPoints = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxPoints", "maxPoints", reader)
        17 -> {
          statementId = nullableStringAdapter.fromJson(reader)
          statementId_set = true
        }
        18 -> {
          averageTimeSpent = nullableFloatAdapter.fromJson(reader)
          averageTimeSpent_set = true
        }
        19 -> {
          successRate = nullableFloatAdapter.fromJson(reader)
          successRate_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and then skipValue discard an unknown key together with its whole value,
          // nested objects included. Extra server fields are therefore ignored rather than failing
          // the parse.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace; it is reached only after hasNext reports no more names.
    reader.endObject()
    // Assigning after construction lets the class's own initialisers supply every value whose key
    // was missing.
    return ApiExerciceItem().apply {
      if (id_set) {
        this.id = id
      }
      if (itemType_set) {
        this.itemType = itemType
      }
      if (title_set) {
        this.title = title
      }
      if (instruction_set) {
        this.instruction = instruction
      }
      if (mediaId_set) {
        this.mediaId = mediaId
      }
      if (hintHtml_set) {
        this.hintHtml = hintHtml
      }
      if (blanks_set) {
        this.blanks = blanks
      }
      if (choices_set) {
        this.choices = choices
      }
      if (allowMultipleAnswers_set) {
        this.allowMultipleAnswers = allowMultipleAnswers
      }
      if (pairs_set) {
        this.pairs = pairs
      }
      if (pairLabel_set) {
        this.pairLabel = pairLabel
      }
      if (mixChoices_set) {
        this.mixChoices = mixChoices
      }
      if (goalPairCount_set) {
        this.goalPairCount = goalPairCount
      }
      if (simultaneousDisplayedPairCount_set) {
        this.simultaneousDisplayedPairCount = simultaneousDisplayedPairCount
      }
      if (contentHtml_set) {
        this.contentHtml = contentHtml
      }
      if (explanation_set) {
        this.explanation = explanation
      }
      // Example: "maxPoints":5 assigns 5. Without the key, the local stays null and the initial
      // value is kept.
      this.maxPoints = maxPoints ?: this.maxPoints
      if (statementId_set) {
        this.statementId = statementId
      }
      if (averageTimeSpent_set) {
        this.averageTimeSpent = averageTimeSpent
      }
      if (successRate_set) {
        this.successRate = successRate
      }
    }
  }

  /**
   * This adapter does not accept null itself; callers that need a null item must use nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ApiExerciceItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, even for null properties; whether a null-valued key reaches the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("itemType")
    nullableStringAdapter.toJson(writer, value_.itemType)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("instruction")
    nullableApiExerciceItemHtmlWithMediaAdapter.toJson(writer, value_.instruction)
    writer.name("mediaId")
    nullableStringAdapter.toJson(writer, value_.mediaId)
    writer.name("hintHtml")
    nullableStringAdapter.toJson(writer, value_.hintHtml)
    writer.name("blanks")
    nullableListOfApiExerciceItemBlankAdapter.toJson(writer, value_.blanks)
    writer.name("choices")
    nullableListOfApiExerciceItemChoiceAdapter.toJson(writer, value_.choices)
    writer.name("allowMultipleAnswers")
    nullableBooleanAdapter.toJson(writer, value_.allowMultipleAnswers)
    writer.name("pairs")
    nullableListOfApiExerciceItemPairAdapter.toJson(writer, value_.pairs)
    writer.name("pairLabel")
    nullableApiExerciceItemPairAdapter.toJson(writer, value_.pairLabel)
    writer.name("mixChoices")
    nullableBooleanAdapter.toJson(writer, value_.mixChoices)
    writer.name("goalPairCount")
    nullableIntAdapter.toJson(writer, value_.goalPairCount)
    writer.name("simultaneousDisplayedPairCount")
    nullableIntAdapter.toJson(writer, value_.simultaneousDisplayedPairCount)
    writer.name("contentHtml")
    nullableStringAdapter.toJson(writer, value_.contentHtml)
    writer.name("explanation")
    nullableApiExerciceItemHtmlWithMediaAdapter.toJson(writer, value_.explanation)
    writer.name("maxPoints")
    // Uses the primitive int adapter, so maxPoints is always written as a number.
    intAdapter.toJson(writer, value_.maxPoints)
    writer.name("statementId")
    nullableStringAdapter.toJson(writer, value_.statementId)
    writer.name("averageTimeSpent")
    nullableFloatAdapter.toJson(writer, value_.averageTimeSpent)
    writer.name("successRate")
    nullableFloatAdapter.toJson(writer, value_.successRate)
    writer.endObject()
  }
}
