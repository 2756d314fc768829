/*
 * Converts quiz JSON to and from ApiQuiz objects using Moshi's streaming reader and writer.
 * Adapters for the nested strings, booleans, lists, dimensions, media children, questions and the
 * IRT object come from the Moshi instance once, at construction, and are reused on every call.
 * Reading fills local variables and records which keys appeared, then copies only those onto a
 * freshly constructed ApiQuiz, so absent keys keep that class's defaults. Writing emits all
 * eighteen keys in one fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiDimension
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only while the property initializers run, to resolve the delegate
 * adapters; it is not kept afterwards.
 */
class ApiQuizJsonAdapter(
      moshi: Moshi
) : JsonAdapter<ApiQuiz>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so reordering
   * this list would break the numbered when branches. The JSON key "IRT" is upper case while the
   * Kotlin property is irt.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("challengeWebLink", "content",
      "contentType", "dimensions", "displayResultAfterEachQuestion", "dynamicExerciceType",
      "endOfQuizContent", "id", "IRT", "medias", "mixAnswers", "mixQuestions",
      "openEndOfQuizURLinExternalBrowser", "questionIds", "questions", "resultPosts", "title", "type")

  /**
   * One adapter serves every String field. The property name passed here only labels the lookup.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "challengeWebLink")

  private val nullableListOfApiDimensionAdapter: JsonAdapter<List<ApiDimension>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiDimension::class.java),
      emptySet(), "dimensions")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java,
      emptySet(), "displayResultAfterEachQuestion")

  private val nullableApiQuizIRTAdapter: JsonAdapter<ApiQuizIRT?> =
      moshi.adapter(ApiQuizIRT::class.java, emptySet(), "irt")

  private val nullableListOfApiChildAdapter: JsonAdapter<List<ApiChild>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiChild::class.java),
      emptySet(), "medias")

  /**
   * Unlike the other Boolean fields, this one uses the primitive type, because ApiQuiz declares it
   * non-null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(),
      "openEndOfQuizURLinExternalBrowser")

  /**
   * Shared by questionIds and resultPosts, which both hold lists of strings.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "questionIds")

  private val nullableListOfApiQuestionAdapter: JsonAdapter<List<ApiQuestion>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiQuestion::class.java),
      emptySet(), "questions")

  /**
   * The initial capacity of 29 matches the length of "GeneratedJsonAdapter(ApiQuiz)".
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("ApiQuiz").append(')')
    }

  /**
   * Reads one JSON object. A key that appears twice keeps its last value. A key given as explicit
   * null still sets its bit, so the null then overrides the default in ApiQuiz.
   */
  override fun fromJson(reader: JsonReader): ApiQuiz {
    var challengeWebLink: String? = null
    var content: String? = null
    var contentType: String? = null
    var dimensions: List<ApiDimension>? = null
    var displayResultAfterEachQuestion: Boolean? = null
    var dynamicExerciceType: String? = null
    var endOfQuizContent: String? = null
    var id: String? = null
    var irt: ApiQuizIRT? = null
    var medias: List<ApiChild>? = null
    var mixAnswers: Boolean? = null
    var mixQuestions: Boolean? = null
    var openEndOfQuizURLinExternalBrowser: Boolean? = null
    var questionIds: List<String>? = null
    var questions: List<ApiQuestion>? = null
    var resultPosts: List<String>? = null
    var title: String? = null
    var type: String? = null

    // One bit per field that was present in the JSON, so absent ones keep their defaults
    var mask0 = 0
    // If the next token is not an object, the reader throws instead of returning a partial
    // ApiQuiz.
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the index of the key in options, or -1 for any key not listed, which is skipped
      // along with its value.
      when (reader.selectName(options)) {
        0 -> {
          challengeWebLink = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000001
        }
        1 -> {
          content = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000002
        }
        2 -> {
          contentType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000004
        }
        3 -> {
          dimensions = nullableListOfApiDimensionAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000008
        }
        4 -> {
          displayResultAfterEachQuestion = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000010
        }
        5 -> {
          dynamicExerciceType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000020
        }
        6 -> {
          endOfQuizContent = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000040
        }
        7 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000080
        }
        8 -> {
          // Matches the JSON key "IRT", index 8 in options.
          irt = nullableApiQuizIRTAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000100
        }
        9 -> {
          medias = nullableListOfApiChildAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000200
        }
        10 -> {
          mixAnswers = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000400
        }
        11 -> {
          mixQuestions = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 or 0x00000800
        }
        12 -> {
          // This branch sets no mask bit, which is why 0x00001000 is never used. A JSON null here
          // is rejected with Util.unexpectedNull, and the error names the field and the reader
          // path.
          openEndOfQuizURLinExternalBrowser = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("openEndOfQuizURLinExternalBrowser",
              "openEndOfQuizURLinExternalBrowser", reader)
        }
        13 -> {
          questionIds = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 or 0x00002000
        }
        14 -> {
          questions = nullableListOfApiQuestionAdapter.fromJson(reader)
          mask0 = mask0 or 0x00004000
        }
        15 -> {
          resultPosts = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 or 0x00008000
        }
        16 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 or 0x00010000
        }
        17 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 or 0x00020000
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader is positioned after this object for any enclosing
    // adapter.
    reader.endObject()
    // ApiQuiz must have a no-argument constructor and mutable properties. For example, the input
    // {"title":"A","medias":null} gives mask0 = 0x00010000 or 0x00000200, so title becomes "A" and
    // medias is set to null, while every other field keeps the value it got from the constructor.
    return ApiQuiz().apply {
        if ((mask0 and 0x00000001) != 0) {
            this.challengeWebLink = challengeWebLink
        }
        if ((mask0 and 0x00000002) != 0) {
            this.content = content
        }
        if ((mask0 and 0x00000004) != 0) {
            this.contentType = contentType
        }
        if ((mask0 and 0x00000008) != 0) {
            this.dimensions = dimensions
        }
        if ((mask0 and 0x00000010) != 0) {
            this.displayResultAfterEachQuestion = displayResultAfterEachQuestion
        }
        if ((mask0 and 0x00000020) != 0) {
            this.dynamicExerciceType = dynamicExerciceType
        }
        if ((mask0 and 0x00000040) != 0) {
            this.endOfQuizContent = endOfQuizContent
        }
        if ((mask0 and 0x00000080) != 0) {
            this.id = id
        }
        if ((mask0 and 0x00000100) != 0) {
            this.irt = irt
        }
        if ((mask0 and 0x00000200) != 0) {
            this.medias = medias
        }
        if ((mask0 and 0x00000400) != 0) {
            this.mixAnswers = mixAnswers
        }
        if ((mask0 and 0x00000800) != 0) {
            this.mixQuestions = mixQuestions
        }
        // The local stays null only when the key was absent, because a present null already threw
        // above. In that case the elvis keeps the constructor's default.
        this.openEndOfQuizURLinExternalBrowser = openEndOfQuizURLinExternalBrowser ?:
            this.openEndOfQuizURLinExternalBrowser
        if ((mask0 and 0x00002000) != 0) {
            this.questionIds = questionIds
        }
        if ((mask0 and 0x00004000) != 0) {
            this.questions = questions
        }
        if ((mask0 and 0x00008000) != 0) {
            this.resultPosts = resultPosts
        }
        if ((mask0 and 0x00010000) != 0) {
            this.title = title
        }
        if ((mask0 and 0x00020000) != 0) {
            this.type = type
        }
    }
  }

  /**
   * Writes keys in the same order as options. Null fields are handed to their adapters as null;
   * whether those entries appear in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ApiQuiz?) {
    // This adapter does not accept a null root. A caller that needs null output must wrap it with
    // nullSafe(), as the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("challengeWebLink")
    nullableStringAdapter.toJson(writer, value_.challengeWebLink)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value_.contentType)
    writer.name("dimensions")
    nullableListOfApiDimensionAdapter.toJson(writer, value_.dimensions)
    writer.name("displayResultAfterEachQuestion")
    nullableBooleanAdapter.toJson(writer, value_.displayResultAfterEachQuestion)
    writer.name("dynamicExerciceType")
    nullableStringAdapter.toJson(writer, value_.dynamicExerciceType)
    writer.name("endOfQuizContent")
    nullableStringAdapter.toJson(writer, value_.endOfQuizContent)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    // Written as "IRT" so that a round trip through fromJson finds index 8 again.
    writer.name("IRT")
    nullableApiQuizIRTAdapter.toJson(writer, value_.irt)
    writer.name("medias")
    nullableListOfApiChildAdapter.toJson(writer, value_.medias)
    writer.name("mixAnswers")
    nullableBooleanAdapter.toJson(writer, value_.mixAnswers)
    writer.name("mixQuestions")
    nullableBooleanAdapter.toJson(writer, value_.mixQuestions)
    writer.name("openEndOfQuizURLinExternalBrowser")
    // Always writes a boolean value, because this property cannot be null.
    booleanAdapter.toJson(writer, value_.openEndOfQuizURLinExternalBrowser)
    writer.name("questionIds")
    nullableListOfStringAdapter.toJson(writer, value_.questionIds)
    writer.name("questions")
    nullableListOfApiQuestionAdapter.toJson(writer, value_.questions)
    writer.name("resultPosts")
    nullableListOfStringAdapter.toJson(writer, value_.resultPosts)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
