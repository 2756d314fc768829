/*
 * Converts between ApiQuestion and its JSON object. The constructor looks up one delegate adapter
 * per value type from the given Moshi instance, including list adapters whose elements are decoded
 * by whatever adapter Moshi holds for ApiQuestionChoice and ApiChild. fromJson reads each known
 * key into a local plus a seen flag and skips unknown keys. Only after the closing brace does it
 * build the ApiQuestion and copy over the values whose keys appeared. toJson writes all twelve
 * keys in the same order as the option table.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiQuestionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiQuestion>() {
  /**
   * selectName returns the position of a name in this table, from 0 for "allowMultipleResponses"
   * to 11 for "title", and the when in fromJson is keyed on those positions, so adding or
   * reordering a key means changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "allowMultipleResponses", "choices", "content", "explanation", "id", "index", "IRT", "medias",
      "name", "quizzId", "surveyType", "title")

  /**
   * The boxed Boolean type lets a JSON null decode to null rather than failing as a primitive
   * would.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "allowMultipleResponses")

  /**
   * Types.newParameterizedType builds the List<ApiQuestionChoice> type at runtime, since a Kotlin
   * class literal cannot carry its element type.
   */
  private val nullableListOfApiQuestionChoiceAdapter:
      JsonAdapter<List<ApiQuestionChoice?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiQuestionChoice::class.java), emptySet(), "choices")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "content")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "index")

  /**
   * The string "irt" is the Kotlin property name, while the JSON key it is read from is "IRT" at
   * option index 6.
   */
  private val nullableApiQuestionIRTAdapter: JsonAdapter<ApiQuestionIRT?> =
      moshi.adapter(ApiQuestionIRT::class.java, emptySet(), "irt")

  private val nullableListOfApiChildAdapter: JsonAdapter<List<ApiChild?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiChild::class.java), emptySet(),
      "medias")

  /**
   * 33 is the exact result length: 21 for the prefix, 11 for "ApiQuestion" and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ApiQuestion").append(')')
  }

  override fun fromJson(reader: JsonReader): ApiQuestion {
      var allowMultipleResponses: Boolean? = null
      var choices: List<ApiQuestionChoice?>? = null
      var content: String? = null
      var explanation: String? = null
      var id: String? = null
      var index: Int? = null
      var irt: ApiQuestionIRT? = null
      var medias: List<ApiChild?>? = null
      var name: String? = null
      var quizzId: String? = null
      var surveyType: String? = null
      var title: String? = null

      // Each flag marks a key as seen, so a key given as explicit null and an absent key are told
      // apart until the object is built; a repeated key simply overwrites, and the last one wins.
      var allowMultipleResponsesSet: Boolean = false
      var choicesSet: Boolean = false
      var contentSet: Boolean = false
      var explanationSet: Boolean = false
      var idSet: Boolean = false
      var indexSet: Boolean = false
      var irtSet: Boolean = false
      var mediasSet: Boolean = false
      var nameSet: Boolean = false
      var quizzIdSet: Boolean = false
      var surveyTypeSet: Boolean = false
      var titleSet: Boolean = false

      reader.beginObject()
      while (reader.hasNext()) {
          // A name outside the table gives -1; with a document such as {"id":"q1","extra":1}, "id"
          // takes branch 4 and "extra" is skipped.
          when (reader.selectName(options)) {
              0 -> {
                  allowMultipleResponses = nullableBooleanAdapter.fromJson(reader)
                  allowMultipleResponsesSet = true
              }
              1 -> {
                  choices = nullableListOfApiQuestionChoiceAdapter.fromJson(reader)
                  choicesSet = true
              }
              2 -> {
                  content = nullableStringAdapter.fromJson(reader)
                  contentSet = true
              }
              3 -> {
                  explanation = nullableStringAdapter.fromJson(reader)
                  explanationSet = true
              }
              4 -> {
                  id = nullableStringAdapter.fromJson(reader)
                  idSet = true
              }
              5 -> {
                  index = nullableIntAdapter.fromJson(reader)
                  indexSet = true
              }
              6 -> {
                  // A JSON null here leaves irt null, while an object is handed to the
                  // ApiQuestionIRT adapter, and any exception it throws passes straight out of
                  // fromJson.
                  irt = nullableApiQuestionIRTAdapter.fromJson(reader)
                  irtSet = true
              }
              7 -> {
                  medias = nullableListOfApiChildAdapter.fromJson(reader)
                  mediasSet = true
              }
              8 -> {
                  name = nullableStringAdapter.fromJson(reader)
                  nameSet = true
              }
              9 -> {
                  quizzId = nullableStringAdapter.fromJson(reader)
                  quizzIdSet = true
              }
              10 -> {
                  surveyType = nullableStringAdapter.fromJson(reader)
                  surveyTypeSet = true
              }
              11 -> {
                  title = nullableStringAdapter.fromJson(reader)
                  titleSet = true
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // Skipping the value after the name keeps the reader positioned at the next name
                  // or at the end of the object.
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // Assigning only flagged fields keeps the class's own defaults for keys that never appeared;
      // since every default is null, the result here is the same as assigning every local.
      return ApiQuestion().apply {
          if(allowMultipleResponsesSet) { this.allowMultipleResponses= allowMultipleResponses }
          if(choicesSet) { this.choices= choices }
          if(contentSet) { this.content= content }
          if(explanationSet) { this.explanation= explanation }
          if(idSet) { this.id= id }
          if(indexSet) { this.index= index }
          if(irtSet) { this.irt= irt }
          if(mediasSet) { this.medias= medias }
          if(nameSet) { this.name= name }
          if(quizzIdSet) { this.quizzId= quizzId }
          if(surveyTypeSet) { this.surveyType= surveyType }
          if(titleSet) { this.title= title }
      }
  }

  override fun toJson(writer: JsonWriter, value_: ApiQuestion?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Writing does not consult which keys were present on read: all twelve names are always
      // written, and nulls follow the writer's serializeNulls setting.
      writer.beginObject()
      writer.name("allowMultipleResponses")
      nullableBooleanAdapter.toJson(writer, value_.allowMultipleResponses)
      writer.name("choices")
      nullableListOfApiQuestionChoiceAdapter.toJson(writer, value_.choices)
      writer.name("content")
      nullableStringAdapter.toJson(writer, value_.content)
      writer.name("explanation")
      nullableStringAdapter.toJson(writer, value_.explanation)
      writer.name("id")
      nullableStringAdapter.toJson(writer, value_.id)
      writer.name("index")
      nullableIntAdapter.toJson(writer, value_.index)
      // The upper-case "IRT" key matches the one fromJson reads, so a written question reads back
      // with its irt intact.
      writer.name("IRT")
      nullableApiQuestionIRTAdapter.toJson(writer, value_.irt)
      writer.name("medias")
      nullableListOfApiChildAdapter.toJson(writer, value_.medias)
      writer.name("name")
      nullableStringAdapter.toJson(writer, value_.name)
      writer.name("quizzId")
      nullableStringAdapter.toJson(writer, value_.quizzId)
      writer.name("surveyType")
      nullableStringAdapter.toJson(writer, value_.surveyType)
      writer.name("title")
      nullableStringAdapter.toJson(writer, value_.title)
      writer.endObject()
  }
}
