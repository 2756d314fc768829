/*
 * Reads and writes ApiQuestionChoice as a JSON object with one key per property. Reading walks the
 * object once, matches names against a fixed option table, decodes each known value with a shared
 * String or Int adapter and skips unknown keys. The choice object is built only after the whole
 * object is consumed. Writing emits the five keys in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiQuestionChoiceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiQuestionChoice>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches below
   * must follow this exact order; for example, "weight" is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "content", "dimension", "explanation", "explanationMediumId", "weight")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  /**
   * javaObjectType asks for the boxed Integer adapter, so a JSON null becomes a null weight
   * instead of an error.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "weight")

  /**
   * The capacity 39 is the exact length of the result: 21 characters of prefix, 17 of the class
   * name and the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ApiQuestionChoice").append(')')
  }

  override fun fromJson(reader: JsonReader): ApiQuestionChoice {
      var content: String? = null
      var dimension: String? = null
      var explanation: String? = null
      var explanationMediumId: String? = null
      var weight: Int? = null

      // These flags record which keys appeared; if a key repeats, the last value read wins.
      var contentSet: Boolean = false
      var dimensionSet: Boolean = false
      var explanationSet: Boolean = false
      var explanationMediumIdSet: Boolean = false
      var weightSet: Boolean = false

      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  content = nullableStringAdapter.fromJson(reader)
                  contentSet = true
              }
              1 -> {
                  dimension = nullableStringAdapter.fromJson(reader)
                  dimensionSet = true
              }
              2 -> {
                  explanation = nullableStringAdapter.fromJson(reader)
                  explanationSet = true
              }
              3 -> {
                  explanationMediumId = nullableStringAdapter.fromJson(reader)
                  explanationMediumIdSet = true
              }
              4 -> {
                  weight = nullableIntAdapter.fromJson(reader)
                  weightSet = true
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      return ApiQuestionChoice().apply {
          if(contentSet) { this.content = content }
          if(dimensionSet) { this.dimension= dimension }
          if(explanationSet) { this.explanation= explanation }
          if(explanationMediumIdSet) { this.explanationMediumId= explanationMediumId }
          if(weightSet) { this.weight= weight }
      }
  }

  override fun toJson(writer: JsonWriter, value_: ApiQuestionChoice?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Every property name is written even when its value is null; whether a null pair reaches
      // the output depends on the writer's serializeNulls setting.
      writer.beginObject()
      writer.name("content")
      nullableStringAdapter.toJson(writer, value_.content)
      writer.name("dimension")
      nullableStringAdapter.toJson(writer, value_.dimension)
      writer.name("explanation")
      nullableStringAdapter.toJson(writer, value_.explanation)
      writer.name("explanationMediumId")
      nullableStringAdapter.toJson(writer, value_.explanationMediumId)
      writer.name("weight")
      nullableIntAdapter.toJson(writer, value_.weight)
      writer.endObject()
  }
}
